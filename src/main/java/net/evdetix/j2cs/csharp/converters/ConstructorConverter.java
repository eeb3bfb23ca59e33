/*
 * Base class for rules that turn Java constructor calls into C# source. It writes the text
 * straight into the context's printer. An explicit this(...) or super(...) call becomes a C#
 * constructor initializer. A new expression is printed in three steps, each a protected hook a
 * subclass can override: type arguments, type name, then argument list. The argument step can
 * repack Java varargs into an explicit C# array. All output goes to the same printer in call
 * order, so the hooks must run in the order convert calls them.
 */
package net.evdetix.j2cs.csharp.converters;

import java.util.Collections;
import java.util.List;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.csharp.CSharpHelper;
import net.evdetix.j2cs.csharp.CSharpVisitor;
import net.evdetix.j2cs.model.ConstructorInfo;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.DeclarationContext;
import net.evdetix.j2cs.model.DeclarationInfo;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.model.ParamInfo;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.NameExpr;
import net.evdetix.j2cs.parser.ast.expr.ObjectCreationExpr;
import net.evdetix.j2cs.parser.ast.stmt.ExplicitConstructorInvocationStmt;

@SuppressWarnings({"unchecked","rawtypes"})
public abstract class ConstructorConverter {

    // The name of the Java type whose constructors this converter handles, exposed through
    // getType.
    private String type;
    // When set and the constructor is varargs, visitArguments builds the trailing array itself
    // instead of passing the arguments through.
    protected boolean noVarArg;

    protected ConstructorConverter(String type) {
        this.type = type;
    }

    // The base rule matches every node. A subclass narrows this to pick which constructor calls it
    // converts.
    public boolean accept(Node node, ConstructorInfo constructor, ConvertContext convertContext) {
        return true;
    }

    // C# puts a delegating constructor call after the signature, as ": this(...)" or ":
    // base(...)". The printer must therefore already be at the end of the constructor header.
    public void convert(ExplicitConstructorInvocationStmt stmt, ConstructorInfo constructor, 
            ConvertContext convertContext,
            ConvertManager convertManager
            ) 
    {
        CSharpVisitor visitor = convertContext.getVisitor();
        SourcePrinter printer = convertContext.getPrinter();
        printer.print(" : ");
        if (stmt.isThis()) {
            visitor.visitTypeArgs(stmt.getTypeArgs(), convertContext.getVisitorArg());
            printer.print("this");
        } else {
            // A qualified super call such as outer.super(...) keeps its qualifier, printed before
            // "base".
            if (stmt.getExpr() != null) {
                stmt.getExpr().accept(convertContext);
                printer.print(".");
            }
            visitor.visitTypeArgs(stmt.getTypeArgs(), convertContext.getVisitorArg());
            printer.print("base");
        }
        visitor.visitArguments(stmt.getArgs(), convertContext.getVisitorArg());
    }

    // Emits "new", then type arguments, type name and arguments in that order. The printed text
    // depends on this sequence.
    public void convert(ObjectCreationExpr n, ConstructorInfo constructor, ConvertContext convertContext) {

        SourcePrinter printer = convertContext.getPrinter();

        printer.print("new ");
        visitTypeVarTypes(n, constructor, convertContext);
        visitTypeName(n, constructor, convertContext);
        visitArguments(n, constructor, convertContext);
    }

    protected void visitTypeName(ObjectCreationExpr n, ConstructorInfo constructor, ConvertContext convertContext) {
        n.getType().accept(convertContext);
    }

    protected void visitTypeVarTypes(ObjectCreationExpr n, ConstructorInfo constructor, ConvertContext convertContext) {
        CSharpVisitor visitor = convertContext.getVisitor();
        Object visitorArg = convertContext.getVisitorArg();
        visitor.visitTypeArgs(n.getTypeArgs(), visitorArg);
    }

