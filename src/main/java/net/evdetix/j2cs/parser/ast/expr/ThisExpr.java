/*
 * Represents this, holding a qualifying expression in classExpr as its only child node. The
 * linking follows the same rules as SuperExpr: the constructors that take classExpr, and
 * setClassExpr, pass it to setParentForAll.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * this, or A.this when classExpr is set.
 */
public class ThisExpr extends Expression {

    private Expression classExpr;

    /**
     * Gives plain this: classExpr stays null, and no parent linking is done.
     */
    public ThisExpr() {
    }

    public ThisExpr(Expression classExpr) {
        this.classExpr = classExpr;
        setParentForAll(classExpr);
    }

    public ThisExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression classExpr) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.classExpr = classExpr;
        setParentForAll(classExpr);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Expression getClassExpr() {
        return classExpr;
    }

    /**
     * For Outer.this, classExpr is the expression naming Outer; replacing it passes the new value
     * to setParentForAll.
     */
    public void setClassExpr(Expression classExpr) {
        this.classExpr = classExpr;
        setParentForAll(classExpr);
    }
}
