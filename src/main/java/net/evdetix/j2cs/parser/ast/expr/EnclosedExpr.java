/*
 * Expression node wrapping exactly one inner expression, which is parented in both constructors
 * and in setInner.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * EnclosedExpr node.
 */
public class EnclosedExpr extends Expression {

    /**
     * null after the no-arg constructor, until setInner is called.
     */
    private Expression inner;

    public EnclosedExpr() {
    }

    public EnclosedExpr(Expression inner) {
        this.inner = inner;
        setParentForAll(inner);
    }

    public EnclosedExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression inner) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.inner = inner;
        setParentForAll(inner);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        // Dispatches to the visitor's EnclosedExpr overload, chosen statically from this class.
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Expression getInner() {
        return inner;
    }

    public void setInner(Expression inner) {
        this.inner = inner;
        setParentForAll(inner);
    }
}
