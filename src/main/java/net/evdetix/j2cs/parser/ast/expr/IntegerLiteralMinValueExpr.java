/*
 * Fixes the int literal text to MIN_VALUE in both constructors. No constructor accepts another
 * value, though the inherited setValue can still change it.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * The literal 2147483648 (only valid after unary minus).
 */
public class IntegerLiteralMinValueExpr extends IntegerLiteralExpr {

    /**
     * 2147483648 is Integer.MAX_VALUE, 2147483647, plus one, so it has no int value on its own.
     * With a leading minus it gives Integer.MIN_VALUE, -2147483648.
     */
    public static final String MIN_VALUE = "2147483648";

    public IntegerLiteralMinValueExpr() {
        super(MIN_VALUE);
    }

    public IntegerLiteralMinValueExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments) {
        super(beginLine, beginColumn, endLine, endColumn, comments, MIN_VALUE);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }
}
