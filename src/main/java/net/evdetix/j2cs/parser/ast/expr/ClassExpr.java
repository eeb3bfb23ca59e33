/*
 * Expression node wrapping one Type child, which is parented in both constructors and in setType.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.type.Type;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * ClassExpr node.
 */
public class ClassExpr extends Expression {

    /**
     * null after the no-arg constructor, until setType is called.
     */
    private Type type;

    public ClassExpr() {
    }

    public ClassExpr(Type type) {
        this.type = type;
        setParentForAll(type);
    }

    public ClassExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Type type) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.type = type;
        setParentForAll(type);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        // Dispatches to the visitor's ClassExpr overload, picked statically from this class.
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
}
