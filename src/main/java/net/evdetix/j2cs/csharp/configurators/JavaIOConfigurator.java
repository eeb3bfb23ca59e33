/*
 * Registers Java-to-C# translation rules for java.io readers, streams and files and for java.net
 * URL and URI with a ConvertManager. configure first runs configureFile, configureURL and
 * configureURI, then adds stream type mappings, PrintStream method renames and two constructor
 * converters. File, URL and URI all become C# string, so several methods print only their receiver
 * in parentheses, while others print a call to a static helper added to the context's util type.
 * That call is qualified with the util type's name when it has one. Every converter writes
 * straight to the context's printer, so the order of print calls is the order of the emitted C#
 * text.
 */
package net.evdetix.j2cs.csharp.configurators;

import java.util.List;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.CSharpVisitor;
import net.evdetix.j2cs.csharp.converters.ConstructorConverter;
import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodNameConverter;
import net.evdetix.j2cs.csharp.model.CsMethodInfoDeclaration;
import net.evdetix.j2cs.csharp.model.CsModifier;
import net.evdetix.j2cs.csharp.model.CsParamInfo;
import net.evdetix.j2cs.csharp.model.CsTypeDeclaration;
import net.evdetix.j2cs.model.ConstructorInfo;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.model.ParamInfo;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.parser.ast.expr.ObjectCreationExpr;
import net.evdetix.j2cs.project.ConvertConfigurator;

