/*
 * Literal node holding a single boolean; it has no child nodes, so setParentForAll is never
 * called.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * BooleanLiteralExpr node.
 */
public class BooleanLiteralExpr extends LiteralExpr {

    /**
     * false after the no-arg constructor.
     */
    private boolean value;

    public BooleanLiteralExpr() {
    }

    public BooleanLiteralExpr(boolean value) {
        this.value = value;
    }

    public BooleanLiteralExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, boolean value) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.value = value;
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        // Dispatches to the visitor's BooleanLiteralExpr overload, picked statically from this
        // class.
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    /**
     * Reads the same field as getValue; the two accessors never differ.
     */
    public boolean isValue() {
        return value;
    }
}
