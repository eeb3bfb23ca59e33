/*
 * Models a catch clause: the caught Parameter plus the BlockStmt run for it. It extends Node
 * directly rather than Statement, so it cannot sit in a List<Statement> and is held instead by
 * TryStmt's List<CatchClause>. Constructors and setters pass their children to setParentForAll.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.body.Parameter;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * CatchClause node.
 */
public class CatchClause extends Node {

    private Parameter except;
    private BlockStmt catchBlock;

    public CatchClause() {
    }

    public CatchClause(Parameter except, BlockStmt catchBlock) {
        this.except = except;
        this.catchBlock = catchBlock;
        // Both children go through one call here. Each setter below passes only the child it
        // replaces and leaves the other as it was.
        setParentForAll(except, catchBlock);
    }

    public CatchClause(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Parameter except, BlockStmt catchBlock) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.except = except;
        this.catchBlock = catchBlock;
        setParentForAll(except, catchBlock);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Parameter getExcept() {
        return except;
    }

    public void setExcept(Parameter except) {
        this.except = except;
        setParentForAll(except);
    }

    public BlockStmt getCatchBlock() {
        return catchBlock;
    }

    public void setCatchBlock(BlockStmt catchBlock) {
        this.catchBlock = catchBlock;
        setParentForAll(catchBlock);
    }
}
