/*
 * Marks an int literal by subclassing StringLiteralExpr, so the value is the text stored in the
 * base class, and this class adds only its own visitor dispatch.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * An int literal; value is the text as written.
 */
public class IntegerLiteralExpr extends StringLiteralExpr {

    public IntegerLiteralExpr() {
    }

    public IntegerLiteralExpr(String value) {
        super(value);
    }

    public IntegerLiteralExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, String value) {
        super(beginLine, beginColumn, endLine, endColumn, comments, value);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        // Without this override a visitor would reach the StringLiteralExpr overload, because
        // accept there passes a this of that static type.
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }
}
