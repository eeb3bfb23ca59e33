/*
 * Converts calls with two or more arguments into C# indexer assignments. Every argument except the
 * last becomes an index, and the last is the assigned value. So m.put(k, v) prints m[k]=v, and an
 * unqualified call uses this as the receiver.
 */
package net.evdetix.j2cs.csharp.converters.methods;

import java.util.List;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;

public class MethodToWriteIndexerConverter extends MethodConverter {

    public MethodToWriteIndexerConverter(String type, String method) {
        super(type, method);
    }

    public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        // At least two arguments are needed so that there is one index and one value; with only
        // one, the brackets would be empty.
        if (n.getArgs() != null && n.getArgs().size() > 1) {
            return true;
        }
        return false;
    }

    public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        SourcePrinter printer = convertContext.getPrinter();
        if (n.getScope() != null) {
            n.getScope().accept(convertContext);
        } else {
            printer.print("this");
        }
        printer.print("[");
        boolean first = true;
        List<Expression> args = n.getArgs();
        // Stops before the last argument, so for arguments (i, j, v) the brackets contain i,j.
        for (int i = 0; i < args.size() - 1; i++) {
            Expression expression = args.get(i);
            if (first) {
                first = false;
            } else {
                printer.print(",");
            }
            expression.accept(convertContext);
        }
        printer.print("]=");
        args.get(args.size() - 1).accept(convertContext);
    }
}
