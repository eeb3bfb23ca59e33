/*
 * Appends a no-argument unboxing call to an expression whose type is equivalent to one configured
 * reference type, but only when the type manager expects a non-array primitive there. Each
 * instance holds one reference type name and one method name, so it covers one wrapper type.
 */
package net.evdetix.j2cs.csharp.converters.nodes;

import java.util.ArrayList;

import net.evdetix.j2cs.NodeConverter;
import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.expr.ConditionalExpr;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;

public class Unboxer implements NodeConverter {
    private String refType;
    private String unboxMethod;

    public Unboxer(String refType, String unboxMethod) {
        this.refType = refType;
        this.unboxMethod = unboxMethod;
    }

    public boolean accept(Node node, ConvertContext convertContext) {
        if (node instanceof Expression) {
            // Conditional expressions are never accepted, even when their type matches.
            if (node instanceof ConditionalExpr) {
                //skip
            } else {
                TypeManager typeManager = convertContext.getTypeManager();
                TypeInfo foundType = typeManager.getType(node, convertContext.getDeclarationContext());
                if (foundType == null) {
                    return false;
                }
                TypeInfo expectedType = typeManager.getTypeInfo(refType);

                if (foundType.equivalent(expectedType)) {
                    expectedType = typeManager.getExpectedType(node, expectedType, convertContext.getDeclarationContext());

                    if (expectedType==null){
                        return false;
                    }
                    // A primitive array type does not count, so such targets are left alone.
                    if (expectedType.isPrimitive() && !expectedType.isArray()) {
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    public Node transform(Node node, ConvertContext convertContext) {
        // Builds node.unboxMethod() with the node as scope, null type arguments and an empty
        // argument list.
        return new MethodCallExpr((Expression) node, null, unboxMethod, new ArrayList());
    }
}
