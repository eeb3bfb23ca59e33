/*
 * Expression node for an assignment. target and value are child expressions, parented on
 * construction and when set, and op selects plain = or one compound operator.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * AssignExpr node.
 */
public class AssignExpr extends Expression {

    private Expression target;
    private Expression value;
    /**
     * An enum and not a node, so neither the constructors nor setOperator pass it to
     * setParentForAll.
     */
    private Operator op;

    public AssignExpr() {
    }

    public AssignExpr(Expression target, Expression value, Operator op) {
        this.target = target;
        this.value = value;
        this.op = op;
        setParentForAll(target, value);
    }

    public AssignExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression target, Expression value, Operator op) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.target = target;
        this.value = value;
        this.op = op;
        setParentForAll(target, value);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        // Dispatches to the visitor's AssignExpr overload, picked statically from this class.
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Expression getTarget() {
        return target;
    }

    public void setTarget(Expression target) {
        this.target = target;
        setParentForAll(target);
    }

    public Expression getValue() {
        return value;
    }

    public void setValue(Expression value) {
        this.value = value;
        setParentForAll(value);
    }

    public Operator getOperator() {
        return op;
    }

    public void setOperator(Operator op) {
        this.op = op;
    }

    /**
     * The constant names differ from Java's symbols, and the trailing comments give the operator
     * each one stands for. A compound x += 1 is held as target x, value 1 and op plus.
     */
    public static enum Operator {
        assign, // =
        plus, // +=
        minus, // -=
        star, // *=
        slash, // /=
        and, // &=
        or, // |=
        xor, // ^=
        rem, // %=
        lShift, // <<=
        rSignedShift, // >>=
        rUnsignedShift, // >>>=
    }
}
