/*
 * Converts two small Java programs and checks the generated C# as text and as behaviour. Each test
 * writes one source file, converts it, inspects the output folder, then compiles it with mcs and
 * runs the exe under mono. The main class is given in the namespace-cased form the converter
 * emits.
 */
package net.evdetix.j2cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ExtraPassesTest extends ConvertTestSupport {

    @Test
    public void fwkConvertUtilsHoldsExactlyTheHelpersTheSourcesCall() throws Exception {
        File root = convert("com/acme/Stock.java", "package com.acme;\n"
                + "import java.math.BigInteger;\n"
                + "import java.util.HashMap;\n"
                + "import java.util.Map;\n"
                + "public class Stock {\n"
                + "    public static void main(String[] args) {\n"
                + "        Map<String, Integer> counts = new HashMap<String, Integer>();\n"
                + "        counts.put(\"pear\", 3);\n"
                + "        BigInteger big = new BigInteger(\"12345678901234567890\");\n"
                + "        System.out.println(counts.get(\"pear\") + \" \" + big);\n"
                + "    }\n"
                + "}\n");
        String utils = cs(root, "FwkConvertUtils.cs");
        assertTrue(utils, utils.contains("namespace Com.Acme"));
        // Captures the word after the return type in each public static declaration, so the joined
        // names list the helper methods in file order.
        Matcher m = Pattern.compile("public static \\S+ (\\w+)").matcher(utils);
        StringBuilder names = new StringBuilder();
        while (m.find()) {
            names.append(m.group(1)).append(' ');
        }
        // Only the map lookup and BigInteger construction helpers may appear; an extra or missing
        // helper changes this string.
        assertEquals("CreateBigInteger GetMapValue ", names.toString());
        File exe = compile(root, "Com.Acme.Stock");
        // The converted lookup must give 3, and the 20-digit value exceeds the long range, so it
        // must survive as a BigInteger.
        assertEquals("3 12345678901234567890\n", run(root, Arrays.asList("mono", exe.getPath())));
    }

    @Test
    public void streamTokenizerSourceGetsTheCustomFileThatTokenizesAsJavaDoes() throws Exception {
        File root = convert("com/acme/Tokens.java", "package com.acme;\n"
                + "import java.io.IOException;\n"
                + "import java.io.StreamTokenizer;\n"
                + "import java.io.StringReader;\n"
                + "public class Tokens {\n"
                + "    public static void main(String[] args) throws IOException {\n"
                + "        StreamTokenizer t = new StreamTokenizer(new StringReader(\"width 12 'box one' -3.5 // note\\n x=y\"));\n"
                + "        t.ordinaryChar('=');\n"
                + "        t.slashSlashComments(true);\n"
                + "        StringBuilder sb = new StringBuilder();\n"
                + "        while (t.nextToken() != StreamTokenizer.TT_EOF) {\n"
                + "            switch (t.ttype) {\n"
                + "                case StreamTokenizer.TT_WORD: sb.append(\"w:\").append(t.sval); break;\n"
                + "                case StreamTokenizer.TT_NUMBER: sb.append(\"n:\").append((int) (t.nval * 10)); break;\n"
                + "                case '\\'': sb.append(\"q:\").append(t.sval); break;\n"
                + "                default: sb.append(\"c:\").append((char) t.ttype);\n"
                + "            }\n"
                + "            sb.append(' ');\n"
                + "        }\n"
                + "        System.out.println(sb.toString() + t.lineno());\n"
                + "    }\n"
                + "}\n");
        // Compile picks this generated tokenizer up along with every other .cs file.
        assertTrue(outputFiles(root).contains("J2CS/IO/StreamTokenizer.cs"));
        File exe = compile(root, "Com.Acme.Tokens");
        // The word is w:width, and 12 times ten gives n:120. The quoted run is q:box one, and -3.5
        // gives n:-35. The // comment is dropped up to the newline, which makes the line count 2.
        // Because '=' is ordinary, x=y splits into w:x c:= w:y.
        assertEquals("w:width n:120 q:box one n:-35 w:x c:= w:y 2\n", run(root, Arrays.asList("mono", exe.getPath())));
    }
}
