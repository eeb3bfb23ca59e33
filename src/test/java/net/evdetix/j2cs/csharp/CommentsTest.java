package net.evdetix.j2cs.csharp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import net.evdetix.j2cs.ConvertTestSupport;

/**
 * Comments attached to declarations and statements: plain ones are copied into the C#, those
 * holding a C# portability hint are applied.
 */
public class CommentsTest extends ConvertTestSupport {

    /** A hint comment for C# with the given name, value and trailing text. */
    private static String hint(String name, String value, String suffix) {
        // Builds one whole line comment ending in a newline. A null value leaves the value
        // attribute out, so hint("ignore", null, "") gives the marker with only target and name.
        // The suffix is placed after the closing parenthesis on the same line, which is where
        // tests put C# code carried by the hint.
        return "// @PortabilityHint(target=\"C#\", name=\"" + name + "\"" + (value == null ? "" : ", value=\"" + value + "\"") + ")" + suffix + "\n";
    }

    /** Converts class A of package com.acme, with the given body, compiles the C# and returns it. */
    private String convertA(String body) throws Exception {
        // The body is spliced in as is, so each caller supplies its own indentation and newlines
        // for every member.
        File root = convert("com/acme/A.java", "package com.acme;\npublic class A {\n" + body + "}\n");
        // Compiling before reading makes every test using this helper also prove the C# builds.
        // Null is passed where the runnable tests give a main class name.
        compile(root, null);
        return cs(root, "A.cs");
    }

    private static void assertInOrder(String text, String... parts) {
        // Each search starts where the previous match ended, so a part that occurs only before an
        // earlier part fails. For example, with parts "a" then "b" in "ba", "a" is found at 1 and
        // at becomes 2, so "b" is not found.
        int at = 0;
        for (String p : parts) {
            int i = text.indexOf(p, at);
            assertTrue("'" + p + "' missing or out of order in:\n" + text, i >= 0);
            // The search moves past the whole match, so two equal parts must occur twice in the
            // text.
            at = i + p.length();
        }
    }

    // ------------------------------------------------------------------ plain comments

    @Test
    public void commentsAreCopiedBeforeTheirNodes() throws Exception {
        // The header comment sits before the package line and must come out before the namespace.
        // The multi-line class doc must be reindented to the class depth, as the expected text
        // with five-space continuation lines shows.
        File root = convert("com/acme/A.java", "/* Header. */\npackage com.acme;\n"
                + "/**\n * Class doc.\n */\n"
                + "public class A {\n"
                + "    // field note\n"
                + "    int x = 1;\n"
                + "    /** Method doc. */\n"
                + "    int run(int y) {\n"
                + "        /* before if */\n"
                + "        if (y > 0)\n"
                + "            // then note\n"
                + "            y++;\n"
                + "        // before return\n"
                + "        return y;\n"
                + "    }\n"
                + "}\n");
        compile(root, null);
        assertInOrder(cs(root, "A.cs"), "/* Header. */", "namespace", "/**\n     * Class doc.\n     */\n    public class A",
                "// field note\n", "int x", "/** Method doc. */\n", "int Run", "/* before if */\n", "if (", "// then note\n",
                "y++;", "// before return\n", "return y;");
    }

    @Test
    public void textThatOnlyLooksLikeAHintStaysAComment() throws Exception {
        // Each line misses one hint condition: the first has the wrong target, the second has text
        // before the marker, and the third uses a different annotation name. All three must
        // therefore survive as ordinary comments.
        String cs = convertA("    // @PortabilityHint(target=\"Java\", name=\"ignore\")\n"
                + "    // see @PortabilityHint(target=\"C#\", name=\"ignore\")\n"
                + "    // @PortabilityHints(target=\"C#\", name=\"ignore\")\n"
                + "    int x;\n");
        assertInOrder(cs, "// @PortabilityHint(target=\"Java\", name=\"ignore\")", "// see @PortabilityHint(", "// @PortabilityHints(",
                "int x;");
    }

