package net.evdetix.j2cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.parser.ast.CompilationUnit;
import net.evdetix.j2cs.parser.ast.body.TypeDeclaration;
import net.evdetix.j2cs.project.CodeStyle;
import net.evdetix.j2cs.project.ConvertConfigurator;
import net.evdetix.j2cs.project.FilterAction;
import net.evdetix.j2cs.project.ItemFilterAction;
import net.evdetix.j2cs.project.Project;
import net.evdetix.j2cs.project.Source;
import net.evdetix.j2cs.project.SourceType;

public class ProjectProcessorTest extends ConvertTestSupport {

    static final String APP = "package com.acme;\n"
            + "import java.util.ArrayList;\n"
            + "import java.util.List;\n"
            + "public class App {\n"
            + "    public static void main(String[] args) {\n"
            + "        List<String> words = new ArrayList<String>();\n"
            + "        words.add(\"pear\");\n"
            + "        words.add(\"fig\");\n"
            + "        StringBuilder sb = new StringBuilder();\n"
            + "        for (String w : words) {\n"
            + "            sb.append(w.toUpperCase()).append(w.length());\n"
            + "        }\n"
            + "        System.out.println(sb.toString() + \" \" + words.size());\n"
            + "    }\n"
            + "}\n";

    static String type(String pkg, String name) {
        return "package " + pkg + ";\npublic class " + name + " {\n    public int Value() { return 1; }\n}\n";
    }

    @Test
    public void exampleConvertsAProjectIntoCSharpThatRunsAsTheJavaDoes() throws Exception {
        File root = write("com/acme/App.java", APP, "com/acme/data/greeting.txt", "hello\n");
        File custom = new File(root, "src/main/csharp/Sources/Custom/Extra/Note.cs");
        custom.getParentFile().mkdirs();
        Files.write(custom.toPath(), "namespace Com.Acme.Extra { public static class Note { } }\n".getBytes(StandardCharsets.UTF_8));
        run(new File("."), Arrays.asList("java", "-cp", new File("target/classes").getAbsolutePath(),
                new File("example/ConvertProject.java").getAbsolutePath(), root.getPath(), ROOT_PACKAGE));
        assertEquals(Arrays.asList("App.cs", "Data/greeting.txt", "Extra/Note.cs"), outputFiles(root));
        assertTrue(cs(root, "App.cs").contains("DO NOT EDIT"));
        File exe = compile(root, "Com.Acme.App");
        assertEquals("PEAR4FIG3 2\n", run(root, Arrays.asList("mono", exe.getPath())));
    }

