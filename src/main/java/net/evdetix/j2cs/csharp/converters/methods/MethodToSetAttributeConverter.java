/*
 * Maps a setter call with one argument onto a C# property assignment: a.setX(v) becomes (a).X = v.
 * It uses the configured attribute, or the Java method name when the attribute is null. Without a
 * receiver, only the name and the assignment are printed.
 */
package net.evdetix.j2cs.csharp.converters.methods;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;

public class MethodToSetAttributeConverter extends MethodConverter {
    private String attribute;

    public MethodToSetAttributeConverter(String type, String method, String attribute) {
        super(type, method);
        this.attribute = attribute;
    }

    public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        // Exactly one argument is required because convert reads index 0 as the assigned value.
        if (n.getArgs() != null && n.getArgs().size() == 1) {
            return true;
        }
        return false;
    }

    public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        SourcePrinter printer = convertContext.getPrinter();
        if (n.getScope() != null) {
            printer.print("(");
            n.getScope().accept(convertContext);
            printer.print(")");
            printer.print(".");
        }
        // With a null attribute, the call setName(v) prints as setName = v.
        if (attribute == null) {
            printer.print(method.getName());
        } else {
            printer.print(attribute);
        }
        printer.print(" = ");
        convertContext.visit(n.getArgs().get(0));
    }
}
