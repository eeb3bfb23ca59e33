/*
 * Models a synchronized statement: the expression whose value is locked on and a body. The body is
 * typed BlockStmt rather than Statement, which matches Java's rule that a synchronized body is a
 * braced block. Constructors and setters pass their children to setParentForAll.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * SynchronizedStmt node.
 */
public class SynchronizedStmt extends Statement {

    /**
     * Any Expression is accepted here; nothing checks that it denotes an object.
     */
    private Expression expr;
    private BlockStmt block;

    public SynchronizedStmt() {
    }

    public SynchronizedStmt(Expression expr, BlockStmt block) {
        this.expr = expr;
        this.block = block;
        setParentForAll(expr, block);
    }

    public SynchronizedStmt(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression expr, BlockStmt block) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.expr = expr;
        this.block = block;
        setParentForAll(expr, block);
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
     * Replaces only the lock expression; block keeps its value.
     */
    public void setExpr(Expression expr) {
        this.expr = expr;
        setParentForAll(expr);
    }

    public BlockStmt getBlock() {
        return block;
    }

    public void setBlock(BlockStmt block) {
        this.block = block;
        setParentForAll(block);
    }
}
