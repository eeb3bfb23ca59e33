/*
 * Expression node for a two-operand operator. The left and right children are parented on
 * construction and when set, and op names the operator.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * BinaryExpr node.
 */
public class BinaryExpr extends Expression {

    private Expression left;
    private Expression right;
    /**
     * An enum value, not a node, so it is never passed to setParentForAll; it is null after the
     * no-arg constructor.
     */
    private Operator op;

    public BinaryExpr() {
    }

    public BinaryExpr(Expression left, Expression right, Operator op) {
        this.left = left;
        this.right = right;
        this.op = op;
        setParentForAll(left, right);
    }

    public BinaryExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression left, Expression right, Operator op) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.left = left;
        this.right = right;
        this.op = op;
        setParentForAll(left, right);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        // Dispatches to the visitor's BinaryExpr overload, chosen statically from this class.
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Expression getLeft() {
        return left;
    }

    public void setLeft(Expression left) {
        this.left = left;
        setParentForAll(left);
    }

    public Expression getRight() {
        return right;
    }

    public void setRight(Expression right) {
        this.right = right;
        setParentForAll(right);
    }

    public Operator getOperator() {
        return op;
    }

    public void setOperator(Operator op) {
        this.op = op;
    }

    /**
     * The short-circuit operators (or, and) and the bitwise ones (binOr, binAnd, xor) are separate
     * constants, so a converter tells them apart by constant alone. For example, a < b is held as
     * left a, right b and op less.
     */
    public static enum Operator {
        or, // ||
        and, // &&
        binOr, // |
        binAnd, // &
        xor, // ^
        equals, // ==
        notEquals, // !=
        less, // <
        greater, // >
        lessEquals, // <=
        greaterEquals, // >=
        lShift, // <<
        rSignedShift, // >>
        rUnsignedShift, // >>>
        plus, // +
        minus, // -
        times, // *
        divide, // /
        remainder, // %
    }
}
