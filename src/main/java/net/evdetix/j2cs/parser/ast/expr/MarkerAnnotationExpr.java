/*
 * Models an annotation written with a name only, such as @Override. The NameExpr goes to the
 * AnnotationExpr constructor, no member values are held here, and accept routes the node to its
 * own visitor overload.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * MarkerAnnotationExpr node.
 */
public class MarkerAnnotationExpr extends AnnotationExpr {

    /**
     * Leaves the name unset; this class stores nothing else.
     */
    public MarkerAnnotationExpr() {
    }

    public MarkerAnnotationExpr(NameExpr name) {
        super(name);
    }

    public MarkerAnnotationExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, NameExpr name) {
        super(beginLine, beginColumn, endLine, endColumn, comments, name);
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
