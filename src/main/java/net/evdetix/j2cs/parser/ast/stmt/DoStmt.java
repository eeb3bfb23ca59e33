/*
 * Models a do-while loop as a body statement and a condition expression, in that field order,
 * since the body comes before the test in the source. Constructors and each setter pass the stored
 * child to setParentForAll.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * DoStmt node.
 */
public class DoStmt extends Statement {

    private Statement body;
    private Expression condition;

    public DoStmt() {
    }

    /**
     * The argument order is body, then condition, which is the reverse of WhileStmt's constructor
     * and follows the do-while source order.
     */
    public DoStmt(Statement body, Expression condition) {
        this.body = body;
        this.condition = condition;
        setParentForAll(body, condition);
    }

    public DoStmt(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Statement body, Expression condition) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.body = body;
        this.condition = condition;
        setParentForAll(body, condition);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Statement getBody() {
        return body;
    }

    public void setBody(Statement body) {
        // Only the replaced child goes to setParentForAll; the condition is left untouched.
        this.body = body;
        setParentForAll(body);
    }

    public Expression getCondition() {
        return condition;
    }

    public void setCondition(Expression condition) {
        this.condition = condition;
        setParentForAll(condition);
    }
}
