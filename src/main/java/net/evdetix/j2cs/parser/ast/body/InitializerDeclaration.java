/*
 * Represents an initializer block in a type body, with a flag for the static form and the block of
 * statements. Only the block is passed to setParentForAll, both in the constructors and in
 * setBlock; the static flag is a plain boolean and is stored as given.
 */
package net.evdetix.j2cs.parser.ast.body;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.stmt.BlockStmt;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * InitializerDeclaration node.
 */
public class InitializerDeclaration extends BodyDeclaration {

    /**
     * True for a static initializer, false for an instance one.
     */
    private boolean isStatic;
    private BlockStmt block;

    public InitializerDeclaration() {
    }

    /**
     * javaDoc is handed to BodyDeclaration before the flag and block are stored.
     */
    public InitializerDeclaration(JavadocComment javaDoc, boolean isStatic, BlockStmt block) {
        super(javaDoc);
        this.isStatic = isStatic;
        this.block = block;
        setParentForAll(block);
    }

    public InitializerDeclaration(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, JavadocComment javaDoc, boolean isStatic, BlockStmt block) {
        super(beginLine, beginColumn, endLine, endColumn, comments, javaDoc);
        this.isStatic = isStatic;
        this.block = block;
        setParentForAll(block);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public boolean isStatic() {
        return isStatic;
    }

    /**
     * Only the flag changes; the block is left as it is.
     */
    public void setStatic(boolean isStatic) {
        this.isStatic = isStatic;
    }

    public BlockStmt getBlock() {
        return block;
    }

    public void setBlock(BlockStmt block) {
        this.block = block;
        setParentForAll(block);
    }
}
