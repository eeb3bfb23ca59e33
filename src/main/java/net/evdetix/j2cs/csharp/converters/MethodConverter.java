/*
 * Prints a Java method call as C# source. convert writes an optional receiver and dot, then the
 * method name from the code style, then explicit or inferred generic type arguments, then the
 * argument list. prepareMethodCallExpr records an expected type on each argument expression in the
 * type manager from the call's resolved argument types. It splits varargs calls into the same
 * three cases that visitArguments uses when printing. When noVarArg is set and the callee is
 * varargs, the varargs parameter is given an explicit array instead of a spread list; subclasses
 * narrow accept and override the protected visit steps.
 */
package net.evdetix.j2cs.csharp.converters;

import java.util.Collections;
import java.util.List;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.csharp.CSharpHelper;
import net.evdetix.j2cs.csharp.CSharpVisitor;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.DeclarationContext;
import net.evdetix.j2cs.model.DeclarationInfo;
import net.evdetix.j2cs.model.DefTypeName;
import net.evdetix.j2cs.model.MethodActualTypes;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.model.ParamInfo;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.parser.ast.expr.NameExpr;
import net.evdetix.j2cs.project.CodeStyle;

public abstract class MethodConverter {
    /**
     * Set by the constructor and returned unchanged by getMethod and getType; nothing else in this
     * class reads them.
     */
    private String method;
    private String type;
    /**
     * Left false by the constructor; when a subclass sets it, varargs calls are printed with their
     * trailing arguments packed into an explicit array.
     */
    protected boolean noVarArg;

    protected MethodConverter(String type, String method) {
        this.method = method;
        this.type = type;
    }

    public boolean isNoVarArg() {
        return noVarArg;
    }

