/*
 * Represents a field read such as obj.count as a tree node, holding the expression before the dot,
 * a list of type arguments and the field name as a plain string. The full constructors and the
 * node-valued setters pass children to setParentForAll, while the name is only stored. accept
 * hands the node to a visitor.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.type.Type;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * FieldAccessExpr node.
 */
public class FieldAccessExpr extends Expression {

    private Expression scope;
    private List<Type> typeArgs;
    private String field;

    /**
     * Leaves scope, typeArgs and field null and makes no setParentForAll call, so children given
     * later must go through the setters.
     */
    public FieldAccessExpr() {
    }

    public FieldAccessExpr(Expression scope, List<Type> typeArgs, String field) {
        this.scope = scope;
        this.typeArgs = typeArgs;
        this.field = field;
        // Only scope and typeArgs are nodes; the string field is stored without any parent
        // linking.
        setParentForAll(scope, typeArgs);
    }

    public FieldAccessExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression scope, List<Type> typeArgs, String field) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.scope = scope;
        this.typeArgs = typeArgs;
        this.field = field;
        setParentForAll(scope, typeArgs);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        // The visit overload is chosen at compile time from the static type of this, which is why
        // each node class repeats this override.
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Expression getScope() {
        return scope;
    }

    public void setScope(Expression scope) {
        this.scope = scope;
        setParentForAll(scope);
    }

    public List<Type> getTypeArgs() {
        return typeArgs;
    }

    public void setTypeArgs(List<Type> typeArgs) {
        this.typeArgs = typeArgs;
        setParentForAll(typeArgs);
    }

    public String getField() {
        return field;
    }

    /**
     * Unlike the other setters, this one calls nothing else, because a String is not a child node.
     */
    public void setField(String field) {
        this.field = field;
    }
}
