/*
 * Holds a single operand expression and an Operator that says which unary operation applies. Only
 * the operand is a child node, linked by the full constructors and setExpr, while the operator is
 * a plain enum value.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * UnaryExpr node.
 */
public class UnaryExpr extends Expression {

    private Expression expr;
    /**
     * Never passed to setParentForAll, so setOperator changes the operation without touching the
     * operand.
     */
    private Operator op;

    public UnaryExpr() {
    }

    public UnaryExpr(Expression expr, Operator op) {
        this.expr = expr;
        this.op = op;
        setParentForAll(expr);
    }

    public UnaryExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression expr, Operator op) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.expr = expr;
        this.op = op;
        setParentForAll(expr);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Expression getExpr() {
        return expr;
    }

    public void setExpr(Expression expr) {
        this.expr = expr;
        setParentForAll(expr);
    }

    public Operator getOperator() {
        return op;
    }

    public void setOperator(Operator op) {
        this.op = op;
    }

    /**
     * The prefix and postfix constants share the same symbol, so the constant alone records the
     * position: ++x is preIncrement and x++ is posIncrement, and the same holds for --.
     */
    public static enum Operator {
        positive, // +
        /**
         * With an IntegerLiteralMinValueExpr or LongLiteralMinValueExpr operand, this is the form
         * under which those literals are valid, as in -2147483648.
         */
        negative, // -
        preIncrement, // ++
        preDecrement, // --
        not, // !
        inverse, // ~
        posIncrement, // ++
        posDecrement, // --
    }
}
