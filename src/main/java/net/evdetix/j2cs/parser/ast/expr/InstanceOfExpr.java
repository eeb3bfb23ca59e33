/*
 * Models a type test as two child nodes, the tested expression and the type, which the full
 * constructors link together through setParentForAll. Each setter relinks only its own child, and
 * accept dispatches to the visitor overload for this class.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.type.Type;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * InstanceOfExpr node.
 */
public class InstanceOfExpr extends Expression {

    private Expression expr;
    private Type type;

    /**
     * Both children stay null until setExpr and setType are called.
     */
    public InstanceOfExpr() {
    }

    public InstanceOfExpr(Expression expr, Type type) {
        this.expr = expr;
        this.type = type;
        setParentForAll(expr, type);
    }

    public InstanceOfExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression expr, Type type) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.expr = expr;
        this.type = type;
        setParentForAll(expr, type);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Expression getExpr() {
        return expr;
    }

    /**
     * Only the new expression goes to setParentForAll; the type child is not touched.
     */
    public void setExpr(Expression expr) {
        this.expr = expr;
        setParentForAll(expr);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
        setParentForAll(type);
    }
}
