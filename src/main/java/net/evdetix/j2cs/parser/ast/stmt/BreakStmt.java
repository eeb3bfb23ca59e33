/*
 * Models a break statement that holds only a String id. It has no child nodes, so its constructors
 * and setter never call setParentForAll.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * BreakStmt node.
 */
public class BreakStmt extends Statement {

    private String id;

    public BreakStmt() {
    }

    public BreakStmt(String id) {
        this.id = id;
    }

    public BreakStmt(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, String id) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.id = id;
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        // Passing this, typed as BreakStmt, lets the compiler pick the visit overload for this
        // class. That is why each node class repeats accept instead of inheriting it.
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
