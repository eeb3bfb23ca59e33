import java.io.File;

import net.evdetix.j2cs.ProjectProcessor;
import net.evdetix.j2cs.project.Project;

/**
 * Converts the Maven-layout project in folder args[0], whose code lies under root package
 * args[1], into C# under its src/main/csharp/Sources/Auto.
 */
public class ConvertProject {
    public static void main(String[] args) throws Exception {
        File folder = new File(args[0]);
        Project project = new Project(folder.getName());
        project.addMavenProject(folder, args[1]);
        new ProjectProcessor(project).process();
    }
}
