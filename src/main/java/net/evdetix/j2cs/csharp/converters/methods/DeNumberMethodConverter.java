/*
 * Translates java.lang.Number accessor calls into C#. convert asks the type manager for the static
 * type of the receiver. When that type's name matches refType, the receiver is read through
 * .Value; otherwise it is wrapped in a call to csConvertMethod. Calls without a receiver fall back
 * to the superclass conversion.
 */
package net.evdetix.j2cs.csharp.converters.methods;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.parser.ast.expr.CastExpr;
import net.evdetix.j2cs.parser.ast.expr.EnclosedExpr;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;

public class DeNumberMethodConverter extends MethodConverter {

    /**
     * Printed directly before an opening parenthesis, so a value of Convert.ToInt32 turns
     * x.intValue() into Convert.ToInt32(x).
     */
    private String csConvertMethod;
    /**
     * Compared by exact string equality with the receiver type's name from the type manager.
     */
    private String refType;

    public DeNumberMethodConverter(String method, String refType, String csConvertMethod) {
        super("java.lang.Number",method);
        this.refType = refType;
        this.csConvertMethod = csConvertMethod;
    }


    public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        Expression scope = n.getScope();
        SourcePrinter printer = convertContext.getPrinter();
        if (scope != null) {
            TypeInfo typeOf = convertContext.getTypeManager().getType(scope,convertContext.getDeclarationContext());
            String name = typeOf.getName();
            // Example: a receiver n whose type name equals refType prints as (n).Value, and any
            // other receiver prints as csConvertMethod(n).
            if (refType.equals(name)) {
                printer.print("(");
                scope.accept(convertContext);
                printer.print(").Value");
            }else{
                printer.print(csConvertMethod + "(");
                scope.accept(convertContext);
                printer.print(")" );
            }
        } else {
            super.convert(n, method, convertContext);
        }
    }

    /**
     * Strips parentheses and casts recursively, so ((Number) (x)) yields x.
     */
    private Expression decloseAndDecast(Expression e) {
        if (e instanceof EnclosedExpr) {
            return decloseAndDecast(((EnclosedExpr) e).getInner());
        }
        if (e instanceof CastExpr) {
            return decloseAndDecast(((CastExpr) e).getExpr());
        }
        return e;
    }
}
