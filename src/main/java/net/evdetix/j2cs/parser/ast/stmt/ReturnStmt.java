/*
 * Models a return statement with one expression child, expr, which is stored as given with null
 * included; the no-arg constructor leaves it null. Constructors and the setter pass expr to
 * setParentForAll.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * ReturnStmt node.
 */
public class ReturnStmt extends Statement {

    private Expression expr;

    public ReturnStmt() {
    }

    public ReturnStmt(Expression expr) {
        this.expr = expr;
        setParentForAll(expr);
    }

    public ReturnStmt(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression expr) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.expr = expr;
        setParentForAll(expr);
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
     * A null replacement is accepted, and setParentForAll is still called with it.
     */
    public void setExpr(Expression expr) {
        this.expr = expr;
        setParentForAll(expr);
    }
}
