/*
 * Converts single com.acme classes and checks statements, mapped library calls, constructor and
 * field mappings, boxing, varargs, literals and operators in the C# that comes out. convertClass
 * wraps the members in a class, converts it and stores the output directory in root, which runMain
 * and compile then read, so each test converts before it compiles. Tests that have a main compare
 * mono's output with what the Java prints. The last test instead writes the source and adds method
 * converters to the project before running ProjectProcessor.
 */
package net.evdetix.j2cs.csharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import net.evdetix.j2cs.ConvertTestSupport;
import net.evdetix.j2cs.ProjectProcessor;
import net.evdetix.j2cs.csharp.converters.methods.MethodNameConverter;
import net.evdetix.j2cs.csharp.converters.methods.StaticMethodToInstanceMethodRewriteConverter;
import net.evdetix.j2cs.project.Project;

/**
 * Statements, the converter paths (method, constructor and field mappings, node converters,
 * varargs) and literals/operators, converted through ProjectProcessor. The C# must compile with
 * mcs; where the Java prints something, mono must print the same.
 */
public class StatementsAndExpressionsTest extends ConvertTestSupport {

    /** Converts class com.acme.name with the given imports and members; returns its C#. */
    private String convertClass(String name, String imports, String members) throws Exception {
        // Replaces root on every call. The imports go between the package line and the class, so
        // they must end in a newline.
        root = convert("com/acme/" + name + ".java", "package com.acme;\n" + imports + "public class " + name + " {\n" + members + "}\n");
        return cs(root, name + ".cs");
    }

    /**
     * Set by convertClass and the last test, and read by runMain and compile. It is null until one
     * of those has run.
     */
    private File root;

    /** Compiles the C# with the class's Main and runs it with mono. */
    private String runMain(String name) throws Exception {
        // The C# class name is the capitalised namespace Com.Acme plus the Java simple name.
        File exe = compile(root, "Com.Acme." + name);
        return run(root, Arrays.asList("mono", exe.getPath()));
    }

    private static void assertHas(String cs, String... fragments) {
        for (String f : fragments) {
            assertTrue("missing <" + f + "> in:\n" + cs, cs.contains(f));
        }
    }

    @Test
    public void statementsRunAsInJava() throws Exception {
        String cs = convertClass("Flow", "import java.util.*;\n",
                "    static int fall(int n) {\n"
                + "        int x = 0;\n"
                + "        switch (n) {\n"
                + "            case 1: x += 1;\n"
                + "            case 2: x += 10; break;\n"
                + "            default: x = -1;\n"
                + "            case 3: x -= 3;\n"
                + "        }\n"
                + "        return x;\n"
                + "    }\n"
                + "    static int find(int[][] grid, int target) {\n"
                + "        int found = -1;\n"
                + "        search:\n"
                + "        for (int r = 0; r < grid.length; r++) {\n"
                + "            for (int c = 0; c < grid[r].length; c++) {\n"
                + "                if (grid[r][c] < 0) continue search;\n"
                + "                if (grid[r][c] == target) { found = r * 10 + c; break search; }\n"
                + "            }\n"
                + "        }\n"
                + "        return found;\n"
                + "    }\n"
                + "    static String divide(int a, int b) {\n"
                + "        String r;\n"
                + "        try {\n"
                + "            if (b == 0) throw new IllegalStateException(\"zero\");\n"
                + "            r = \"\" + a / b;\n"
                + "        } catch (RuntimeException e) {\n"
                + "            r = e.getMessage();\n"
                + "        } finally {\n"
                + "            calls++;\n"
                + "        }\n"
                + "        return r;\n"
                + "    }\n"
                + "    static int calls;\n"
                + "    public static void main(String[] args) {\n"
                + "        int total = 0;\n"
                + "        for (int i = 0, j = 4; i < j; i++, j--) { if (i == 1) continue; total += i * j; }\n"
                + "        int i = 10;\n"
                + "        while (i > 3) i -= 4;\n"
                + "        do { i++; } while (i < 4);\n"
                + "        List<String> words = new ArrayList<String>();\n"
                + "        words.add(\"ab\");\n"
                + "        words.add(\"c\");\n"
                + "        StringBuilder sb = new StringBuilder();\n"
                + "        for (String w : words) sb.append(w.length() > 1 ? w : \"-\");\n"
                + "        String w = sb.toString();\n"
                + "        synchronized (words) { total++; }\n"
                + "        System.out.println(total + \" \" + i + \" \" + w + \" \" + fall(1) + fall(2) + fall(3) + fall(9));\n"
                + "        System.out.println(find(new int[][] {{-1, 5}, {1, 5}}, 5) + \" \" + divide(7, 2) + \" \" + divide(1, 0) + \" \" + calls);\n"
                + "    }\n");
        // The second local i is renamed i_1, because C# does not allow a local to reuse a name
        // from a nested scope. Fall-through becomes goto case, labelled break and continue become
        // gotos to generated labels, synchronized becomes lock, and the Java exception types map
        // to System.Exception.
        assertHas(cs, "for (int i = 0, j = 4; i < j; i++, j--) {", "while (i_1 > 3)", "do {", "foreach (string w in words)",
                "lock (words) {", "goto case 2;", "goto case 3;", "goto search_continue;", "goto search_break;",
                "search_continue: ;", "search_break: ;", "catch (System.Exception e) {", "} finally {",
                "throw new System.Exception(\"zero\");");
        // total sums only i=0, j=4 (which gives 0) before i meets j, and lock adds 1. i goes 10,
        // 6, 2, then 3, 4. fall gives 11, 10, -3, and for 9 the default -1 falls into case 3 to
        // make -4. find skips row 0 at the -1 and finds 5 at row 1, column 1, giving 11. Each
        // divide raises calls, which ends at 2.
        assertEquals("1 4 ab- 1110-3-4\n11 3 zero 2\n", runMain("Flow"));
    }

