/*
 * Wraps an int-typed expression in an explicit char cast wherever the type manager reports char as
 * the type expected for that node. accept decides from the node's found type and expected type,
 * and transform then builds the cast around the same node.
 */
package net.evdetix.j2cs.csharp.converters.nodes;

import net.evdetix.j2cs.NodeConverter;
import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.expr.CastExpr;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.type.PrimitiveType;

public class IntToChar implements NodeConverter {
    public boolean accept(Node node, ConvertContext convertContext) {
        if (node instanceof Expression) {
            TypeManager typeManager = convertContext.getTypeManager();

            TypeInfo foundType = typeManager.getType(node, convertContext.getDeclarationContext());
            if (foundType == null) {
                return false;
            }
            // Only the exact name "int" qualifies, so other integral types fall through to false.
            if (!foundType.getName().equals("int")) {
                return false;
            }
            TypeInfo expectedType = typeManager.getExpectedType(node, foundType, convertContext.getDeclarationContext());

            if (expectedType==null){
                return false;
            }
            if (expectedType.getName().equals("char")){
                return true;
            }
            return false;

        }
        return false;
    }

    public Node transform(Node node, ConvertContext convertContext) {
        // The original node becomes the cast's operand, so the Expression check in accept must
        // pass before this runs.
        return new CastExpr(new PrimitiveType(PrimitiveType.Primitive.Char), (Expression) node);
    }
}
