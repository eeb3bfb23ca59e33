/*
 * Maps Java exception types and Throwable methods onto .NET exceptions. Most exception names
 * collapse to System.Exception, and a few map to a specific .NET type. Throwable accessors become
 * Exception properties, and printStackTrace becomes a console write of the exception. Constructor
 * converters rewrite new and explicit-constructor calls for several exception types;
 * ArrayIndexOutOfBoundsException gets a converter that builds a message from its int index.
 */
package net.evdetix.j2cs.csharp.configurators;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.CSharpVisitor;
import net.evdetix.j2cs.csharp.converters.ConstructorConverter;
import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.csharp.converters.constructors.ExceptionConstructorConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodToGetAttributeConverter;
import net.evdetix.j2cs.model.ConstructorInfo;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.parser.ast.expr.ObjectCreationExpr;
import net.evdetix.j2cs.parser.ast.stmt.ExplicitConstructorInvocationStmt;
import net.evdetix.j2cs.project.ConvertConfigurator;

public class JavaExceptionConfigurator implements ConvertConfigurator {

    public JavaExceptionConfigurator() {
    }

    public void configure(ConvertManager c) {

        // After this mapping, distinct Java types such as IllegalStateException and
        // NumberFormatException share the C# name System.Exception. Only IOException,
        // NullPointerException, IllegalArgumentException, the two index exceptions and
        // ClassCastException map to more specific .NET types.
        c.addTypeNameConverter("java.lang.Error", "System.Exception");
        c.addTypeNameConverter("java.lang.RuntimeException", "System.Exception");
        c.addTypeNameConverter("java.lang.Exception", "System.Exception");
        c.addTypeNameConverter("java.lang.Throwable", "System.Exception");
        c.addTypeNameConverter("java.lang.CloneNotSupportedException", "System.Exception");
        c.addTypeNameConverter("java.lang.NoSuchMethodException", "System.Exception");
        c.addTypeNameConverter("java.lang.IllegalAccessException", "System.Exception");
        c.addTypeNameConverter("java.lang.InstantiationException", "System.Exception");
        c.addTypeNameConverter("java.lang.reflect.InvocationTargetException", "System.Exception");
        c.addTypeNameConverter("java.lang.UnsupportedOperationException", "System.Exception");
        c.addTypeNameConverter("java.util.NoSuchElementException", "System.Exception");
        c.addTypeNameConverter("java.lang.NumberFormatException", "System.Exception");
        c.addTypeNameConverter("java.lang.ClassNotFoundException", "System.Exception");
        c.addTypeNameConverter("java.io.IOException", "System.IO.IOException");
        c.addTypeNameConverter("java.lang.NullPointerException", "System.NullReferenceException");
        c.addTypeNameConverter("java.lang.IllegalArgumentException", "System.ArgumentException");
        c.addTypeNameConverter("java.lang.IndexOutOfBoundsException", "System.IndexOutOfRangeException");
        c.addTypeNameConverter("java.lang.ArrayIndexOutOfBoundsException", "System.IndexOutOfRangeException");
        c.addTypeNameConverter("java.lang.ClassCastException", "System.InvalidCastException");
        c.addTypeNameConverter("java.io.UnsupportedEncodingException", "System.Exception");
        c.addTypeNameConverter("java.net.MalformedURLException", "System.Exception");
        c.addTypeNameConverter("java.net.URISyntaxException", "System.Exception");
        c.addTypeNameConverter("java.lang.IllegalStateException", "System.Exception");
        c.addTypeNameConverter("java.text.ParseException", "System.Exception");



        // getMessage and getLocalizedMessage both read Message. getCause and
        // InvocationTargetException.getTargetException both read InnerException.
        c.addMethodConverter(new MethodToGetAttributeConverter("java.lang.Throwable", "getMessage", "Message"));
        c.addMethodConverter(new MethodToGetAttributeConverter("java.lang.Throwable", "getCause", "InnerException"));
        c.addMethodConverter(new MethodToGetAttributeConverter("java.lang.Throwable", "getLocalizedMessage", "Message"));
        c.addMethodConverter(new MethodToGetAttributeConverter("java.lang.reflect.InvocationTargetException", "getTargetException", "InnerException"));
        c.addMethodConverter(new MethodConverter("java.lang.Throwable", "printStackTrace") {

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("System.Console.WriteLine(");
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                } else {
                    printer.print("this");
                }
                printer.print(")");
            }
        });

        c.addConstructorConverter(new ConstructorConverter("java.lang.ArrayIndexOutOfBoundsException") {

            @Override
            public boolean accept(Node n, ConstructorInfo constructor, ConvertContext convertContext) {
                if (n instanceof ObjectCreationExpr) {
                    return constructor.getParameterTypes().length == 1
                            && constructor.getParameterTypes()[0].getName().equals("int");
                }
                return false;
            }

            public void convert(ExplicitConstructorInvocationStmt stmt, ConstructorInfo constructor, ConvertContext convertContext, ConvertManager convertManager) {
                super.convert(stmt, constructor, convertContext, convertManager);
            }

            // The int index becomes a message string. For index 5 the text is "Invalid Index 5".
            // The parentheses around the argument keep an expression like i+1 numeric, giving
            // "Invalid Index 6" rather than "Invalid Index 51".
            public void convert(ObjectCreationExpr n, ConstructorInfo constructor, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                CSharpVisitor visitor = convertContext.getVisitor();
                printer.print("new ");
                visitor.visitTypeArgs(n.getTypeArgs(), convertContext.getVisitorArg());
                n.getType().accept(convertContext);
                printer.print("(\"Invalid Index \"+(");
                n.getArgs().get(0).accept(convertContext);
                printer.print("))");
            }
        });
        // Class.getName supplies the JDK's fully qualified names, for example
        // "java.lang.IllegalArgumentException", as the keys for these converters.
        c.addConstructorConverter(new ExceptionConstructorConverter(IllegalArgumentException.class.getName()));
        c.addConstructorConverter(new ExceptionConstructorConverter(NullPointerException.class.getName()));
        c.addConstructorConverter(new ExceptionConstructorConverter(IndexOutOfBoundsException.class.getName()));
        c.addConstructorConverter(new ExceptionConstructorConverter(Exception.class.getName()));
        c.addConstructorConverter(new ExceptionConstructorConverter(RuntimeException.class.getName()));
        c.addConstructorConverter(new ExceptionConstructorConverter(CloneNotSupportedException.class.getName()));

        c.addConstructorConverter(new ExceptionConstructorConverter(null));

    }
}