    // Chooses between plain argument forwarding and an explicit array for the varargs parameter,
    // based on how many arguments are given and their types.
    protected void visitArguments(ObjectCreationExpr n, final ConstructorInfo constructor, ConvertContext convertContext) {
        CSharpVisitor visitor = convertContext.getVisitor();
        SourcePrinter printer = convertContext.getPrinter();
        TypeManager typeManager = convertContext.getTypeManager();
        DeclarationContext declarationContext = convertContext.getDeclarationContext();
        Object visitorArg = convertContext.getVisitorArg();
        
        List<Expression> args = n.getArgs();
        if (constructor.isVarArgs() && isNoVarArg()) {
            // A call with no arguments can yield a null list. It is treated as empty so the size
            // checks below still work.
            if (args == null) {
                args = Collections.EMPTY_LIST;
            }
            printer.print("(");
            int expectedLength = constructor.getParameters().length;
            int foundLength = args.size();
            // Fewer arguments than parameters means the varargs part was left empty. With
            // parameters (String, Object...) and the call new X("a"), this prints ("a", new T[0]),
            // where T is the component type of the last parameter.
            if (foundLength < expectedLength) {
                for (int i = 0; i < args.size(); i++) {
                    Expression e = args.get(i);
                    e.accept(convertContext);
                    printer.print(", ");
                }
                printer.print("new ");
                ParamInfo paramInfo = constructor.getParameters()[constructor.getParameters().length - 1];
                visitor.visit(typeManager.getType(paramInfo.getType().getComponentType()), n, visitorArg);
                printer.print("[0]");
            } else if (foundLength == expectedLength && (typeManager.getType(args.get(constructor.getParameters().length - 1), declarationContext) == null || constructor.getParameters()[constructor.getParameters().length - 1].getType().getArrayDimensions() == typeManager.getType(args.get(constructor.getParameters().length - 1), declarationContext).getTypeName().getArrayDimensions())) {
                for (int i = 0; i < args.size(); i++) {
                    if (i > 0) {
                        printer.print(", ");
                    }
                    Expression e = args.get(i);
                    e.accept(convertContext);
                }
            } else {
                // Otherwise the extra arguments are packed into an array initializer. For two
                // parameters and four arguments (a, b, c, d), a is printed first, then new T[]{b,
                // c, d}, where T[] is the parameter's array type.
                for (int i = 0; i < expectedLength - 1; i++) {
                    Expression e = args.get(i);
                    e.accept(convertContext);
                    printer.print(", ");
                }
                printer.print("new ");
                ParamInfo paramInfo = constructor.getParameters()[constructor.getParameters().length - 1];
                visitor.visit(typeManager.getType(paramInfo.getType()), n, visitorArg);
                printer.print("{");
                for (int i = expectedLength - 1; i < args.size(); i++) {
                    if (i > expectedLength - 1) {
                        printer.print(", ");
                    }
                    Expression e = args.get(i);
                    e.accept(convertContext);
                }
                printer.print("}");
            }
            printer.print(")");
        } else {
            // Not varargs, or repacking is off, so the visitor prints the argument list as
            // written.
            visitor.visitArguments(args, visitorArg);
        }
    }

    // Prints the qualifier before a created type. A name that resolves to a type with that same
    // simple name is treated as a type reference and printed as the converted C# type name. Any
    // other scope is printed as an expression.
    protected void visitScope(ObjectCreationExpr n, MethodInfo method, ConvertContext convertContext
            ) 
    {
        SourcePrinter printer = convertContext.getPrinter();
        TypeManager typeManager = convertContext.getTypeManager();
        DeclarationContext declarationContext = convertContext.getDeclarationContext();
        ConvertManager convertManager = convertContext.getConvertManager();
        DeclarationInfo declarationInfo = convertContext.getDeclarationInfo();
        
        Expression scope = n.getScope();
        if (scope != null) {
            boolean processed = false;
            if (scope instanceof NameExpr) {
                TypeInfo typeOf = typeManager.getType(scope, declarationContext);
                if (typeOf.getTypeName().getSimpleName().equals(((NameExpr) scope).getName())) {
                    printer.print(convertManager.javaTypeToString(typeOf.getTypeName(), convertContext));
                    printer.print(".");
                    processed = true;
                }
            }
            if (!processed) {
                scope.accept(convertContext);
                printer.print(".");
            }
        } else {
            // With no explicit scope, a declaration nested deeper than the top level is qualified
            // through the outer-instance variable name from CSharpHelper.
            if (declarationInfo.getDeclarationDepth() > 0) {
                printer.print(CSharpHelper.OUTER_TYPE_VAR);
                printer.print(".");
            }
        }
    }

    public String getType() {
        return type;
    }

    public boolean isNoVarArg() {
        return noVarArg;
    }

}
