/*
 * Type node pairing an element type with an array dimension count, where 0 means no array. The
 * constructors and setType pass the element type to setParentForAll, so a child is linked the same
 * way whether it is given at construction or set later. DumpVisitor prints the element type and
 * then one [] per dimension.
 */
package net.evdetix.j2cs.parser.ast.type;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * A reference type: a class, interface or primitive type with arrayCount dimensions.
 */
public class ReferenceType extends Type {

    private Type type;
    /**
     * Count of [] pairs: String with 2 prints String[][], and a value of 0 or less prints no
     * brackets because the print loop does not run.
     */
    private int arrayCount;

    public ReferenceType() {
    }

    public ReferenceType(Type type, int arrayCount) {
        this.type = type;
        this.arrayCount = arrayCount;
        setParentForAll(type);
    }

    public ReferenceType(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Type type, int arrayCount) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.type = type;
        this.arrayCount = arrayCount;
        setParentForAll(type);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
        setParentForAll(type);
    }

    public int getArrayCount() {
        return arrayCount;
    }

    public void setArrayCount(int arrayCount) {
        this.arrayCount = arrayCount;
    }
}
