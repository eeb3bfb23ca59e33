/*
 * Models an if statement as a condition, a then branch and an else branch. Both branches are typed
 * as any Statement, so an else-if chain can be built by placing another IfStmt in elseStmt.
 * Constructors and setters pass each child to setParentForAll.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * IfStmt node.
 */
public class IfStmt extends Statement {

    private Expression condition;
    private Statement thenStmt;
    /**
     * Stored unchanged, null included; nothing in this class fills in a default branch.
     */
    private Statement elseStmt;

    public IfStmt() {
    }

    public IfStmt(Expression condition, Statement thenStmt, Statement elseStmt) {
        this.condition = condition;
        this.thenStmt = thenStmt;
        this.elseStmt = elseStmt;
        // All three children go to setParentForAll in one call, in the order condition, then,
        // else.
        setParentForAll(condition, thenStmt, elseStmt);
    }

    public IfStmt(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression condition, Statement thenStmt, Statement elseStmt) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.condition = condition;
        this.thenStmt = thenStmt;
        this.elseStmt = elseStmt;
        setParentForAll(condition, thenStmt, elseStmt);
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

    public Statement getThenStmt() {
        return thenStmt;
    }

    public void setThenStmt(Statement thenStmt) {
        this.thenStmt = thenStmt;
        setParentForAll(thenStmt);
    }

    public Statement getElseStmt() {
        return elseStmt;
    }

    /**
     * Assigning a new branch replaces only the else side; the old branch object is simply dropped
     * from this node.
     */
    public void setElseStmt(Statement elseStmt) {
        this.elseStmt = elseStmt;
        setParentForAll(elseStmt);
    }
}
