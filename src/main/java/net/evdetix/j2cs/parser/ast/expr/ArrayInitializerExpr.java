/*
 * Expression node for a list of element values. The list is stored as given, and its elements are
 * parented in the constructors and in setValues.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * ArrayInitializerExpr node.
 */
public class ArrayInitializerExpr extends Expression {

    /**
     * Holds the caller's list itself, so later changes to that list show up here, and elements
     * added that way never go through setParentForAll.
     */
    private List<Expression> values;

    public ArrayInitializerExpr() {
    }

    public ArrayInitializerExpr(List<Expression> values) {
        this.values = values;
        setParentForAll(values);
    }

    public ArrayInitializerExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, List<Expression> values) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.values = values;
        setParentForAll(values);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        // Dispatches to the visitor's ArrayInitializerExpr overload, fixed statically by this
        // class.
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public List<Expression> getValues() {
        return values;
    }

    public void setValues(List<Expression> values) {
        this.values = values;
        setParentForAll(values);
    }
}
