/*
 * Represents a single-line comment node whose only data is its text, passed up to Comment; the two
 * accept overrides send visitors to the LineComment overload of visit.
 */
package net.evdetix.j2cs.parser.ast;

import java.util.List;

import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * A line comment; content is the text after the two slashes.
 */
public class LineComment extends Comment {

    public LineComment() {
    }

    public LineComment(String content) {
        super(content);
    }

    public LineComment(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, String content) {
        super(beginLine, beginColumn, endLine, endColumn, comments, content);
    }

    /**
     * Each concrete node overrides accept because the compile-time type of this picks the visit
     * overload, so this override is what selects the LineComment overload.
     */
    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }
}
