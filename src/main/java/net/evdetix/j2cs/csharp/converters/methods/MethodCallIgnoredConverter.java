/*
 * Drops a call that has no arguments and keeps only its receiver, so a.m() is printed as a and an
 * unqualified m() as this. Calls with one or more arguments are not accepted.
 */
package net.evdetix.j2cs.csharp.converters.methods;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;

public class MethodCallIgnoredConverter extends MethodConverter {

    public MethodCallIgnoredConverter(String type, String method) {
        super(type, method);
    }

    public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        if (n.getArgs() == null || n.getArgs().size() == 0) {
            return true;
        }
        return false;
    }

    public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        SourcePrinter printer = convertContext.getPrinter();
        if (n.getScope() != null) {
            n.getScope().accept(convertContext);
        } else {
            // Without a receiver the call targeted the current object, so this stands in for it.
            printer.print("this");
        }
    }
}