public class JavaIOConfigurator implements ConvertConfigurator {
    public void configure(final ConvertManager c) {
        configureFile(c);
        configureURL(c);
        configureURI(c);

        // InputStream and OutputStream both collapse onto the one C# Stream type, and PrintStream
        // and Writer both onto TextWriter, so code that tells them apart by type will no longer do
        // so after conversion.
        c.addTypeNameConverter("java.io.InputStream", "System.IO.Stream");
        c.addTypeNameConverter("java.io.OutputStream", "System.IO.Stream");
        c.addTypeNameConverter("java.io.PrintStream", "System.IO.TextWriter");
        c.addTypeNameCustomConverter("java.io.StreamTokenizer", "J2CS.IO.StreamTokenizer");
        c.addTypeNameConverter("java.io.Reader", "System.IO.TextReader");
        c.addTypeNameConverter("java.io.StringReader", "System.IO.StringReader");
        c.addTypeNameConverter("java.io.Writer", "System.IO.TextWriter");
        c.addTypeNameConverter("java.io.InputStreamReader", "System.IO.StreamReader");
        c.addTypeNameConverter("java.io.FileInputStream", "System.IO.FileStream");
        // BufferedReader maps to the same StreamReader as InputStreamReader, which is what lets
        // the InputStreamReader converter below drop the inner reader when one is wrapped in the
        // other.
        c.addTypeNameConverter("java.io.BufferedReader", "System.IO.StreamReader");
        // Applies to PrintStream receivers such as System.out, so System.out.println(x) is printed
        // with WriteLine on the mapped TextWriter.
        c.addMethodConverter(new MethodNameConverter("java.io.PrintStream", "println", "WriteLine"));
        c.addMethodConverter(new MethodNameConverter("java.io.PrintStream", "print", "Write"));
        // Handles every InputStreamReader creation, whatever its parameter list, because accept
        // only checks that the node is an object creation.
        c.addConstructorConverter(new ConstructorConverter("java.io.InputStreamReader") {
            @Override
            public boolean accept(final Node n, final ConstructorInfo constructor, final ConvertContext convertContext) {
                if (n instanceof ObjectCreationExpr) {
                    return true;
                }
                return false;
            }

            // A second constructor parameter is taken as a charset name and passed through
            // Encoding.GetEncoding, since StreamReader wants an Encoding object and not a string.
            public void convert(final ObjectCreationExpr n, final ConstructorInfo constructor, final ConvertContext convertContext) {
                TypeInfo[] parameterTypes = constructor.getParameterTypes();
                SourcePrinter printer = convertContext.getPrinter();
                CSharpVisitor visitor = convertContext.getVisitor();
                // The parent node is checked so that a reader created as the argument of another
                // reader creation can be flattened.
                Node parent = n.getParent();
                List<Expression> args = n.getArgs();
                Object arg = convertContext.getVisitorArg();
                if (parent instanceof ObjectCreationExpr) {
                    // The outer creation's type decides the case; if the type manager cannot
                    // resolve it (null), the full creation is printed as in the default path.
                    TypeInfo t = convertContext.getTypeManager().getType(parent, convertContext.getDeclarationContext());
                    if (t != null) {
                        // nested in another reader: the outer StreamReader takes the stream (and encoding) directly
                        if (t.getName().equals("java.io.InputStreamReader")
                                || t.getName().equals("java.io.BufferedReader")) {
                            // Only the stream and optional encoding are printed, so new
                            // BufferedReader(new InputStreamReader(in, "UTF-8")) feeds
                            // in,System.Text.Encoding.GetEncoding("UTF-8") straight into the outer
                            // StreamReader's argument list instead of nesting two readers.
                            args.get(0).accept(convertContext);
                            if (parameterTypes.length == 2) {
                                printer.print(",System.Text.Encoding.GetEncoding(");
                                args.get(1).accept(convertContext);
                                printer.print(")");
                            }
                            // Returning here is required; falling through would also print a
                            // second new ...(...) expression inside the outer argument list.
                            return;
                        }
                    }
                }

                {
                    // Default path: a standalone creation such as new InputStreamReader(in)
                    // becomes new plus the type as the visitor prints it, then (in).
                    printer.print("new ");
                    visitor.visitTypeArgs(n.getTypeArgs(), arg);
                    n.getType().accept(convertContext);
                    printer.print("(");
                    // The first argument is always read, which holds for every InputStreamReader
                    // constructor because each takes the source stream first.
                    args.get(0).accept(convertContext);
                    if (parameterTypes.length == 2) {
                        printer.print(",System.Text.Encoding.GetEncoding(");
                        args.get(1).accept(convertContext);
                        printer.print(")");
                    }
                    printer.print(")");
                }

            }
        }
        );
        // Only the single-argument String and File overloads are accepted; any other
        // FileInputStream constructor is left to whatever other converter accepts it.
        c.addConstructorConverter(new ConstructorConverter("java.io.FileInputStream") {
            @Override
            public boolean accept(final Node n, final ConstructorInfo constructor, final ConvertContext convertContext) {
                if (n instanceof ObjectCreationExpr) {
                    TypeInfo[] parameterTypes = constructor.getParameterTypes();
                    return parameterTypes.length == 1 &&
                            (
                                    parameterTypes[0].getName().equals("java.lang.String")
                                            ||
                                            parameterTypes[0].getName().equals("java.io.File")
                            );
                }
                return false;
            }

            public void convert(final ObjectCreationExpr n, final ConstructorInfo constructor, final ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                {
                    printer.print("new System.IO.FileStream");
                    printer.print("(");
                    List<Expression> args = n.getArgs();
                    // File is translated to string, so both accepted overloads print a path
                    // expression here and need no further conversion.
                    args.get(0).accept(convertContext);
                    // FileMode.Open makes the C# constructor fail when the file does not exist,
                    // just as the Java constructor does. Like Java, it only reads and lets others
                    // read and write the file meanwhile.
                    printer.print(",System.IO.FileMode.Open,System.IO.FileAccess.Read,System.IO.FileShare.ReadWrite");
                    printer.print(")");
                }
            }
        }
        );
    }

