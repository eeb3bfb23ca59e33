package net.evdetix.j2cs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.evdetix.j2cs.csharp.CSharpVisitor;
import net.evdetix.j2cs.csharp.CsCustomFile;
import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.csharp.model.CsTypeDeclaration;
import net.evdetix.j2cs.model.ClassTypeName;
import net.evdetix.j2cs.model.TypeName;
import net.evdetix.j2cs.parser.JavaParser;
import net.evdetix.j2cs.parser.ParseException;
import net.evdetix.j2cs.parser.ast.CompilationUnit;
import net.evdetix.j2cs.parser.ast.body.TypeDeclaration;
import net.evdetix.j2cs.project.ItemFilter;
import net.evdetix.j2cs.project.Project;
import net.evdetix.j2cs.project.Source;
import net.evdetix.j2cs.project.SourceType;
import net.evdetix.j2cs.util.J2CSUtils;

public class ProjectProcessor {
    public static final FilenameFilter JAR_FILENAME_FILTER = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return name.toLowerCase().endsWith(".jar");
        }
    };
    public static final String GENERATE_ONLY = null;
    private Project project;
    private TypeManager typeManager;
    private ConvertManager convertManager;
    private int ignoredTypes;
    private int expectedTypes;
    private int expectedResourceFiles;
    private int processedTypes;
    private int processedResourceFiles;
    private boolean erase;

    public ProjectProcessor(Project project) {
        this.project = project;
    }

    public boolean isErase() {
        return erase;
    }

    public void setErase(boolean erase) {
        this.erase = erase;
    }

    private void logWarn(String message) {
        System.err.println("[" + project.getName() + "] " + message);
    }

    private void logInfo(String message) {
        System.out.println("[" + project.getName() + "] " + message);
    }

    public void process() throws IOException, ParseException {
        long start = System.currentTimeMillis();
        logInfo("Starting ...");

        File[] libraries = project.getLibraries().toArray(new File[project.getLibraries().size()]);
        URL[] urls = new URL[libraries.length];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = libraries[i].toURI().toURL();
            if (!libraries[i].exists()) {
                logWarn("Library Does not Exist " + libraries[i].getPath());
            }
        }
        URLClassLoader urlClassLoader = new URLClassLoader(urls);
        typeManager = new TypeManager(urlClassLoader);

        convertManager = new ConvertManager(typeManager, project);
        logInfo("Pass 1/4 : Initializing system...");
        for (Source source : project.getSources()) {
            if (!source.getFile().exists()) {
                logWarn("Source Does not Exist " + source.getFile().getPath());
            }
        }
        if (erase) {
            erase(project.getOutputFolder());
        }
        logInfo("Pass 2/4 : Processing Sources...");
        for (Source input : project.getSources()) {
            process(input);
        }

        logInfo("Pass 3/4 : Processing " + typeManager.getCsTypeDeclarations().size() + " Extra Custom Type Declarations...");
        int i = 1;
        int max = typeManager.getCsTypeDeclarations().size();
        for (CsTypeDeclaration csTypeDeclaration : typeManager.getCsTypeDeclarations()) {
            process(csTypeDeclaration, i++, max);
        }
        logInfo("Pass 4/4 : Processing " + typeManager.getCsCustomFiles().size() + " Extra Custom Type Files...");
        i = 1;
        max = typeManager.getCsCustomFiles().size();
        for (CsCustomFile csCustomFile : typeManager.getCsCustomFiles()) {
            process(csCustomFile, i++, max);
        }

        long end = System.currentTimeMillis();
        logInfo("Elapsed time " + J2CSUtils.formatPeriodFixed(end - start));
    }

    private void process(Source input) throws IOException, ParseException {
        expectedTypes = 0;
        expectedResourceFiles = 0;
        ignoredTypes = 0;
        if (input.getFile().exists()) {
            ResourceCollection collection = new ResourceCollection();
            if (input.getFile().isDirectory()) {
                preProcessFolder(input.getFile(), collection);
            } else {
                preProcessFile(input.getFile(), collection);
            }
            ItemFilter<TypeDeclaration> typeDeclarationFilter = project.getTypeDeclarationFilter();
            for (JavaClassInfo javaClassInfo : collection.types) {
                if (!project.getCompilationUnitFilters().accept(javaClassInfo.cu)) {
                    List<TypeDeclaration> types = javaClassInfo.cu.getTypes();
                    if (types != null) {
                        ignoredTypes += types.size();
                    }
                    continue;
                }
                List<TypeDeclaration> types = javaClassInfo.cu.getTypes();
                if (types != null) {
                    for (TypeDeclaration typeDeclaration : types) {
                        if (typeDeclarationFilter.accept(typeDeclaration)) {
                            expectedTypes++;
                        } else {
                            ignoredTypes++;
                        }
                    }
                }
            }
            expectedResourceFiles = collection.resources.size();
            logInfo(input + " :: Will process " + expectedTypes + " types and " + expectedResourceFiles + " resource files. Will ignore " + ignoredTypes + " types.");
            for (JavaClassInfo javaClassInfo : collection.types) {
                typeManager.register(javaClassInfo.cu);
            }
            for (JavaClassInfo javaClassInfo : collection.types) {
                processJavaFile(javaClassInfo);
            }
            // a source given as a single file lies in its own folder
            File rootFolder = input.getFile().isDirectory() ? input.getFile() : input.getFile().getParentFile();
            for (ResourceFileInfo resourceInfo : collection.resources) {
                processResourceFile(resourceInfo, rootFolder, input.getType());
            }
        } else {
            logWarn("No such folder/file " + input.getFile().getPath());
        }
    }

    private void preProcessFolder(File inputFolder, ResourceCollection collection) throws IOException, ParseException {
        if (!project.getFolderFilters().accept(inputFolder)) {
            return;
        }
        File[] listFiles = inputFolder.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file.isDirectory()) {
                    preProcessFolder(file, collection);
                } else {
                    preProcessFile(file, collection);
                }
            }
        }
    }

    private void erase(File file) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File c : files) {
                        erase(c);
                    }
                }
            }
            Files.delete(file.toPath());
        }
    }

    private void preProcessFile(File inputFile, ResourceCollection collection) throws IOException, ParseException {
        if (!project.getFileFilters().accept(inputFile)) {
            return;
        }
        if (inputFile.getName().endsWith(".java")) {
            preProcessJavaFile(inputFile, collection);
        } else {
            preProcessResourceFile(inputFile, collection.resources);
        }
    }

    private void processResourceFile(ResourceFileInfo resourceFileInfo, File rootFolder, SourceType sourceType) throws IOException, ParseException {
        File newFile = null;
        DataInputStream in = new DataInputStream(new FileInputStream(resourceFileInfo.inputFile));
        byte[] b = new byte[(int) resourceFileInfo.inputFile.length()];
        in.readFully(b);
        in.close();
        if (sourceType == SourceType.CSHARP) {
            String subPath = resourceFileInfo.inputFile.getPath().substring(rootFolder.getPath().length());
            newFile = new File(project.getOutputFolder(), subPath);
        } else {
            String parentFolder = resourceFileInfo.inputFile.getParentFile().getPath();
            // a resource lying directly in the root folder has no folder of its own
            String currentResourceFolder = parentFolder.length() > rootFolder.getPath().length()
                    ? parentFolder.substring(rootFolder.getPath().length() + 1) : "";
            currentResourceFolder = convertManager.convertResourceSlashPath(currentResourceFolder);
            String rootPackagePath = convertManager.convertResourceSlashPath(project.getRootPackage().replace('.', '/'));
            // the trailing slashes compare whole folders: Net/Sample/Kitchen is not in Net/Sample/Kit
            if ((currentResourceFolder + "/").startsWith(rootPackagePath + "/")) {
                // resources placed directly in the root package folder map to the output root
                currentResourceFolder = currentResourceFolder.length() > rootPackagePath.length()
                        ? currentResourceFolder.substring(rootPackagePath.length() + 1) : "";
                if (currentResourceFolder.length() > 0 && !currentResourceFolder.endsWith("/")) {
                    currentResourceFolder = currentResourceFolder + "/";
                }
                newFile = new File(project.getOutputFolder(), currentResourceFolder + resourceFileInfo.inputFile.getName());
            } else {
                throw new IllegalArgumentException("Invalid Resource " + currentResourceFolder
                        + " not included in " + rootPackagePath);
            }
        }
        processedResourceFiles++;
        logInfo(processedResourceFiles + "/" + expectedResourceFiles + " : Processing " + resourceFileInfo.inputFile);
        newFile.getParentFile().mkdirs();
        FileOutputStream o = new FileOutputStream(newFile);
        o.write(b);
        o.close();
    }

    private void preProcessResourceFile(File inputFile, List<ResourceFileInfo> list) throws IOException, ParseException {
        if (inputFile.getName().endsWith(".java~")) {
            return;
        }
        list.add(new ResourceFileInfo(inputFile));
    }

    private void processJavaFile(JavaClassInfo jci) throws IOException, ParseException {
        boolean someValidType = false;
        List<TypeDeclaration> types = jci.cu.getTypes();
        if (types != null) {
            for (TypeDeclaration typeDeclaration : types) {
                boolean ignore = false;
                if (!project.getTypeDeclarationFilter().accept(typeDeclaration)) {
                    ignore = true;
                }
                if (!ignore) {
                    someValidType = true;
                }
            }
        }
        if (!someValidType) {
            return;
        }
        processedTypes++;
        if (!project.getCompilationUnitFilters().accept(jci.cu)) {
            return;
        }
        CSharpVisitor visitor = new CSharpVisitor(project, typeManager, convertManager, jci.inputFile);
        logInfo(processedTypes + "/" + expectedTypes + " : Processing " + jci.inputFile);
        jci.cu.accept(visitor, null);

        TypeName tn = new ClassTypeName(visitor.getMainCSClassName());
        String mainClassName = tn.getSimpleName();
        String currentPackage = tn.getPackageName();
        String rootPackageName = visitor.getConvertManager().convertTypePackageName(project.getRootPackage());
        // the trailing dots compare whole names: Net.Sample.Kitchen is not in Net.Sample.Kit
        currentPackage = (currentPackage + ".").startsWith(rootPackageName + ".") ? currentPackage.substring(rootPackageName.length()) : "";
        File newFile = new File(project.getOutputFolder(), (currentPackage.replace('.', '/')) + '/' + mainClassName + ".cs");
        newFile.getParentFile().mkdirs();
        PrintStream ps = new PrintStream(newFile);
        writeCatridge(ps);
        ps.print(visitor.getSource());
        ps.close();
    }

    private static class ResourceCollection {
        List<ResourceFileInfo> resources = new ArrayList<>();
        List<JavaClassInfo> types = new ArrayList<>();
        List<JavaClassInfo> acceptedTypes = new ArrayList<>();
    }

    private static class ResourceInfo {
        File inputFile;

    }

    private static class ResourceFileInfo extends ResourceInfo {

        public ResourceFileInfo(File inputFile) {
            super();
            this.inputFile = inputFile;
        }

    }

    private static class JavaClassInfo extends ResourceInfo {
        CompilationUnit cu;


        public JavaClassInfo(File inputFile, CompilationUnit cu) {
            super();
            this.inputFile = inputFile;
            this.cu = cu;
        }
    }


    private void preProcessJavaFile(File inputFile, ResourceCollection collection) throws IOException, ParseException {
        FileInputStream in = null;
        CompilationUnit cu;
        try {
            in = new FileInputStream(inputFile);
            try {

                cu = JavaParser.parse(in);
            } catch (ParseException ee) {
                logWarn("Error Parsing " + inputFile);
                throw ee;
            }
            cu.setSourceFile(inputFile.getPath());
        } finally {
            if (in != null) {
                in.close();
            }
        }
        JavaClassInfo javaClassInfo = new JavaClassInfo(inputFile, cu);
        collection.types.add(javaClassInfo);
    }

    private void process(CsCustomFile customFile, int i, int max) throws IOException {
        String resourceName = customFile.getResourceName();
        String path = resourceName.replace('.', '/') + ".cs";
        InputStream s = this.getClass().getClassLoader().getResourceAsStream(path);
        Reader r = new InputStreamReader(s);
        File file = new File(project.getOutputFolder(), path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        logInfo(i + "/" + max + " : Processing " + file);
        // closing the reader closes the stream
        try (r; FileWriter ps = new FileWriter(file)) {
            writeCatridge(ps);
            char[] buffer = new char[1024];
            int len;
            while ((len = r.read(buffer)) > 0) {
                ps.write(buffer, 0, len);
            }
        }
    }

    private void process(CsTypeDeclaration csTypeDeclaration, int i, int max) throws IOException {
        String name = csTypeDeclaration.getName();
        String rootNamespace = convertManager.convertTypePackageName(project.getRootPackage());
        String rootNamespacePrefix = rootNamespace + ".";

        String path = name.startsWith(rootNamespacePrefix) ? name.substring(rootNamespacePrefix.length()) : csTypeDeclaration.getSimpleName();
        path = path.replace('.', '/');
        File file = new File(project.getOutputFolder(), path + ".cs");
        logInfo(i + "/" + max + " : Processing " + file);
        CSharpVisitor visitor = new CSharpVisitor(project, typeManager, convertManager, file);
        visitor.visit(csTypeDeclaration, null);
        file.getParentFile().mkdirs();
        PrintStream ps = new PrintStream(file);
        writeCatridge(ps);
        ps.print(visitor.getSource());
        ps.close();
    }

    protected void writeCatridge(PrintStream ps) {
        ps.println("/*********************************************************");
        ps.println(" *********************************************************");
        ps.println(" **   DO NOT EDIT                                       **");
        ps.println(" **                                                     **");
        ps.println(" **   THIS FILE HAS BEEN GENERATED AUTOMATICALLY         **");
        ps.println(" **   BY UPA PORTABLE GENERATOR                         **");
        ps.println(" **   (c) acme                                          **");
        ps.println(" **                                                     **");
        ps.println(" *********************************************************");
        ps.println(" ********************************************************/");
        ps.println("");
        ps.println("");
    }

    protected void writeCatridge(Writer ps) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        PrintStream pss = new PrintStream(o);
        writeCatridge(pss);
        pss.flush();
        ps.write(new String(o.toByteArray()));
    }

}
