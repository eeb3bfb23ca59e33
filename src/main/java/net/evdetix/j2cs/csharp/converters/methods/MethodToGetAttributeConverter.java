/*
 * Maps a getter call with no arguments onto a C# property read. a.getX() becomes (a).X, where X is
 * the configured attribute or, when that is null, the Java method name itself.
 */
package net.evdetix.j2cs.csharp.converters.methods;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;

public class MethodToGetAttributeConverter extends MethodConverter {
    private String attribute;

    public MethodToGetAttributeConverter(String type, String method, String attribute) {
        super(type, method);
        this.attribute = attribute;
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
            // Parentheses make the member access apply to the whole receiver expression, e.g. (a +
            // b).Length rather than a + b.Length.
            printer.print("(");
            n.getScope().accept(convertContext);
            printer.print(")");
            printer.print(".");
        }
        // A null attribute keeps the Java name, so x.size() prints as (x).size.
        if (attribute == null) {
            printer.print(method.getName());
        } else {
            printer.print(attribute);
        }
    }
}
