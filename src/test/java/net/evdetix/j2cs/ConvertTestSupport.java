package net.evdetix.j2cs;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import net.evdetix.j2cs.project.Project;

/**
 * Writes small Maven-layout Java projects, converts them with ProjectProcessor and reads or
 * compiles the C# they give.
 */
public abstract class ConvertTestSupport {
    public static final String ROOT_PACKAGE = "com.acme";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A new project folder holding the given files, as path and content pairs relative to
     * src/main/java.
     */
    protected File write(String... pathsAndContents) throws IOException {
        File root = tmp.newFolder();
        for (int i = 0; i < pathsAndContents.length; i += 2) {
            File f = new File(root, "src/main/java/" + pathsAndContents[i]);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), pathsAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return root;
    }

    protected Project project(File root) {
        Project project = new Project("test");
        project.addMavenProject(root, ROOT_PACKAGE);
        return project;
    }

    /** Converts the files with the default project settings and returns the project folder. */
    protected File convert(String... pathsAndContents) throws Exception {
        File root = write(pathsAndContents);
        new ProjectProcessor(project(root)).process();
        return root;
    }

    protected static File output(File root) {
        return new File(root, "src/main/csharp/Sources/Auto");
    }

    /** The text of an output file, given relative to Sources/Auto. */
    protected static String cs(File root, String path) throws IOException {
        return new String(Files.readAllBytes(new File(output(root), path).toPath()), StandardCharsets.UTF_8);
    }

    /** Output file paths relative to Sources/Auto, sorted. */
    protected static List<String> outputFiles(File root) throws IOException {
        final File out = output(root);
        if (!out.exists()) {
            return new ArrayList<String>();
        }
        try (Stream<java.nio.file.Path> s = Files.walk(out.toPath())) {
            return s.filter(Files::isRegularFile).map(p -> out.toPath().relativize(p).toString().replace('\\', '/'))
                    .sorted().collect(Collectors.toList());
        }
    }

    /** Compiles every .cs file under the output folder with mcs into an exe, or a library when main is null. */
    protected static File compile(File root, String main) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList("mcs", "-nologo", "-r:System.Numerics", "-r:System.Data", "-r:System.Xml"));
        File exe = new File(root, main == null ? "out.dll" : "out.exe");
        cmd.add(main == null ? "-target:library" : "-main:" + main);
        cmd.add("-out:" + exe.getPath());
        for (String p : outputFiles(root)) {
            if (p.endsWith(".cs")) {
                cmd.add(new File(output(root), p).getPath());
            }
        }
        run(root, cmd);
        return exe;
    }

    /** Runs a command in a folder and returns its standard output and error; fails on a non-zero exit. */
    protected static String run(File dir, List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(cmd + " failed:\n" + out, 0, p.waitFor());
        return out;
    }
}