    /**
     * The default claims every call; subclasses override it to decide whether this converter
     * handles a given call.
     */
    public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        return true;
    }

    /**
     * The dot is printed only when visitScope wrote a receiver, and type arguments must come
     * between the name and the argument list, giving output such as list.Get<int>(x).
     */
    public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        if (visitScope(n, method, convertContext)) {
            convertContext.getPrinter().print(".");
        }
        visitMethodName(n, method, convertContext);
        visitMethodVarTypes(n, method, convertContext);
        visitArguments(n, method, convertContext);
    }

    protected void visitMethodName(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        SourcePrinter printer = convertContext.getPrinter();
        CodeStyle codeStyle = convertContext.getCodeStyle();
        printer.print(codeStyle.getMethodName(method));
    }

    protected void visitArguments(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        CSharpVisitor visitor = convertContext.getVisitor();
        SourcePrinter printer = convertContext.getPrinter();
        TypeManager typeManager = convertContext.getTypeManager();
        DeclarationContext declarationContext = convertContext.getDeclarationContext();
        Object arg = convertContext.getVisitorArg();
        List<Expression> args = n.getArgs();
        // The packing path applies only when the callee is varargs and this converter has noVarArg
        // set; any other call takes the else branch.
        if (method.isVarArgs() && isNoVarArg()) {
            // getArgs yields null for a call with no arguments, so it is replaced by an empty list
            // to keep the size checks below working.
            if (args == null) {
                args = Collections.EMPTY_LIST;
            }
            printer.print("(");
            // expectedLength counts the declared parameters including the varargs array, so f(int
            // a, String... rest) has 2.
            int expectedLength = method.getParameters().length;
            int foundLength = args.size();
            // Worked case: f(1) against those 2 parameters has foundLength 1, so the output is
            // f(1, new String[0]).
            if (foundLength < expectedLength) {
                // no vararg value given: pass an empty array
                for (int i = 0; i < args.size(); i++) {
                    Expression e = args.get(i);
                    e.accept(convertContext);
                    printer.print(", ");
                }
                printer.print("new ");
                // The type after new is the component type of the last parameter, so a String...
                // parameter produces String followed by [0].
                ParamInfo p = method.getParameters()[method.getParameters().length - 1];
                visitor.visit(
                        typeManager.getType(p.getType().getComponentType()),
                        n, arg);
                printer.print("[0]");
            } else if (foundLength == expectedLength && (typeManager.getType(args.get(method.getParameters().length - 1), declarationContext) == null || method.getParameters()[method.getParameters().length - 1].getType().getArrayDimensions() == typeManager.getType(args.get(method.getParameters().length - 1), declarationContext).getTypeName().getArrayDimensions())) {
                // last argument already is the array
                for (int i = 0; i < args.size(); i++) {
                    if (i > 0) {
                        printer.print(", ");
                    }
                    Expression e = args.get(i);
                    // The expected type is stored before accept, so it is in place while the
                    // argument is printed.
                    typeManager.setExpectedType(args.get(i), typeManager.getType(method.getParameters()[i].getType()));
                    e.accept(convertContext);
                }
            } else {
                // wrap the trailing arguments into an explicit array
                for (int i = 0; i < expectedLength - 1; i++) {
                    Expression e = args.get(i);
                    typeManager.setExpectedType(args.get(i), typeManager.getType(method.getParameters()[i].getType()));
                    e.accept(convertContext);
                    printer.print(", ");
                }
                // This covers extra arguments, or a last argument whose array depth differs; f(1,
                // "a", "b") becomes f(1, new String[]{"a", "b"}), because the array type itself is
                // printed before the brace.
                printer.print("new ");
                ParamInfo p = method.getParameters()[method.getParameters().length - 1];
                visitor.visit(
                        typeManager.getType(p.getType()),
                        n, arg);
                printer.print("{");
                // Index expectedLength - 1 is the first packed element, so no separator is printed
                // before it, and each packed element expects the component type.
                for (int i = expectedLength - 1; i < args.size(); i++) {
                    if (i > expectedLength - 1) {
                        printer.print(", ");
                    }
                    Expression e = args.get(i);
                    typeManager.setExpectedType(args.get(i), typeManager.getType(p.getType().getComponentType()));
                    e.accept(convertContext);
                }
                printer.print("}");
            }
            printer.print(")");

        } else {
            // Without packing, each argument expects the actual type resolved for the call at the
            // same index, and the visitor then prints the whole list.
            if (args != null) {
                for (int i = 0; i < args.size(); i++) {
                    typeManager.setExpectedType(args.get(i), n.getMethodActualTypes().getArgumentTypes()[i]);
                }
            }
            visitor.visitArguments(args, arg);
        }
    }

    /**
     * Must follow the same split as visitArguments so that each expression gets an expected type
     * matching how it will be printed; here the types come from getMethodActualTypes rather than
     * the declared parameters.
     */
    public void prepareMethodCallExpr(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        TypeManager typeManager = convertContext.getTypeManager();
        DeclarationContext declarationContext = convertContext.getDeclarationContext();
        MethodActualTypes methodActualTypes = typeManager.getMethodActualTypes(n, declarationContext);
        List<Expression> args = n.getArgs();
        if (method.isVarArgs() && isNoVarArg()) {
            if (args == null) {
                args = Collections.EMPTY_LIST;
            }
            int expectedLength = method.getParameters().length;
            int foundLength = args.size();
            // With too few arguments, only the given ones get expected types, because the empty
            // array printed later has no expression to annotate.
            if (foundLength < expectedLength) {
                for (int i = 0; i < args.size(); i++) {
                    Expression e = args.get(i);
                    typeManager.setExpectedType(e, methodActualTypes.getArgumentTypes()[i]);
                }
            } else if (foundLength == expectedLength && (typeManager.getType(args.get(method.getParameters().length - 1), declarationContext) == null || method.getParameters()[method.getParameters().length - 1].getType().getArrayDimensions() == typeManager.getType(args.get(method.getParameters().length - 1), declarationContext).getTypeName().getArrayDimensions())) {
                for (int i = 0; i < args.size(); i++) {
                    Expression e = args.get(i);
                    typeManager.setExpectedType(e, methodActualTypes.getArgumentTypes()[i]);
                }
            } else {
                for (int i = 0; i < expectedLength - 1; i++) {
                    Expression e = args.get(i);
                    typeManager.setExpectedType(e, methodActualTypes.getArgumentTypes()[i]);
                }
                for (int i = expectedLength - 1; i < args.size(); i++) {
                    Expression e = args.get(i);
                    // Every trailing argument shares the component of the last actual type, so
                    // each argument packed into a String[] slot expects String.
                    typeManager.setExpectedType(e, methodActualTypes.getArgumentTypes()[expectedLength - 1].getComponentType());
                }
            }
        } else {
            if (args != null) {
                for (int i = 0; i < args.size(); i++) {
                    typeManager.setExpectedType(args.get(i), methodActualTypes.getArgumentTypes()[i]);
                }
            }
        }
    }

    /**
     * Explicit type arguments from the source are printed as written. Otherwise each entry of
     * getVarTypes is converted and printed in angle brackets, such as <string, int>, and nothing
     * is printed when the array is empty.
     */
    protected void visitMethodVarTypes(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        if (n.getTypeArgs() != null) {
            CSharpVisitor visitor = convertContext.getVisitor();
            Object arg = convertContext.getVisitorArg();
            visitor.visitTypeArgs(n.getTypeArgs(), arg);
        } else {
            SourcePrinter printer = convertContext.getPrinter();
            ConvertManager convertManager = convertContext.getConvertManager();
            DefTypeName[] methodTypeInference = method.getVarTypes();
            if (methodTypeInference.length > 0) {
                printer.print("<");
                for ( int i = 0; i < methodTypeInference.length; i++) {
                    if (i > 0) {
                        printer.print(", ");
                    }
                    DefTypeName info=methodTypeInference[i];
                    String s = convertManager.javaTypeToString(info.getValue(), convertContext);
                    printer.print(s);
                }
                printer.print(">");
            }
        }
    }

    /**
     * Returns whether a receiver was printed, which tells convert to add the dot.
     */
    protected boolean visitScope(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        SourcePrinter printer = convertContext.getPrinter();
        TypeManager typeManager = convertContext.getTypeManager();
        DeclarationContext declarationContext = convertContext.getDeclarationContext();
        ConvertManager convertManager = convertContext.getConvertManager();
        DeclarationInfo declarationInfo = convertContext.getDeclarationInfo();

        Expression scope = n.getScope();
        boolean needDot = false;
        if (scope != null) {
            boolean processed = false;
            if (scope instanceof NameExpr) {
                // a scope naming a type is printed as the converted type name
                TypeInfo typeOf = typeManager.getType(scope, declarationContext);
                // The scope counts as a type only when its name equals the simple name of its
                // resolved type; a variable such as items of type List fails the test and is
                // printed as an ordinary expression.
                if (typeOf.getTypeName().getSimpleName().equals(((NameExpr) scope).getName())) {
                    printer.print(convertManager.javaTypeToString(typeOf.getTypeName(), convertContext));
                    needDot = true;
                    processed = true;
                }
            }
            if (!processed) {
                scope.accept(convertContext);
                needDot = true;
            }
        } else {
            // An unqualified call at declaration depth above zero is routed through
            // CSharpHelper.OUTER_TYPE_VAR; at depth zero nothing is printed and no dot follows.
            if (declarationInfo.getDeclarationDepth() > 0) {
                printer.print(CSharpHelper.OUTER_TYPE_VAR);
                needDot = true;
            }
        }
        return needDot;
    }

    public String getMethod() {
        return method;
    }

    public String getType() {
        return type;
    }
}
