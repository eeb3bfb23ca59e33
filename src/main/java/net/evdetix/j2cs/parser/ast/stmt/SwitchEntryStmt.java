/*
 * Models one group of a switch: a label expression and the statements that belong to it. It is
 * itself a Statement, and SwitchStmt keeps a typed list of these. Each constructor and setter
 * passes the label and statements to setParentForAll.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * A case (or, with a null label, default) group of a switch.
 */
public class SwitchEntryStmt extends Statement {

    private Expression label;
    /**
     * A plain list rather than a BlockStmt, so an entry's statements sit directly under it. An
     * entry with none of its own, such as the first label in case 1: case 2: ..., can hold an
     * empty list.
     */
    private List<Statement> stmts;

    public SwitchEntryStmt() {
    }

    public SwitchEntryStmt(Expression label, List<Statement> stmts) {
        this.label = label;
        this.stmts = stmts;
        setParentForAll(label, stmts);
    }

    public SwitchEntryStmt(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression label, List<Statement> stmts) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.label = label;
        this.stmts = stmts;
        setParentForAll(label, stmts);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Expression getLabel() {
        return label;
    }

    public void setLabel(Expression label) {
        this.label = label;
        setParentForAll(label);
    }

    public List<Statement> getStmts() {
        return stmts;
    }

    public void setStmts(List<Statement> stmts) {
        this.stmts = stmts;
        setParentForAll(stmts);
    }
}
