/*
 * Converts Java programs that call JDK APIs, including SQL, strings, collections, regex, file and
 * URL streams, reflection and logging. Each program is compiled with the Mono tools and run, and
 * the printed line must equal what the Java prints. Each test goes through convert, then compile
 * or a direct mcs call, then run, so the expected output doubles as a check of the configurators'
 * mapping rules. One test also looks for specific C# text in Rules.cs.
 */
package net.evdetix.j2cs.csharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import net.evdetix.j2cs.ConvertTestSupport;

/**
 * Mapping rules of the configurators whose C# must compile and behave as the Java does.
 */
public class ConfiguratorRulesTest extends ConvertTestSupport {

    @Test
    public void libraryMappingsCompileAndRunAsJava() throws Exception {
        // Tag is converted together with Rules so that the runtime annotation lookup in main has a
        // C# type to resolve. count is only compiled, never run, so the SQL rules are checked
        // through its text and by the build.
        File root = convert("com/acme/Tag.java", "package com.acme;\n"
                        + "import java.lang.annotation.Retention;\n"
                        + "import java.lang.annotation.RetentionPolicy;\n"
                        + "@Retention(RetentionPolicy.RUNTIME)\n"
                        + "public @interface Tag { String value(); }\n",
                "com/acme/Rules.java", "package com.acme;\n"
                        + "import java.sql.*;\n"
                        + "import java.util.*;\n"
                        + "@Tag(\"boxy\")\n"
                        + "public class Rules {\n"
                        + "    static int count(PreparedStatement ps) throws SQLException {\n"
                        + "        ps.setInt(1, 5);\n"
                        + "        ResultSet rs = ps.executeQuery();\n"
                        + "        int n = 0;\n"
                        + "        while (rs.next()) { n++; }\n"
                        + "        return n;\n"
                        + "    }\n"
                        + "    public static void main(String[] args) throws Exception {\n"
                        + "        StringBuilder sb = new StringBuilder(\"abcdef\");\n"
                        + "        sb.delete(1, 3);\n"
                        + "        String part = new String(\"abcd\".getBytes(), 1, 2);\n"
                        + "        Map<String, Integer> m = new HashMap<String, Integer>();\n"
                        + "        m.put(\"k\", 1);\n"
                        + "        Set<String> keys = m.keySet();\n"
                        + "        List<Object> objects = new ArrayList<Object>();\n"
                        + "        objects.addAll(keys);\n"
                        + "        Object made = Rules.class.newInstance();\n"
                        + "        String msg;\n"
                        + "        try { throw new IllegalArgumentException(\"bad\"); } catch (IllegalArgumentException e) { msg = e.getMessage(); }\n"
                        + "        System.out.println(sb + \" \" + part + \" \" + keys.size() + \" \" + msg + \" \" + Rules.class.getAnnotation(Tag.class).value() + \" \" + objects.get(0) + (made instanceof Rules ? \" new\" : \"\"));\n"
                        + "    }\n"
                        + "}\n");
        // ResultSet.next is expected to become a Read call.
        assertTrue(cs(root, "Rules.cs").contains(".Read()"));
        // The JDBC parameter index counts from 1 while the C# Parameters collection counts from 0,
        // so setInt(1, 5) becomes an index of (1)-1 with the value assigned.
        assertTrue(cs(root, "Rules.cs").contains("Parameters[(1)-1]).Value=5"));
        File exe = compile(root, "Com.Acme.Rules");
        // Expected line, traced: delete(1, 3) removes "bc" from "abcdef", leaving "adef". The byte
        // slice at offset 1 of length 2 gives "bc". The map has 1 key. The caught message is
        // "bad". The annotation value is "boxy". The first copied key is "k". newInstance gave a
        // Rules, so " new" is appended.
        assertEquals("adef bc 1 bad boxy k new\n", run(root, Arrays.asList("mono", exe.getPath())));
    }

