/*
 * Three-operand expression node with condition, thenExpr and elseExpr children. All three are
 * parented in the constructors, and each is parented in its own setter.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * ConditionalExpr node.
 */
public class ConditionalExpr extends Expression {

    /**
     * For a > 0 ? a : -a this holds a > 0, with thenExpr a and elseExpr -a.
     */
    private Expression condition;
    private Expression thenExpr;
    private Expression elseExpr;

    public ConditionalExpr() {
    }

    public ConditionalExpr(Expression condition, Expression thenExpr, Expression elseExpr) {
        this.condition = condition;
        this.thenExpr = thenExpr;
        this.elseExpr = elseExpr;
        setParentForAll(condition, thenExpr, elseExpr);
    }

    public ConditionalExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression condition, Expression thenExpr, Expression elseExpr) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.condition = condition;
        this.thenExpr = thenExpr;
        this.elseExpr = elseExpr;
        setParentForAll(condition, thenExpr, elseExpr);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        // Dispatches to the visitor's ConditionalExpr overload, chosen statically from this class.
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Expression getCondition() {
        return condition;
    }

    public void setCondition(Expression condition) {
        this.condition = condition;
        setParentForAll(condition);
    }

    public Expression getThenExpr() {
        return thenExpr;
    }

    public void setThenExpr(Expression thenExpr) {
        this.thenExpr = thenExpr;
        setParentForAll(thenExpr);
    }

    public Expression getElseExpr() {
        return elseExpr;
    }

    public void setElseExpr(Expression elseExpr) {
        // Replaces only the else branch; the other two children and their parent links are left as
        // they are.
        this.elseExpr = elseExpr;
        setParentForAll(elseExpr);
    }
}