    @Test
    public void mappedMethodCalls() throws Exception {
        String cs = convertClass("Calls", "import java.util.*;\n",
                "    static String describe(List<String> list, String s) {\n"
                + "        return list.size() + list.get(0) + s.length() + s.charAt(1) + s.isEmpty() + s.toUpperCase();\n"
                + "    }\n"
                + "    public static void main(String[] args) {\n"
                + "        System.out.println(new StringBuilder(\"Alpha;beta;Gamma\").substring(6, 10) + new StringBuilder(\"xy\").substring(1));\n"
                + "    }\n");
        // size, length and isEmpty become property reads wrapped in parentheses, get and charAt
        // become indexers, and toUpperCase becomes ToUpper.
        assertHas(cs, "(list).Count + list[0] + (s).Length + s[1] + (s.Length==0) + s.ToUpper()");
        // substring(6, 10) of "Alpha;beta;Gamma" takes indices 6 to 9, which is "beta", and
        // substring(1) of "xy" is "y".
        assertEquals("betay\n", runMain("Calls"));
    }

    @Test
    public void constructorMapping() throws Exception {
        String cs = convertClass("Ctors", "import java.util.*;\n",
                "    static Set<String> names() { return new HashSet<String>(16); }\n"
                + "    static String text(byte[] b) { return new String(b); }\n");
        // The initial capacity 16 is dropped, and new String(byte[]) becomes a decode through
        // System.Text.Encoding.Default.
        assertHas(cs, "return new System.Collections.Generic.HashSet<string>();",
                "return System.Text.Encoding.Default.GetString(b);");
        compile(root, null);
    }

    @Test
    public void fieldMappings() throws Exception {
        String cs = convertClass("Fields", "",
                "    static int size(int[] a, String[][] g) { return a.length + g[0].length + Integer.MAX_VALUE; }\n"
                + "    static <T> int count(T[] items) { return items.length; }\n");
        // length on an array becomes Length, including on an array of a type variable, and
        // Integer.MAX_VALUE maps to System.Int32.MaxValue.
        assertHas(cs, "return a.Length + g[0].Length + System.Int32.MaxValue;", "return items.Length;");
        compile(root, null);
    }

