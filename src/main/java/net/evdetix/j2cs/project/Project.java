/*
 * Holds the settings of one conversion project: sources, output folder, root package, jar
 * libraries, converter configurators, the naming CodeStyle and filter lists for files, folders,
 * compilation units, type declarations and body declarations. addMavenProject fills most of these
 * from a Maven folder layout. getTypeDeclarationFilter builds a two-step filter that first rejects
 * portability-hint types and types with certain hint flags, then defers to the
 * typeDeclarationFilters list. The getters hand out the live lists, so callers add filters through
 * them.
 */
package net.evdetix.j2cs.project;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.evdetix.j2cs.ProjectProcessor;
import net.evdetix.j2cs.model.PortabilityHintInfo;
import net.evdetix.j2cs.parser.ast.CompilationUnit;
import net.evdetix.j2cs.parser.ast.body.BodyDeclaration;
import net.evdetix.j2cs.parser.ast.body.TypeDeclaration;

public class Project {
    private List<ConvertConfigurator> convertConfigurators = new ArrayList<>();
    private List<Source> sources = new ArrayList<>();
    private CodeStyle codeStyle = new CodeStyle();
    private String name;
    private File outputFolder;
    private String rootPackage;
    private List<File> libraries = new ArrayList<>();
    private ItemFilterList<File> fileFilters = new ItemFilterList<>();
    private ItemFilterList<File> folderFilters = new ItemFilterList<>();
    private ItemFilterList<CompilationUnit> compilationUnitFilters = new ItemFilterList<>();
    private ItemFilterList<TypeDeclaration> typeDeclarationFilters = new ItemFilterList<>();
    private ItemFilterList<BodyDeclaration> bodyDeclarationFilters = new ItemFilterList<>();

    public Project(String name) {
        this.name = name;
    }

    /**
     * Paths are resolved under rootFolder: Java from src/main/java, hand-written C# from
     * src/main/csharp/Sources/Custom, output to src/main/csharp/Sources/Auto, and jars from
     * target/dependency. listFiles returns null when that folder is missing, and addLibraryFiles
     * ignores a null array.
     */
    public void addMavenProject(File rootFolder, String rootPackage) {
        Source sourceJava = new Source(new File(rootFolder, "src/main/java"), SourceType.JAVA);
        Source sourceCsharp = new Source(new File(rootFolder, "src/main/csharp/Sources/Custom"), SourceType.CSHARP);
        File targetCsharp = new File(rootFolder, "src/main/csharp/Sources/Auto");
        File[] jarLibs = new File(rootFolder, "target/dependency").listFiles(ProjectProcessor.JAR_FILENAME_FILTER);
        addSourceFiles(sourceJava, sourceCsharp);
        setOutputFolder(targetCsharp);
        setRootPackage(rootPackage);
        addLibraryFiles(jarLibs);
    }


    public void addSourceFile(Source file) {
        // Null sources are skipped, including null entries passed through addSourceFiles;
        // duplicates are kept.
        if (file == null) {
            return;
        }
        sources.add(file);
    }

    public void addSourceFiles(Source... files) {
        if (files == null) {
            return;
        }
        for (Source file : files) {
            addSourceFile(file);
        }
    }

    public void addLibraryFile(File file) {
        if (file == null) {
            return;
        }
        libraries.add(file);
    }

    public void addLibraryFiles(File... files) {
        if (files == null) {
            return;
        }
        for (File file : Arrays.asList(files)) {
            addLibraryFile(file);
        }
    }

    public List<Source> getSources() {
        return sources;
    }

    public void setSources(List<Source> sources) {
        this.sources = sources;
    }

    public File getOutputFolder() {
        return outputFolder;
    }

    public void setOutputFolder(File outputFolder) {
        this.outputFolder = outputFolder;
    }

    public String getRootPackage() {
        return rootPackage;
    }

    public void setRootPackage(String rootPackage) {
        this.rootPackage = rootPackage;
    }

    public List<File> getLibraries() {
        return libraries;
    }

    public void setLibraries(List<File> libraries) {
        this.libraries = libraries;
    }

    public List<ConvertConfigurator> getConvertConfigurators() {
        return convertConfigurators;
    }

    public void setConvertConfigurators(List<ConvertConfigurator> convertConfigurators) {
        this.convertConfigurators = convertConfigurators;
    }

    public void addConvertConfigurator(ConvertConfigurator configurator) {
        convertConfigurators.add(configurator);
    }

    public void addConvertConfigurators(ConvertConfigurator... configurators) {
        // A null array makes Arrays.asList throw NullPointerException, whereas addLibraryFiles
        // ignores null.
        convertConfigurators.addAll(Arrays.asList(configurators));
    }

    public ItemFilterList<File> getFileFilters() {
        return fileFilters;
    }

    public ItemFilterList<File> getFolderFilters() {
        return folderFilters;
    }

    public ItemFilterList<CompilationUnit> getCompilationUnitFilters() {
        return compilationUnitFilters;
    }

    public ItemFilter<TypeDeclaration> getTypeDeclarationFilter() {
        // A new list is built on every call. The second action always answers ACCEPT or REJECT, so
        // the result never falls back to the default.
        ItemFilterList<TypeDeclaration> d = new ItemFilterList<>();
        d.add(new ItemFilterAction<TypeDeclaration>() {
            public FilterAction acceptAction(TypeDeclaration typeDeclaration) {
                boolean ignore = false;
                if (typeDeclaration.getName().equals("PortabilityHint") || typeDeclaration.getName().equals("PortabilityHints")) {
                    ignore = true;
                } else {
                    for (PortabilityHintInfo p : PortabilityHintInfo.parse("C#", null, typeDeclaration.getAnnotations())) {
                        if (p.isBoolTrue("ignore") || p.isBoolTrue("suppress") || p.isBoolTrue("todo")) {
                            ignore = true;
                        }
                    }
                }
                // NEXT lets a type that passed the hint check go on to the typeDeclarationFilters
                // list.
                return ignore ? FilterAction.REJECT : FilterAction.NEXT;
            }
        });
        d.add(new ItemFilterAction<TypeDeclaration>() {
            public FilterAction acceptAction(TypeDeclaration typeDeclaration) {
                // The list is read at call time, so filters added after getTypeDeclarationFilter
                // still apply; an empty list accepts because accept defaults to true.
                ItemFilterList<TypeDeclaration> typeDeclarationFilters = getTypeDeclarationFilters();
                return typeDeclarationFilters.accept(typeDeclaration) ?
                        FilterAction.ACCEPT : FilterAction.REJECT;
            }
        });
        return d;
    }

    public ItemFilterList<TypeDeclaration> getTypeDeclarationFilters() {
        return typeDeclarationFilters;
    }

    public ItemFilterList<BodyDeclaration> getBodyDeclarationFilters() {
        return bodyDeclarationFilters;
    }

    public CodeStyle getCodeStyle() {
        return codeStyle;
    }

    public void setCodeStyle(CodeStyle codeStyle) {
        this.codeStyle = codeStyle;
    }

    public String toString() {
        return "Project"
                + "[" +
                "name='" + (name) + "\'" +
                "]";
    }

    public String getName() {
        return name;
    }
}