    @Test
    public void eraseEmptiesTheOutputFolderFirst() throws Exception {
        File root = write("com/acme/A.java", type("com.acme", "A"));
        File stale = new File(output(root), "Old/Stale.cs");
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), new byte[0]);
        ProjectProcessor processor = new ProjectProcessor(project(root));
        processor.setErase(true);
        processor.process();
        assertEquals(Arrays.asList("A.cs"), outputFiles(root));
    }

    @Test
    public void filtersKeepRejectedFilesFoldersUnitsAndTypesOut() throws Exception {
        File root = write("com/acme/A.java", type("com.acme", "A"),
                "com/acme/b/B.java", type("com.acme.b", "B"),
                "com/acme/c/C.java", type("com.acme.c", "C"),
                "com/acme/d/D.java", type("com.acme.d", "D"),
                "com/acme/e/E.java", type("com.acme.e", "E"));
        Project project = project(root);
        project.getFileFilters().add(new ItemFilterAction<File>() {
            public FilterAction acceptAction(File file) {
                return file.getName().equals("A.java") ? FilterAction.REJECT : FilterAction.NEXT;
            }
        });
        project.getFolderFilters().add(new ItemFilterAction<File>() {
            public FilterAction acceptAction(File file) {
                return file.getName().equals("b") ? FilterAction.REJECT : FilterAction.NEXT;
            }
        });
        project.getCompilationUnitFilters().add(new ItemFilterAction<CompilationUnit>() {
            public FilterAction acceptAction(CompilationUnit cu) {
                return cu.getPackage().getName().toString().equals("com.acme.c") ? FilterAction.REJECT : FilterAction.NEXT;
            }
        });
        project.getTypeDeclarationFilters().add(new ItemFilterAction<TypeDeclaration>() {
            public FilterAction acceptAction(TypeDeclaration type) {
                return type.getName().equals("D") ? FilterAction.REJECT : FilterAction.NEXT;
            }
        });
        new ProjectProcessor(project).process();
        assertEquals(Arrays.asList("E/E.cs"), outputFiles(root));
    }

    @Test
    public void projectConfiguratorAndCodeStyleTakeEffect() throws Exception {
        File root = write("com/acme/util/Clock.java", "package com.acme.util;\npublic class Clock {\n    java.util.Date start;\n}\n");
        Project project = project(root);
        project.addConvertConfigurator(new ConvertConfigurator() {
            public void configure(ConvertManager manager) {
                manager.addTypeNameConverter("java.util.Date", "System.DateTime");
            }
        });
        project.setCodeStyle(new CodeStyle() {
            public String getPackageName(String javaPackageName) {
                return javaPackageName;
            }
        });
        new ProjectProcessor(project).process();
        String cs = cs(root, "util/Clock.cs");
        assertTrue(cs, cs.contains("namespace com.acme.util"));
        assertTrue(cs, cs.contains("System.DateTime start;"));
    }

    @Test
    public void missingSourceFolderIsReportedAndSkipped() throws Exception {
        File root = write("com/acme/A.java", type("com.acme", "A"));
        Project project = project(root);
        project.addSourceFile(new Source(new File(root, "missing"), SourceType.JAVA));
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            new ProjectProcessor(project).process();
        } finally {
            System.setErr(err);
        }
        assertTrue(captured.toString(), captured.toString().contains("No such folder/file " + new File(root, "missing").getPath()));
        assertEquals(Arrays.asList("A.cs"), outputFiles(root));
    }

    @Test
    public void sourceGivenAsASingleFileIsCopiedIntoTheOutputRoot() throws Exception {
        File root = write("com/acme/A.java", type("com.acme", "A"));
        File note = new File(root, "extra/Note.cs");
        note.getParentFile().mkdirs();
        Files.write(note.toPath(), new byte[0]);
        Project project = project(root);
        project.addSourceFile(new Source(note, SourceType.CSHARP));
        new ProjectProcessor(project).process();
        assertEquals(Arrays.asList("A.cs", "Note.cs"), outputFiles(root));
    }

    @Test
    public void resourceOutsideTheRootPackageIsRefused() throws Exception {
        File root = write("com/acme/A.java", type("com.acme", "A"), "org/other/data.txt", "x");
        try {
            new ProjectProcessor(project(root)).process();
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid Resource Org/Other not included in Com/Acme"));
        }
        assertFalse(new File(output(root), "Org").exists());
        root = write("com/acme/A.java", type("com.acme", "A"), "com/acmeware/pan.txt", "x");
        try {
            new ProjectProcessor(project(root)).process();
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid Resource Com/Acmeware not included in Com/Acme"));
        }
        root = write("com/acme/A.java", type("com.acme", "A"), "top.txt", "x");
        try {
            new ProjectProcessor(project(root)).process();
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid Resource  not included in Com/Acme"));
        }
        // a type of a sibling package goes to the output root like any type outside the root package
        root = write("com/acme/A.java", type("com.acme", "A"), "com/acme/sub/B.java", type("com.acme.sub", "B"),
                "com/acmeware/Pan.java", type("com.acmeware", "Pan"));
        new ProjectProcessor(project(root)).process();
        assertEquals(Arrays.asList("A.cs", "Pan.cs", "Sub/B.cs"), outputFiles(root));
    }
}