    /**
     * java.io.File becomes a plain string path, so each constructor and method below is rewritten
     * as string handling or as a System.IO static call on that path.
     */
    public void configureFile(final ConvertManager c) {
        c.addTypeNameConverter("java.io.File", "string");
        c.addConstructorConverter(new ConstructorConverter("java.io.File") {
            public void convert(final ObjectCreationExpr n, final ConstructorInfo constructor, final ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                ParamInfo[] parameters = constructor.getParameters();
                // new File("a.txt") prints as ("a.txt"), because the file object is now just its
                // path string.
                if (parameters.length == 1 && parameters[0].getType().getName().equals("java.lang.String")) {
                    printer.print("(");
                    n.getArgs().get(0).accept(convertContext);
                    printer.print(")");
                } else if (parameters.length == 1 && parameters[0].getType().getName().equals("java.net.URI")) {
                    printer.print("(");
                    n.getArgs().get(0).accept(convertContext);
                    printer.print(")");
                } else if (parameters.length == 2 &&
                        (parameters[0].getType().getName().equals("java.io.File") || parameters[0].getType().getName().equals("java.lang.String")
                        ) && parameters[1].getType().getName().equals("java.lang.String")) {
                    // new File(parent, child) with a File or String parent becomes a call to the
                    // ConcatFilePath helper, which is added to the util type on each such
                    // conversion.
                    CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                    // ConcatFilePath skips null or empty parts and joins the rest with a
                    // backslash; for example ("dir", "a.txt") gives dir\a.txt and ("", "a.txt")
                    // gives a.txt.
                    CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration("ConcatFilePath", CsModifier.PUBLIC | CsModifier.STATIC, true, new CsParamInfo[]{
                            new CsParamInfo("path", "string[]"),
                    }, null, "string",
                            "System.Text.StringBuilder s=new System.Text.StringBuilder();\n" +
                                    "foreach(var i in path)\n" +
                                    "{\n" +
                                    "  if(!(string.IsNullOrEmpty(i))){;\n" +
                                    "    if(s.Length>0){;\n" +
                                    "      s.Append(@\"\\\");\n" +
                                    "    };\n" +
                                    "    s.Append(i);\n" +
                                    "  };\n" +
                                    "}\n" +
                                    "return s.ToString();\n" +
                                    ""
                    );
                    utilCsTypeDeclaration.addMember(csMethod);
                    String csTypeName = utilCsTypeDeclaration.getName();
                    // With no util type name the helper is called unqualified, so it must then be
                    // visible from the calling code.
                    if (csTypeName != null) {
                        printer.print(csTypeName);
                        printer.print(".");
                    }
                    printer.print(csMethod.getName());
                    // The original constructor arguments are printed by the inherited
                    // visitArguments, so parent and child reach the helper in their Java order.
                    visitArguments(n, constructor, convertContext);
                } else {
                    // Any other File constructor, such as a parent with a URI or a different
                    // parameter count, stops conversion with this exception.
                    throw new IllegalArgumentException("Unsupported");
                }
            }
        }
        );

        // File.Exists is true only for files, which matches isFile returning false for
        // directories.
        c.addMethodConverter(new MethodConverter("java.io.File", "isFile") {
            public void convert(final MethodCallExpr n, final MethodInfo method, final ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("System.IO.File.Exists(");
                visitScope(n, method, convertContext);
                printer.print(")");
            }
        }
        );
        // exists is routed through a FileExists helper because File.Exists alone returns false for
        // a directory, whereas Java's exists is true for both.
        c.addMethodConverter(new MethodConverter("java.io.File", "exists") {
            public void convert(final MethodCallExpr n, final MethodInfo method, final ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration("FileExists", CsModifier.PUBLIC | CsModifier.STATIC, false, new CsParamInfo[]{
                        new CsParamInfo("path", "string"),
                }, null, "bool",
                        "return System.IO.File.Exists(path) || System.IO.Directory.Exists(path) ;\n"
                );
                utilCsTypeDeclaration.addMember(csMethod);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(csMethod.getName());
                printer.print("(");
                // visitScope prints the receiver File, which is now the path string passed to the
                // helper.
                visitScope(n, method, convertContext);
                printer.print(")");
            }
        }
        );
        // Directory.Exists is true only for directories, giving the same meaning as isDirectory.
        c.addMethodConverter(new MethodConverter("java.io.File", "isDirectory") {
            public void convert(final MethodCallExpr n, final MethodInfo method, final ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("System.IO.Directory.Exists(");
                visitScope(n, method, convertContext);
                printer.print(")");
            }
        }
        );
        // Path.GetFileName returns the last path segment, e.g. dir\a.txt gives a.txt.
        c.addMethodConverter(new MethodConverter("java.io.File", "getName") {
            public void convert(final MethodCallExpr n, final MethodInfo method, final ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("System.IO.Path.GetFileName(");
                visitScope(n, method, convertContext);
                printer.print(")");
            }
        }
        );
        // The path string is the file value itself; the parentheses keep the receiver expression
        // grouped wherever the result is used.
        c.addMethodConverter(new MethodConverter("java.io.File", "getPath") {
            public void convert(final MethodCallExpr n, final MethodInfo method, final ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("(");
                visitScope(n, method, convertContext);
                printer.print(")");
            }
        }
        );
        // File and URI are both strings, so toURI yields the path unchanged rather than a file:
        // URL.
        c.addMethodConverter(new MethodConverter("java.io.File", "toURI") {
            public void convert(final MethodCallExpr n, final MethodInfo method, final ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("(");
                visitScope(n, method, convertContext);
                printer.print(")");
            }
        }
        );
        c.addMethodConverter(new MethodConverter("java.io.File", "toURL") {
            public void convert(final MethodCallExpr n, final MethodInfo method, final ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("(");
                visitScope(n, method, convertContext);
                printer.print(")");
            }
        }
        );
        // GetFileSystemEntries returns the paths of both files and subdirectories, like listFiles,
        // but as strings.
        c.addMethodConverter(new MethodConverter("java.io.File", "listFiles") {
            public void convert(final MethodCallExpr n, final MethodInfo method, final ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("System.IO.Directory.GetFileSystemEntries(");
                visitScope(n, method, convertContext);
                printer.print(")");
            }
        }
        );
    }