    @Test
    public void unboxingAndIntToChar() throws Exception {
        String cs = convertClass("Boxes", "import java.util.*;\n",
                "    public static void main(String[] args) {\n"
                + "        List<Integer> nums = new ArrayList<Integer>();\n"
                + "        nums.add(4);\n"
                + "        Integer boxed = 5;\n"
                + "        int a = boxed;\n"
                + "        int b = nums.get(0) + 1;\n"
                + "        int c = boxed * nums.get(0);\n"
                + "        long d = boxed;\n"
                + "        char e = 'a' + 2;\n"
                + "        char f = (char) (e + nums.get(0));\n"
                + "        System.out.println(a + \" \" + b + \" \" + c + \" \" + d + \" \" + e + f);\n"
                + "    }\n");
        // Integer becomes a nullable int, so every unboxing reads .Value, including for the whole
        // sum nums[0] + 1. A constant int added to a char gets an explicit (char) cast.
        assertHas(cs, "int a = (boxed).Value;", "int b = (nums[0] + 1).Value;", "long d = (boxed).Value;", "char e = (char)('a' + 2);");
        // b is 4 + 1 = 5, c is 5 * 4 = 20, e is 'a' + 2 = 'c', and f is 'c' + 4 = 'g'.
        assertEquals("5 5 20 5 cg\n", runMain("Boxes"));
    }

    @Test
    public void varargsCalls() throws Exception {
        String cs = convertClass("Varargs", "",
                "    static int sum(int... values) { int s = 0; for (int v : values) s += v; return s; }\n"
                + "    static String head(String sep, Object... rest) { return sep + rest.length; }\n"
                + "    static String pick(String[] first, Object... rest) { return \"two\"; }\n"
                + "    static String pick(String... all) { return \"one\"; }\n"
                + "    String tag;\n"
                + "    Varargs(Object[] first, Object... rest) { tag = \"two\"; }\n"
                + "    Varargs(Object... all) { tag = \"one\"; }\n"
                + "    public static void main(String[] args) {\n"
                + "        int[] arr = {4, 5};\n"
                + "        String[] names = {\"a\"};\n"
                + "        System.out.println(sum() + \" \" + sum(1) + \" \" + sum(1, 2, 3) + \" \" + sum(arr) + \" \" + head(\"-\") + head(\"+\", \"p\", 2) + head(\"*\", null, null));\n"
                + "        System.out.println(pick(names).length() + new Varargs(names).tag);\n"
                + "    }\n");
        // Java varargs become params arrays, and the calls keep their argument lists unchanged,
        // including an array passed as the whole varargs value.
        assertHas(cs, "static int Sum(params int[] values)", "static string Head(string sep, params object[] rest)",
                "Sum() + \" \" + Sum(1) + \" \" + Sum(1, 2, 3) + \" \" + Sum(arr)", "Head(\"-\") + Head(\"+\", \"p\", 2)",
                "(Pick(names)).Length + new Com.Acme.Varargs(names).tag");
        // sum(arr) is 4 + 5 = 9. Two nulls after "*" count as two elements, so the result is "*2".
        // Without varargs expansion the two-parameter pick and constructor need two arguments, so
        // Java uses the single-array forms, and "one".length() is 3.
        assertEquals("0 1 6 9 -0+2*2\n3one\n", runMain("Varargs"));
    }

