/*
 * Matches AST nodes against names and renders types as names. It recognises method calls and field
 * accesses written as Type.member, and turns a Type node into a dotted class name or a lower-case
 * primitive name.
 */
package net.evdetix.j2cs.util;

import net.evdetix.j2cs.parser.ast.expr.FieldAccessExpr;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.parser.ast.expr.NameExpr;
import net.evdetix.j2cs.parser.ast.type.ClassOrInterfaceType;
import net.evdetix.j2cs.parser.ast.type.PrimitiveType;
import net.evdetix.j2cs.parser.ast.type.ReferenceType;
import net.evdetix.j2cs.parser.ast.type.Type;

public class VisitorHelper {
    /**
     * Matches only when the scope is a NameExpr equal to type; a call with no scope fails the
     * instanceof test.
     */
    public static boolean isStaticMethodCall(MethodCallExpr n, String type, String method) {
        if (n.getName().equals(method) && (n.getScope() instanceof NameExpr) && ((NameExpr) n.getScope()).getName().equals(type)) {
            return true;
        }
        return false;
    }

    public static boolean isStaticFieldCall(FieldAccessExpr n, String type, String field) {
        if (n.getField().equals(field) && (n.getScope() instanceof NameExpr) && ((NameExpr) n.getScope()).getName().equals(type)) {
            return true;
        }
        return false;
    }

    public static String getClassName(Type type) {
        if (type instanceof ReferenceType) {
            ReferenceType r = (ReferenceType) type;
            return getClassName(r.getType());
        } else if (type instanceof ClassOrInterfaceType) {
            ClassOrInterfaceType r = (ClassOrInterfaceType) type;
            StringBuilder sb = new StringBuilder();
            ClassOrInterfaceType x = r.getScope();
            // Walks outward through the scopes, inserting each name at the front. For a.b.C, the
            // scopes b and then a give "a.b", and the result is "a.b.C".
            while (x != null) {
                if (sb.length() > 0) {
                    sb.insert(0, '.');
                }
                sb.insert(0, x.getName());
                x = x.getScope();
            }
            String pckName = sb.length() == 0 ? null : sb.toString();
            return pckName == null ? r.getName() : pckName + "." + r.getName();
        } else if (type instanceof PrimitiveType) {
            PrimitiveType r = (PrimitiveType) type;
            // Uses the primitive enum constant's name in lower case; any other Type kind falls
            // through to null.
            return r.getType().name().toLowerCase();
        }
        return null;
    }

}
