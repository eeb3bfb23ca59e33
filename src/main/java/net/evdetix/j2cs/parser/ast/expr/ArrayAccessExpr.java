/*
 * Expression node for indexing: name is the expression being indexed and index is the subscript.
 * Both are arbitrary expressions, and both are parented on construction and when set.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * ArrayAccessExpr node.
 */
public class ArrayAccessExpr extends Expression {

    /**
     * Any Expression fits here, including another ArrayAccessExpr, which is how a chain of indexes
     * can be held.
     */
    private Expression name;
    private Expression index;

    public ArrayAccessExpr() {
    }

    public ArrayAccessExpr(Expression name, Expression index) {
        this.name = name;
        this.index = index;
        setParentForAll(name, index);
    }

    public ArrayAccessExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression name, Expression index) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.name = name;
        this.index = index;
        setParentForAll(name, index);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        // Picks the visitor's ArrayAccessExpr overload statically from this class.
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Expression getName() {
        return name;
    }

    public void setName(Expression name) {
        this.name = name;
        setParentForAll(name);
    }

    public Expression getIndex() {
        return index;
    }

    public void setIndex(Expression index) {
        this.index = index;
        setParentForAll(index);
    }
}
