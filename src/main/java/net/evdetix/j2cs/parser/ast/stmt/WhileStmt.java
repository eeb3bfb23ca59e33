/*
 * Models a while loop as a condition expression and a body statement. Field and argument order is
 * condition first, the reverse of DoStmt, matching the source order of each kind of loop.
 * Constructors and setters pass their children to setParentForAll.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * WhileStmt node.
 */
public class WhileStmt extends Statement {

    private Expression condition;
    /**
     * Any Statement, not only a BlockStmt, so the body of while (x) y(); can be an ExpressionStmt
     * held here directly.
     */
    private Statement body;

    public WhileStmt() {
    }

    public WhileStmt(Expression condition, Statement body) {
        this.condition = condition;
        this.body = body;
        setParentForAll(condition, body);
    }

    public WhileStmt(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression condition, Statement body) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.condition = condition;
        this.body = body;
        setParentForAll(condition, body);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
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

    public Statement getBody() {
        return body;
    }

    /**
     * Only the new body is passed on; the condition is left as it was.
     */
    public void setBody(Statement body) {
        this.body = body;
        setParentForAll(body);
    }
}
