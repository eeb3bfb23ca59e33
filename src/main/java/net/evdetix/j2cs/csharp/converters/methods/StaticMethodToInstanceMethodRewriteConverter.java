/*
 * Turns a static helper call into an instance call on its first argument. With newName Trim,
 * Util.trim(s, c) is printed as s.Trim(c). accept requires a static target and at least one
 * argument. convert prints that first argument, a dot, the new name and the type arguments, then
 * the remaining arguments in parentheses.
 */
package net.evdetix.j2cs.csharp.converters.methods;

import java.util.ArrayList;
import java.util.List;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.CSharpVisitor;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.parser.ast.body.ModifierSet;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;

public class StaticMethodToInstanceMethodRewriteConverter extends MethodConverter {
    String newName;

    public StaticMethodToInstanceMethodRewriteConverter(String clazz, String method, String newName) {
        super(clazz, method);
        this.newName = newName;
    }

    /**
     * Only static methods qualify, and only calls with at least one argument to serve as receiver,
     * since convert reads index 0.
     */
    public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        return ModifierSet.isStatic(method.getModifiers()) && n.getArgs() != null && !n.getArgs().isEmpty();
    }

    public String getNewName() {
        return newName;
    }

    public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        CSharpVisitor visitor = convertContext.getVisitor();
        SourcePrinter printer = convertContext.getPrinter();
        List<Expression> args = n.getArgs();
        // the first argument becomes the receiver of the instance call
        args.get(0).accept(convertContext);
        printer.print(".");
        printer.print(newName);
        visitor.visitTypeArgs(n.getTypeArgs(), convertContext.getVisitorArg());
        printer.print("(");
        // The arguments are copied into a new list before index 0 is removed, so the call node's
        // own argument list stays unchanged.
        List<Expression> rest = new ArrayList<Expression>(args);
        rest.remove(0);
        for (int i = 0; i < rest.size(); i++) {
            // A separator goes before every argument except the first, so a call with a single
            // argument prints empty parentheses, e.g. s.Trim().
            if (i > 0) {
                printer.print(", ");
            }
            rest.get(i).accept(convertContext);
        }
        printer.print(")");
    }
}
