/*
 * Converts accessor calls that take one argument into C# indexer reads. accept admits a call only
 * when it has exactly one argument. convert prints the receiver, or this when there is none,
 * followed by the argument in square brackets.
 */
package net.evdetix.j2cs.csharp.converters.methods;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;

public class MethodToReadIndexerConverter extends MethodConverter {

    public MethodToReadIndexerConverter(String type, String method) {
        super(type, method);
    }

    public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        // Rejecting a null argument list also keeps the loop in convert from iterating over null.
        if (n.getArgs() != null && n.getArgs().size() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Turns m.get(i) into m[i], and an unqualified get(i) into this[i]. The comma
     * loop could join several indexes, though accept admits just one.
     */
    public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        if (n.getScope() != null) {
            // Unlike the attribute converters, this converter does not parenthesise the receiver,
            // so a compound receiver is printed as it stands, directly before the bracket.
            n.getScope().accept(convertContext);
        } else {
            convertContext.getPrinter().print("this");
        }
        SourcePrinter printer = convertContext.getPrinter();
        printer.print("[");
        boolean first = true;
        for (Expression expression : n.getArgs()) {
            if (first) {
                first = false;
            } else {
                printer.print(",");
            }
            expression.accept(convertContext);
        }
        printer.print("]");
    }
}
