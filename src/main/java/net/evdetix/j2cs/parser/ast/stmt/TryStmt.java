/*
 * Models a try statement as a try block, an ordered list of CatchClause nodes and a finally block.
 * Constructors hand all three to one setParentForAll call, and each setter hands over only its own
 * part. Catch clauses extend Node rather than Statement, so this list is where they live.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * TryStmt node.
 */
public class TryStmt extends Statement {

    private BlockStmt tryBlock;
    /**
     * The list order is the order given, and for catch clauses that decides which handler Java
     * checks first.
     */
    private List<CatchClause> catchs;
    /**
     * Stored as given, null included; the no-arg constructor leaves it null along with the other
     * two fields.
     */
    private BlockStmt finallyBlock;

    public TryStmt() {
    }

    public TryStmt(BlockStmt tryBlock, List<CatchClause> catchs, BlockStmt finallyBlock) {
        this.tryBlock = tryBlock;
        this.catchs = catchs;
        this.finallyBlock = finallyBlock;
        setParentForAll(tryBlock, catchs, finallyBlock);
    }

    public TryStmt(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, BlockStmt tryBlock, List<CatchClause> catchs, BlockStmt finallyBlock) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.tryBlock = tryBlock;
        this.catchs = catchs;
        this.finallyBlock = finallyBlock;
        setParentForAll(tryBlock, catchs, finallyBlock);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public BlockStmt getTryBlock() {
        return tryBlock;
    }

    public void setTryBlock(BlockStmt tryBlock) {
        this.tryBlock = tryBlock;
        setParentForAll(tryBlock);
    }

    public List<CatchClause> getCatchs() {
        return catchs;
    }

    public void setCatchs(List<CatchClause> catchs) {
        this.catchs = catchs;
        setParentForAll(catchs);
    }

    public BlockStmt getFinallyBlock() {
        return finallyBlock;
    }

    public void setFinallyBlock(BlockStmt finallyBlock) {
        this.finallyBlock = finallyBlock;
        setParentForAll(finallyBlock);
    }
}
