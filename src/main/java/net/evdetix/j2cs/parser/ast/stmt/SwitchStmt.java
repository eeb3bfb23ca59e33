/*
 * Models a switch as a selector expression and an ordered list of SwitchEntryStmt entries.
 * Constructors pass the selector and entries together to setParentForAll, and each setter passes
 * only the part it replaces.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * SwitchStmt node.
 */
public class SwitchStmt extends Statement {

    private Expression selector;
    /**
     * Typed as SwitchEntryStmt rather than Statement, so only entries can be stored. They keep the
     * order they were given in, because the list is held as passed.
     */
    private List<SwitchEntryStmt> entries;

    public SwitchStmt() {
    }

    public SwitchStmt(Expression selector, List<SwitchEntryStmt> entries) {
        this.selector = selector;
        this.entries = entries;
        setParentForAll(selector, entries);
    }

    public SwitchStmt(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression selector, List<SwitchEntryStmt> entries) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.selector = selector;
        this.entries = entries;
        setParentForAll(selector, entries);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Expression getSelector() {
        return selector;
    }

    /**
     * Replacing the selector leaves the entries list untouched.
     */
    public void setSelector(Expression selector) {
        this.selector = selector;
        setParentForAll(selector);
    }

    public List<SwitchEntryStmt> getEntries() {
        return entries;
    }

    public void setEntries(List<SwitchEntryStmt> entries) {
        this.entries = entries;
        setParentForAll(entries);
    }
}
