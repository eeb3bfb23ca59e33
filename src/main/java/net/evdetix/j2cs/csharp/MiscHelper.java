/*
 * Small checks used when emitting C#. isValidConst accepts only literal expressions, and
 * instanceof rejects null. Both getParamName overloads return the declared name or a one-based
 * fallback, so an unnamed parameter at index 0 gives arg1.
 */
package net.evdetix.j2cs.csharp;

import net.evdetix.j2cs.csharp.model.CsParamInfo;
import net.evdetix.j2cs.model.ParamInfo;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.LiteralExpr;

public class MiscHelper {

    public static boolean isValidConst(Expression e) {
        if (e instanceof LiteralExpr) {
            return true;
        }
        return false;
    }

    public static String getParamName(CsParamInfo p, int index) {
        String name = p.getName();
        if (name != null) {
            return name;
        }
        return "arg" + (index + 1);
    }

    public static String getParamName(ParamInfo p, int index) {
        String name = p.getName();
        if (name != null) {
            return name;
        }
        return "arg" + (index + 1);
    }
}
