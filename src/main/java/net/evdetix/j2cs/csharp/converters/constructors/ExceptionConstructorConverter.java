/*
 * Inserts a leading string message argument when a Throwable type whose constructor takes exactly
 * one Throwable is built in a java. package. accept checks this using the constructor's declaring
 * and parameter types, and for explicit this/super calls it uses the current type or its
 * supertype. The matching convert overload then prints either a C# constructor initializer or a
 * new expression. Both overloads print the original arguments with the message literal added in
 * front.
 */
package net.evdetix.j2cs.csharp.converters.constructors;

import java.util.ArrayList;
import java.util.List;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.CSharpVisitor;
import net.evdetix.j2cs.csharp.converters.ConstructorConverter;
import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.model.ConstructorInfo;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.ObjectCreationExpr;
import net.evdetix.j2cs.parser.ast.expr.StringLiteralExpr;
import net.evdetix.j2cs.parser.ast.stmt.ExplicitConstructorInvocationStmt;

/**
 * Converts calls to java.* exception constructors taking a single Throwable
 * by inserting a leading message argument:
 * <pre>
 *     this(cause) / super(cause)   ==> this("Error",cause) / base("Error",cause)
 *     new XXXException(cause)      ==> new XXXException("XXXException",cause)
 * </pre>
 */
public class ExceptionConstructorConverter extends ConstructorConverter {

    public ExceptionConstructorConverter(String type) {
        super(type);
    }

    @Override
    public boolean accept(Node node, ConstructorInfo constructor, ConvertContext context) {
        // The constructor must belong to a Throwable type and have exactly one parameter that is
        // itself assignable to Throwable, so (String) and (String, Throwable) constructors are
        // rejected.
        TypeInfo throwableType = constructor.getTypeManager().getType(Throwable.class);
        boolean takesOnlyCause = throwableType.isAssignableFrom(constructor.getDeclaringType())
                && constructor.getParameterTypes().length == 1
                && throwableType.isAssignableFrom(constructor.getParameterTypes()[0]);
        if (takesOnlyCause) {
            if (node instanceof ObjectCreationExpr) {
                // For a new expression, the java. prefix is tested on the full name of the created
                // type.
                TypeInfo thisType = context.getTypeManager().getType(node, context.getDeclarationContext());
                if (thisType.getName().startsWith("java.")) {
                    return true;
                }
            } else if (node instanceof ExplicitConstructorInvocationStmt) {
                TypeInfo thisType = context.getDeclarationContext().getTypeInfo();
                // this(...) runs a constructor of the current type and super(...) one of its
                // supertype, so the prefix test looks at whichever type's constructor is actually
                // invoked.
                boolean thisCall = ((ExplicitConstructorInvocationStmt) node).isThis();
                if (thisCall) {
                    if (thisType.getName().startsWith("java.")) {
                        return true;
                    }
                } else {
                    if (thisType.getSuperType().getName().startsWith("java.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void convert(ExplicitConstructorInvocationStmt n, ConstructorInfo constructor, ConvertContext convertContext, ConvertManager convertManager) {
        SourcePrinter printer = convertContext.getPrinter();
        CSharpVisitor visitor = convertContext.getVisitor();
        // The call becomes an initializer after the C# constructor signature, giving :
        // base("Error", cause) or : this("Error", cause).
        printer.print(" : ");
        if (n.isThis()) {
            visitor.visitTypeArgs(n.getTypeArgs(), convertContext.getVisitorArg());
            printer.print("this");
        } else {
            // A qualified call such as outer.super(cause) prints its qualifier before base.
            if (n.getExpr() != null) {
                n.getExpr().accept(convertContext);
                printer.print(".");
            }
            visitor.visitTypeArgs(n.getTypeArgs(), convertContext.getVisitorArg());
            printer.print("base");
        }
        // The arguments are copied into a new list so that inserting the message leaves the parsed
        // node's own list unchanged.
        List<Expression> newArgs = new ArrayList<Expression>(n.getArgs());
        // Constructor chaining always gets the fixed text Error, while new expressions use the
        // created type's name.
        newArgs.add(0, new StringLiteralExpr(-1, -1, -1, -1, null, "Error"));
        visitor.visitArguments(newArgs, convertContext.getVisitorArg());
    }

    @Override
    public void convert(ObjectCreationExpr n, ConstructorInfo constructor, ConvertContext convertContext) {
        SourcePrinter printer = convertContext.getPrinter();
        CSharpVisitor visitor = convertContext.getVisitor();
        printer.print("new ");
        Object arg = convertContext.getVisitorArg();
        visitor.visitTypeArgs(n.getTypeArgs(), arg);
        n.getType().accept(convertContext);
        List<Expression> newArgs = new ArrayList<Expression>(n.getArgs());
        TypeInfo thisType = convertContext.getTypeManager().getType(n, convertContext.getDeclarationContext());
        // The message is the created type's simple name, so new java.io.IOException(e) gets the
        // argument list ("IOException", e).
        newArgs.add(0, new StringLiteralExpr(-1, -1, -1, -1, null, thisType.getTypeName().getSimpleName()));
        visitor.visitArguments(newArgs, arg);
        // An anonymous class body follows the arguments, with its members printed indented inside
        // braces.
        if (n.getAnonymousClassBody() != null) {
            printer.println(" {");
            printer.indent();
            visitor.visitMembers(n.getAnonymousClassBody(), arg);
            printer.unindent();
            printer.print("}");
        }
    }

}
