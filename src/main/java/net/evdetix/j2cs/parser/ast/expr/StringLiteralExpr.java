/*
 * Keeps a literal as one string of source text and serves as the base of IntegerLiteralExpr and
 * LongLiteralExpr, which reuse value and override accept. It has no child nodes, so nothing here
 * calls setParentForAll.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * A literal kept as its source text: for strings the raw text between the quotes, escapes as written.
 */
public class StringLiteralExpr extends LiteralExpr {

    /**
     * For the source literal "a\tb" the value is the four characters a, backslash, t, b, not a
     * three-character string with a tab.
     */
    private String value;

    public StringLiteralExpr() {
    }

    public StringLiteralExpr(String value) {
        this.value = value;
    }

    public StringLiteralExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, String value) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.value = value;
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public String getValue() {
        return value;
    }

    /**
     * Stores the text unchecked, so callers must supply it in the same raw form the parser uses.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