    // ------------------------------------------------------------------ hints

    @Test
    public void aHintIsAppliedNotCopied() throws Exception {
        // A value of false still makes the comment a hint, so it vanishes from the output while
        // the field it precedes is kept.
        String cs = convertA(hint("ignore", "false", "") + "    int x;\n");
        assertFalse(cs, cs.contains("PortabilityHint"));
        assertTrue(cs, cs.contains("int x;"));
    }

    @Test
    public void ignoreDropsTheNodeItPrecedes() throws Exception {
        // Ignore is tried on a field, a doc-comment hint on a method, a statement, the lone branch
        // of an if, and a switch case label, covering each place a node can be dropped.
        String cs = convertA(hint("ignore", null, "") + "    int x;\n"
                + "    /** @PortabilityHint(target=\"C#\", name=\"ignore\") */\n"
                + "    void gone() { }\n"
                + "    int run(int y) {\n"
                + "        " + hint("ignore", "true", "")
                + "        y--;\n"
                + "        if (y > 0)\n"
                + "            " + hint("ignore", null, "")
                + "            y++;\n"
                + "        return y;\n"
                + "    }\n"
                + "    String name(int n) {\n"
                + "        switch (n) {\n"
                + "            case 1:\n"
                + "                return \"one\";\n"
                + "            " + hint("ignore", null, "")
                + "            case 2:\n"
                + "                return \"two\";\n"
                + "            default:\n"
                + "                return \"many\";\n"
                + "        }\n"
                + "    }\n");
        // Gone is the capitalised C# name of method gone, so its absence shows the doc-comment
        // form of the hint also worked.
        assertFalse(cs, cs.contains("int x") || cs.contains("Gone") || cs.contains("y--") || cs.contains("y++"));
        // a dropped statement that C# needs in place is an empty block, a dropped case is gone whole
        assertInOrder(cs, "if (y > 0) { }", "return y;", "case 1:\n", "return \"one\";\n", "default:\n", "return \"many\";");
        assertFalse(cs, cs.contains("case 2") || cs.contains("two") || cs.contains("{ }case"));
    }

    @Test
    public void codeAfterAHintIsPrintedInPlace() throws Exception {
        // Code after the hint's closing parenthesis, in a block comment or a line comment, is
        // printed as C#. With name ignore it takes the place of the next node. The line form with
        // no name only inserts its code, so return y follows it.
        String cs = convertA("    int run(int y) {\n"
                + "        /* @PortabilityHint(target=\"C#\", name=\"ignore\")\n"
                + "         * y = System.Math.Abs(y);\n"
                + "         */\n"
                + "        y = Math.abs(y);\n"
                + "        // @PortabilityHint(target=\"C#\") y += 2;\n"
                + "        return y;\n"
                + "    }\n"
                + "    /* @PortabilityHint(target=\"C#\", name=\"ignore\") public override string ToString() { return \"A\"; } */\n"
                + "    public String toString() { return \"a\"; }\n");
        // Math.abs and the Java toString body must be absent, which shows each ignore hint removed
        // the node its code replaces.
        assertFalse(cs, cs.contains("Math.abs") || cs.contains("\"a\""));
        assertInOrder(cs, "y = System.Math.Abs(y);\n", "y += 2;\n", "return y;", "public override string ToString() { return \"A\"; }");
    }

