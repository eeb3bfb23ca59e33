/*
 * Type node that records which primitive kind it stands for and hands itself to a visitor's
 * PrimitiveType overload through either accept method.
 */
package net.evdetix.j2cs.parser.ast.type;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * PrimitiveType node.
 */
public class PrimitiveType extends Type {

    private Primitive type;

    public PrimitiveType() {
    }

    public PrimitiveType(Primitive type) {
        this.type = type;
    }

    public PrimitiveType(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Primitive type) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.type = type;
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Primitive getType() {
        return type;
    }

    public void setType(Primitive type) {
        this.type = type;
    }

    /**
     * DumpVisitor prints a constant by lower-casing its name, so Int prints as int; the constant
     * names must stay the Java keywords with a capital first letter.
     */
    public static enum Primitive {
        Boolean, Char, Byte, Short, Int, Long, Float, Double
    }
}