    @Test
    public void literalsAndOperators() throws Exception {
        String cs = convertClass("Ops", "",
                "    static int bit(boolean b) { return b ? 1 : 0; }\n"
                + "    public static void main(String[] args) {\n"
                + "        int mask = 0xFFFFFFFF;\n"
                + "        int oct = 017;\n"
                + "        long big = 0xFFFFFFFFL + 1L;\n"
                + "        int min = -2147483648;\n"
                + "        char q = '\\'';\n"
                + "        char oc = '\\101';\n"
                + "        String s = \"a\\101b\\u00e9\\t\\\"\";\n"
                + "        double d = 2.5d + 1e1 + .5f;\n"
                + "        int x = -7;\n"
                + "        int y = x >>> 28;\n"
                + "        x >>>= 1;\n"
                + "        x ^= 3;\n"
                + "        x <<= 1;\n"
                + "        int z = x++ + ++x - --x;\n"
                + "        boolean t = !(y > 3) || y % 2 == 1 && (y & 4) != 0 ^ false;\n"
                + "        Object o = s;\n"
                + "        System.out.println(mask + \" \" + oct + \" \" + big + \" \" + min + \" \" + q + oc + \" \" + s + s.length() + \" \" + (int) (d * 2));\n"
                + "        System.out.println(y + \" \" + x + \" \" + z + \" \" + (t ? 1 : 0) + \" \" + (o instanceof String ? \"str\" : \"obj\") + \" \" + (-7 / 2) + (-7 % 3) + (5 | 2) + (~5) + (-16 >> 2) + \" \" + ('a' + 1) + (1 + 2 + \"s\"));\n"
                + "        System.out.println(((t ? x : big) >>> 1) + \" \" + bit(t & y > 3) + bit(t | false) + bit(t ^ true));\n"
                + "    }\n");
        // 0xFFFFFFFF is a uint literal in C#, so it needs an unchecked cast. C# has no octal
        // literals, so 017 and '\101' are written as 15 and '\x41'. The string is split after \x41
        // because a C# \x escape takes up to four hex digits and would otherwise swallow the b.
        // >>> becomes a shift on uint.
        assertHas(cs, "int mask = unchecked((int)0xFFFFFFFFU);", "int oct = 15;", "char oc = '\\x41';", "\"a\\x41\" + \"b\\x00e9\"",
                "int y = unchecked((int)((uint)(x) >> (28)));", "x = unchecked((int)((uint)(x) >> (1)));", "o is string ?");
        // y is 0xFFFFFFF9 >>> 28 = 15. x goes to 0x7FFFFFFC, then 0x7FFFFFFF, then -2. x++ + ++x -
        // --x is -2 + 0 - (-1) = -1, which leaves x at -1. (t ? x : big) is promoted to long -1,
        // so >>> 1 gives Long.MAX_VALUE.
        assertEquals("-1 15 4294967296 -2147483648 'A aAbé\t\"6 26\n15 -1 -1 1 str -3-17-6-4 983s\n9223372036854775807 110\n", runMain("Ops"));
    }

    @Test
    public void methodConvertersOnSourceMethods() throws Exception {
        // write is used here, not convert, so the converters can be registered on the project
        // before processing. Names extends ArrayList<String>, so get and set on this become
        // indexer access.
        root = write("com/acme/Names.java", "package com.acme;\nimport java.util.*;\nimport java.lang.reflect.Method;\n"
                + "public class Names extends ArrayList<String> {\n"
                + "    static <T> T pick(T a, T b) { return a; }\n"
                + "    static <T> T choose(T a, T b) { return b; }\n"
                + "    <T> T or(T d) { return d; }\n"
                + "    static <T> T orOf(Names n, T d) { return n.or(d); }\n"
                + "    static <T> List<T> orOf() { return new ArrayList<T>(); }\n"
                + "    String first() { return get(0); }\n"
                + "    void setFirst(String s) { set(0, s); }\n"
                + "    static Object call(Method m) throws Exception { return m.invoke(null, \"x\", \"y\"); }\n"
                + "    public static void main(String[] args) {\n"
                + "        Names n = new Names();\n"
                + "        n.add(\"a\");\n"
                + "        n.setFirst(\"b\");\n"
                + "        System.out.println(n.first() + Names.<String>pick(\"p\", \"q\") + Names.<String>orOf(n, \"o\") + Names.<String>orOf().size());\n"
                + "    }\n"
                + "}\n");
        Project project = project(root);
        // The configurator receives the converter manager when processing begins, so these
        // converters apply to the source methods of Names.
        project.addConvertConfigurator(manager -> {
            manager.addMethodConverter(new MethodNameConverter("com.acme.Names", "pick", "Choose"));
            // Rewrites the static orOf(n, d) into an instance call Or on its first argument. The
            // zero-argument overload stays a static OrOf call.
            manager.addMethodConverter(new StaticMethodToInstanceMethodRewriteConverter("com.acme.Names", "orOf", "Or"));
        });
        new ProjectProcessor(project).process();
        // Method.invoke's varargs are packed into an explicit object array.
        assertHas(cs(root, "Names.cs"), "return this[0];", "this[0]=s;", "Names.Choose<string>(\"p\", \"q\")", "n.Or<string>(\"o\")",
                "Names.OrOf<string>()", "return m.Invoke(null, new object[]{\"x\", \"y\"});");
        // Unlike the Java, which would print bpo0, pick is redirected to the existing choose
        // method, which returns its second argument. The output is b, then q, then o from n.Or,
        // then size 0.
        assertEquals("bqo0\n", runMain("Names"));
    }
}
