/*
 * Wraps a single Expression so it can stand where a Statement is required, for example inside
 * BlockStmt's statement list. Constructors and the setter pass the wrapped expression to
 * setParentForAll.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * ExpressionStmt node.
 */
public class ExpressionStmt extends Statement {

    /**
     * The only child. getExpression returns the same object that was stored, so edits made to it
     * change this statement.
     */
    private Expression expression;

    public ExpressionStmt() {
    }

    public ExpressionStmt(Expression expression) {
        this.expression = expression;
        setParentForAll(expression);
    }

    public ExpressionStmt(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression expression) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.expression = expression;
        setParentForAll(expression);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Expression getExpression() {
        return expression;
    }

    public void setExpression(Expression expression) {
        this.expression = expression;
        setParentForAll(expression);
    }
}
