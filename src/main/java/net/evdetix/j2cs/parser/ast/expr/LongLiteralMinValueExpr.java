/*
 * Fixes the long literal text to MIN_VALUE, suffix included, in both constructors. The inherited
 * setValue can still replace it afterwards.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * The literal 9223372036854775808L (only valid after unary minus).
 */
public class LongLiteralMinValueExpr extends LongLiteralExpr {

    /**
     * 9223372036854775808 is Long.MAX_VALUE, 9223372036854775807, plus one. Only
     * -9223372036854775808L, which is Long.MIN_VALUE, is a valid long.
     */
    public static final String MIN_VALUE = "9223372036854775808L";

    public LongLiteralMinValueExpr() {
        super(MIN_VALUE);
    }

    public LongLiteralMinValueExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments) {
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
