/*
 * Literal node that reuses StringLiteralExpr's value storage and constructors. It overrides both
 * accept methods, so visitors reach a CharLiteralExpr overload.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * A char literal; value is the text between the quotes.
 */
public class CharLiteralExpr extends StringLiteralExpr {

    public CharLiteralExpr() {
    }

    public CharLiteralExpr(String value) {
        super(value);
    }

    public CharLiteralExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, String value) {
        super(beginLine, beginColumn, endLine, endColumn, comments, value);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        // Overriding here makes the call pick the visit overload for CharLiteralExpr from this
        // class's static type.
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }
}