    /**
     * URL becomes a string, so URL methods are rewritten as calls to static helpers taking that
     * string.
     */
    public void configureURL(final ConvertManager c) {
        c.addTypeNameConverter("java.net.URL", "string");
        // GetURLProtocol returns "" for a null or empty URL, "http" for an "http:" prefix and
        // "https" for an "https:" prefix. Any other prefix yields "file".
        c.addMethodConverter(new MethodConverter("java.net.URL", "getProtocol") {
            public void convert(final MethodCallExpr n, final MethodInfo method, final ConvertContext convertContext) {
                // The explicit file: branch returns the same value as the final else branch.
                CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration("GetURLProtocol", CsModifier.PUBLIC | CsModifier.STATIC, false, new CsParamInfo[]{
                        new CsParamInfo("url", "string"),
                }, null, "string", "" +
                        "if(string.IsNullOrEmpty(url)){" +
                        "  return \"\";\n" +
                        "}else if(url.StartsWith(\"file:\"))\n" +
                        "{\n" +
                        "  return \"file\";\n" +
                        "}else if(url.StartsWith(\"http:\"))\n" +
                        "{\n" +
                        "  return \"http\";\n" +
                        "}else if(url.StartsWith(\"https:\"))\n" +
                        "{\n" +
                        "  return \"https\";\n" +
                        "}else\n" +
                        "{\n" +
                        "  return \"file\";\n" +
                        "}\n"
                );
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                // The helper is added to the util type on each converted call, and the call is
                // then printed against it.
                utilCsTypeDeclaration.addMember(csMethod);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(csMethod.getName());
                printer.print("(");
                visitScope(n, method, convertContext);
                printer.print(")");
            }
        }
        );
        // openStream becomes OpenURLStream: an empty URL throws, file: URLs open a local file,
        // http and https use a web request and anything else is opened as a plain file path.
        c.addMethodConverter(new MethodConverter("java.net.URL", "openStream") {
            public void convert(final MethodCallExpr n, final MethodInfo method, final ConvertContext convertContext) {
                CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration("OpenURLStream", CsModifier.PUBLIC | CsModifier.STATIC, false, new CsParamInfo[]{
                        new CsParamInfo("url", "string"),
                }, null, "System.IO.Stream", "" +
                        "if(string.IsNullOrEmpty(url)){" +
                        "  throw new System.Exception(\"Empty URL\");\n" +
                        "}else if(url.StartsWith(\"file:\"))\n" +
                        "{\n" +
                        "  string localPath = url.Substring(url.StartsWith(\"file://\") ? \"file://\".Length : \"file:\".Length).Replace('/', System.IO.Path.DirectorySeparatorChar);\n" +
                        "  return new System.IO.FileStream(localPath, System.IO.FileMode.Open, System.IO.FileAccess.Read, System.IO.FileShare.ReadWrite);\n" +
                        "}else if(url.StartsWith(\"http:\") || url.StartsWith(\"https:\"))\n" +
                        "{\n" +
                        "  return System.Net.WebRequest.Create(url).GetResponse().GetResponseStream();\n" +
                        "}else\n" +
                        "{\n" +
                        "  return new System.IO.FileStream(url, System.IO.FileMode.Open, System.IO.FileAccess.Read, System.IO.FileShare.ReadWrite);\n" +
                        "}\n"
                );
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(csMethod);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(csMethod.getName());
                printer.print("(");
                visitScope(n, method, convertContext);
                printer.print(")");
            }
        }
        );
        // getPath becomes GetURLPath, which strips a file: prefix like OpenURLStream, extracts the
        // path part of http, https and ftp URLs, and returns any other string as it is.
        c.addMethodConverter(new MethodConverter("java.net.URL", "getPath") {
            public void convert(final MethodCallExpr n, final MethodInfo method, final ConvertContext convertContext) {
                CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration("GetURLPath", CsModifier.PUBLIC | CsModifier.STATIC, false, new CsParamInfo[]{
                        new CsParamInfo("url", "string"),
                }, null, "string", "" +
                        "if(string.IsNullOrEmpty(url)){" +
                        "  throw new System.Exception(\"Empty URL\");\n" +
                        "}else if(url.StartsWith(\"file:\"))\n" +
                        "{\n" +
                        "  return url.Substring(url.StartsWith(\"file://\") ? \"file://\".Length : \"file:\".Length).Replace('/', System.IO.Path.DirectorySeparatorChar);\n" +
                        "}else if(url.StartsWith(\"http:\"))\n" +
                        "{\n" +
                        "  return System.Text.RegularExpressions.Regex.Match(url, \"^[^:/?#]+:(//[^/?#]*)?([^?#]*)\").Groups[2].Value;\n" +
                        "}else if(url.StartsWith(\"https:\"))\n" +
                        "{\n" +
                        "  return System.Text.RegularExpressions.Regex.Match(url, \"^[^:/?#]+:(//[^/?#]*)?([^?#]*)\").Groups[2].Value;\n" +
                        "}else if(url.StartsWith(\"ftp:\"))\n" +
                        "{\n" +
                        "  return System.Text.RegularExpressions.Regex.Match(url, \"^[^:/?#]+:(//[^/?#]*)?([^?#]*)\").Groups[2].Value;\n" +
                        "}else\n" +
                        "{\n" +
                        "  return url;\n" +
                        "}\n"
                );
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(csMethod);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(csMethod.getName());
                printer.print("(");
                visitScope(n, method, convertContext);
                printer.print(")");
            }
        }
        );
        // URL and URI are both strings, so toURI is the same value in parentheses.
        c.addMethodConverter(new MethodConverter("java.net.URL", "toURI") {
            public void convert(final MethodCallExpr n, final MethodInfo method, final ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("(");
                visitScope(n, method, convertContext);
                printer.print(")");
            }
        }
        );
    }

    /**
     * URI shares the string mapping with File and URL, so conversions among the three reduce to
     * the same string value.
     */
    public void configureURI(final ConvertManager c) {
        c.addTypeNameConverter("java.net.URI", "string");
        // toURL prints the URI string unchanged, matching URL.toURI above.
        c.addMethodConverter(new MethodConverter("java.net.URI", "toURL") {
            public void convert(final MethodCallExpr n, final MethodInfo method, final ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("(");
                visitScope(n, method, convertContext);
                printer.print(")");
            }
        }
        );
    }
}