    @Test
    public void collectionCoreAndStringMappingsRunAsJava() throws Exception {
        // Several lines here have edge cases that a direct mapping could get wrong: removeAll with
        // duplicate entries, a raw Map, a wildcard Map, split with a limit, split with trailing
        // empty strings, and matches, which must cover the whole input.
        File root = convert("com/acme/Lib.java", "package com.acme;\n"
                        + "import java.util.*;\n"
                        + "import java.util.regex.*;\n"
                        + "public class Lib {\n"
                        + "    enum Color { RED, GREEN }\n"
                        + "    public static void main(String[] args) {\n"
                        + "        List<String> list = new ArrayList<String>();\n"
                        + "        list.add(\"a\"); list.add(\"b\"); list.add(\"a\"); list.add(\"c\");\n"
                        + "        Set<String> drop = new HashSet<String>();\n"
                        + "        drop.add(\"a\");\n"
                        + "        list.removeAll(drop);\n"
                        + "        Collections.reverse(list);\n"
                        + "        Color c = Enum.valueOf(Color.class, \"GREEN\");\n"
                        + "        Map raw = new HashMap();\n"
                        + "        raw.put(\"k\", \"v\");\n"
                        + "        Object old = raw.get(\"k\") + \"\" + raw.remove(\"k\");\n"
                        + "        HashMap<String, String> named = new HashMap<String, String>();\n"
                        + "        named.put(\"w\", \"x\");\n"
                        + "        Map<?, ?> any = named;\n"
                        + "        Object gone = any.remove(\"w\");\n"
                        + "        long t = System.currentTimeMillis();\n"
                        + "        String[] parts = \"a,b,c,,\".split(\",\", 2);\n"
                        + "        System.out.println(list.get(0) + list.get(1) + list.size() + \" \" + c.name() + \" \" + old + gone\n"
                        + "                + (t > 1500000000000L && t < 4000000000000L ? \" ms \" : \" ticks \")\n"
                        + "                + (Double.MIN_VALUE > 0 ? \"pos\" : \"neg\") + (Float.MIN_VALUE > 0 ? \"pos \" : \"neg \")\n"
                        + "                + Integer.toHexString(255) + \" \" + parts.length + parts[1] + \"a,b,,\".split(\",\").length\n"
                        + "                + (Pattern.compile(\"a+\").matcher(\"aab\").matches() ? \" whole\" : \" part\"));\n"
                        + "    }\n"
                        + "}\n");
        File exe = compile(root, "Com.Acme.Lib");
        // Traced: removing "a" from a,b,a,c leaves b,c, and reversing gives "cb2". The raw map
        // yields "v" twice and the wildcard remove yields "x", giving "vvx". A millisecond clock
        // gives " ms ". Both MIN_VALUEs are positive. 255 prints as "ff". A limit of 2 gives 2
        // parts, "a" and "b,c,,". Without a limit, trailing empties are dropped, leaving 2 parts.
        // "a+" does not match all of "aab", so " part".
        assertEquals("cb2 GREEN vvx ms pospos ff 2b,c,,2 part\n", run(root, Arrays.asList("mono", exe.getPath())));
    }

    @Test
    public void fileStreamsAndUrlsRunAsJava() throws Exception {
        File root = convert("com/acme/Io.java", "package com.acme;\n"
                + "import java.io.*;\n"
                + "import java.net.*;\n"
                + "public class Io {\n"
                + "    static String line(InputStream in) throws IOException {\n"
                + "        BufferedReader r = new BufferedReader(new InputStreamReader(in));\n"
                + "        return r.readLine();\n"
                + "    }\n"
                + "    public static void main(String[] args) throws Exception {\n"
                + "        InputStream held = new FileInputStream(\"data.txt\");\n"
                + "        String again = line(new FileInputStream(new File(\"data.txt\")));\n"
                + "        URL web = new URL(\"https://example.com/a/b?q=1#f\");\n"
                + "        System.out.println(line(held) + \" \" + again + \" \" + line(new URL(\"file:\" + args[0]).openStream())\n"
                + "                + \" \" + line(new URL(\"file://\" + args[0]).openStream()) + \" \" + web.getProtocol() + \" \" + web.getPath());\n"
                + "    }\n"
                + "}\n");
        File data = new File(root, "data.txt");
        // The data file is written into root after conversion. The program opens it by the
        // relative name data.txt, and run is given root.
        Files.write(data.toPath(), "hi\n".getBytes(StandardCharsets.UTF_8));
        File exe = compile(root, "Com.Acme.Io");
        assertEquals("hi hi hi hi https /a/b\n", run(root, Arrays.asList("mono", exe.getPath(), data.getAbsolutePath())));
    }