    @Test
    public void suppressDropsNodesUntilTurnedOff() throws Exception {
        // Suppress is turned on and off around statements, around case groups inside a switch, and
        // around members. The member-level hint also carries code that must still be printed.
        String cs = convertA("    int run(int y) {\n"
                + "        " + hint("suppress", null, "")
                + "        y = 1;\n"
                + "        y = 2;\n"
                + "        " + hint("suppress", "false", "")
                + "        return y;\n"
                + "    }\n"
                + "    int count(int x) {\n"
                + "        switch (x) {\n"
                + "            case 1:\n"
                + "                x++;\n"
                + "            " + hint("suppress", null, "")
                + "            case 2:\n"
                + "                x--;\n"
                + "            " + hint("suppress", "false", "")
                + "            case 3:\n"
                + "                x += 3;\n"
                + "            " + hint("suppress", null, "")
                + "            default:\n"
                + "                x = 0;\n"
                + "            " + hint("suppress", "false", "")
                + "        }\n"
                + "        return x;\n"
                + "    }\n"
                + "    " + hint("suppress", "true", " int Two() { return 2; }")
                + "    void a() { }\n"
                + "    // dropped too\n"
                + "    void b() { }\n"
                + "    " + hint("suppress", "false", "")
                + "    void c() { }\n");
        // void A( and void B( are the C# names of a and b. The plain comment between them must
        // vanish too, so suppression covers comments as well as code.
        assertFalse(cs, cs.contains("y = 1") || cs.contains("y = 2") || cs.contains("void A(") || cs.contains("void B(")
                || cs.contains("dropped") || cs.contains("case 2") || cs.contains("x--") || cs.contains("default") || cs.contains("x = 0"));
        // a fall-through into a dropped case goes on to the next case printed, or leaves the switch
        assertInOrder(cs, "int Run(int y) {", "return y;", "case 1:\n", "x++;\n", "goto case 3;\n", "case 3:\n", "x += 3;\n",
                "break;\n", "}\n", "return x;", "int Two() { return 2; }", "void C()");
    }

    @Test
    public void commentsBeforeAClosingBraceOrTheEndOfFileAreReadThere() throws Exception {
        // Here a suppress pair, a method, an enum constant body, a switch and an anonymous class
        // each end with a hint or comment just before a closing brace, and one comment ends the
        // file, so there is no following node for them to attach to.
        File root = convert("com/acme/Gate.java", "package com.acme;\nclass Gate {\n    int open = 1;\n    " + hint("suppress", null, "")
                + "    java.util.Date javaOnly;\n    " + hint("suppress", "false", "") + "}\n\nclass GateHelper {\n    int shut = 0;\n\n"
                + "    int total(int x) {\n        int y = x + shut;\n        return y;\n        // last words\n    }\n"
                + "    interface Task {\n        int run();\n    }\n    enum Mode {\n        ON {\n            int bit() {\n                return 1;\n            }\n"
                + "            // end of ON\n        },\n        OFF;\n        int bit() {\n            return 0;\n        }\n    }\n"
                + "    int pick(int x) {\n        switch (x) {\n            default:\n                x++;\n            // end of switch\n        }\n"
                + "        Task t = new Task() {\n            public int run() {\n                return 2;\n            }\n            // end of body\n        };\n"
                + "        return x + t.run();\n    }\n}\n// the end\n");
        compile(root, null);
        String cs = cs(root, "Gate.cs");
        assertFalse(cs, cs.contains("javaOnly") || cs.contains("JavaOnly"));
        // The expected order has the anonymous Task printed as class AnonymousTask1 and the body
        // method of ON printed as Bit_ON after the end-of-file comment. Each trailing comment
        // stays just before its own closing brace.
        assertInOrder(cs, "int open = 1;", "class GateHelper", "int Total(int x) {", "return y;", "// last words\n", "}",
                "int Pick(int x) {", "break;\n", "// end of switch\n", "}", "return x + t.Run();",
                "class AnonymousTask1", "return 2;", "}\n", "// end of body\n", "}",
                "// the end\n}", "int Bit_ON(", "return 1;", "}\n", "// end of ON\n}");
    }

    @Test
    public void todoMarksTheNodeWithAWarning() throws Exception {
        String cs = convertA("    " + hint("todo", null, "")
                + "    int x;\n"
                + "    int run(int y) {\n"
                + "        if (y > 0)\n"
                + "            " + hint("todo", "check the sign", "")
                + "            y++;\n"
                + "        return y;\n"
                + "    }\n");
        assertInOrder(cs, "#warning TODO\n", "int x;", "if (y > 0)", "#warning TODO: check the sign\n", "y++;");
    }
}
