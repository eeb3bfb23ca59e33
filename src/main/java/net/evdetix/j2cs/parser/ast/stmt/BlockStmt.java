/*
 * Models a braced sequence of statements as a node holding an ordered statement list, and hands
 * itself to visitors through accept. Each constructor and setter that stores the list also passes
 * it to setParentForAll.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * BlockStmt node.
 */
public class BlockStmt extends Statement {

    /**
     * This is the caller's own list object, not a copy, so later edits to it show through
     * getStmts. Entries added to it that way are not passed to setParentForAll by this class.
     */
    private List<Statement> stmts;

    public BlockStmt() {
    }

    public BlockStmt(List<Statement> stmts) {
        this.stmts = stmts;
        setParentForAll(stmts);
    }

    public BlockStmt(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, List<Statement> stmts) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.stmts = stmts;
        setParentForAll(stmts);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public List<Statement> getStmts() {
        return stmts;
    }

    public void setStmts(List<Statement> stmts) {
        this.stmts = stmts;
        setParentForAll(stmts);
    }
}