    @Test
    public void reflectionMembersRunAsJava() throws Exception {
        // Base supplies a public field and method, so the declared-member counts must leave
        // inherited members out. The two Twice overloads differ in static, in access and in
        // parameter type.
        File root = convert("com/acme/Base.java", "package com.acme;\n"
                        + "public class Base { public int inherited; public void Up() { } }\n",
                "com/acme/Refl.java", "package com.acme;\n"
                        + "import java.lang.reflect.*;\n"
                        + "public class Refl extends Base {\n"
                        + "    public static int shared;\n"
                        + "    private int own;\n"
                        + "    private static int Twice(int x) { return 2 * x; }\n"
                        + "    public String Twice(String x) { return x + x; }\n"
                        + "    static String flags(int m) { return (Modifier.isStatic(m) ? \"S\" : \"-\") + (Modifier.isPrivate(m) ? \"P\" : \"-\"); }\n"
                        + "    public static void main(String[] args) throws Exception {\n"
                        + "        Method i = Refl.class.getDeclaredMethod(\"Twice\", int.class);\n"
                        + "        Method s = Refl.class.getDeclaredMethod(\"Twice\", new Class[]{String.class});\n"
                        + "        System.out.println(Refl.class.getDeclaredFields().length + \" \" + Refl.class.getDeclaredMethods().length\n"
                        + "                + \" \" + flags(Refl.class.getDeclaredField(\"shared\").getModifiers()) + flags(Refl.class.getDeclaredField(\"own\").getModifiers())\n"
                        + "                + \" \" + flags(i.getModifiers()) + flags(s.getModifiers()) + \" \" + i.invoke(null, 4) + s.invoke(new Refl(), \"ab\"));\n"
                        + "    }\n"
                        + "}\n");
        File exe = compile(root, "Com.Acme.Refl");
        // Traced: Refl declares 2 fields, shared and own, and 4 methods, the two Twice overloads,
        // flags and main. shared gives "S-" and own gives "-P". Twice(int) is static and private,
        // giving "SP", while Twice(String) gives "--". invoke returns 8 and "abab".
        assertEquals("2 4 S--P SP-- 8abab\n", run(root, Arrays.asList("mono", exe.getPath())));
    }

    @Test
    public void logMessagesKeepParametersAndException() throws Exception {
        File root = convert("com/acme/Lg.java", "package com.acme;\n"
                + "import java.util.logging.*;\n"
                + "public class Lg {\n"
                + "    public static void main(String[] args) {\n"
                + "        Logger log = Logger.getLogger(\"t\");\n"
                + "        log.log(Level.WARNING, \"got {0} and {1}\", new Object[]{1, \"x\"});\n"
                + "        log.log(Level.SEVERE, \"failed\", new IllegalStateException(\"boom\"));\n"
                + "    }\n"
                + "}\n");
        // TraceSource.TraceEvent runs only when TRACE is defined, and the config sends source t
        // to the console.
        File exe = new File(root, "lg.exe");
        // mcs is called directly so the TRACE symbol can be defined, and every converted output
        // file is passed as a source.
        List<String> cmd = new ArrayList<String>(Arrays.asList("mcs", "-nologo", "-d:TRACE", "-main:Com.Acme.Lg", "-out:" + exe.getPath()));
        for (String p : outputFiles(root)) {
            cmd.add(new File(output(root), p).getPath());
        }
        run(root, cmd);
        // The configuration file is named after the executable, as .NET expects for application
        // configuration. It routes source t at all levels to a console listener.
        Files.write(new File(root, "lg.exe.config").toPath(), ("<configuration><system.diagnostics><sources><source name=\"t\" switchValue=\"All\">"
                + "<listeners><add name=\"c\" type=\"System.Diagnostics.ConsoleTraceListener\"/></listeners>"
                + "</source></sources></system.diagnostics></configuration>").getBytes(StandardCharsets.UTF_8));
        String out = run(root, Arrays.asList("mono", exe.getPath()));
        // Only the text after a colon is matched, leaving the listener's own line prefix free. The
        // placeholders must be filled from the Object array, and the exception message must follow
        // the log text on the next line.
        assertTrue(out, out.contains(": got 1 and x\n") && out.contains(": failed\nboom\n"));
    }
}
