/*
 * Models a labeled statement: a String label attached to one inner Statement. Only the inner
 * statement is a child node, so setParentForAll receives stmt alone and the label setter skips it.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * LabeledStmt node.
 */
public class LabeledStmt extends Statement {

    /**
     * Plain text; changing it through setLabel leaves stmt untouched.
     */
    private String label;
    private Statement stmt;

    public LabeledStmt() {
    }

    public LabeledStmt(String label, Statement stmt) {
        this.label = label;
        this.stmt = stmt;
        // The label is a String, not a node, so only stmt is passed.
        setParentForAll(stmt);
    }

    public LabeledStmt(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, String label, Statement stmt) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.label = label;
        this.stmt = stmt;
        setParentForAll(stmt);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Statement getStmt() {
        return stmt;
    }

    public void setStmt(Statement stmt) {
        this.stmt = stmt;
        setParentForAll(stmt);
    }
}
