/*
 * Models an annotation with named members, such as @A(x = 1), keeping its name in AnnotationExpr
 * and its entries as a list of MemberValuePair nodes. The full constructors and setPairs link that
 * list with setParentForAll, and accept dispatches to this class's visitor overload.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * NormalAnnotationExpr node.
 */
public class NormalAnnotationExpr extends AnnotationExpr {

    private List<MemberValuePair> pairs;

    public NormalAnnotationExpr() {
    }

    public NormalAnnotationExpr(NameExpr name, List<MemberValuePair> pairs) {
        super(name);
        this.pairs = pairs;
        setParentForAll(pairs);
    }

    public NormalAnnotationExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, NameExpr name, List<MemberValuePair> pairs) {
        super(beginLine, beginColumn, endLine, endColumn, comments, name);
        this.pairs = pairs;
        setParentForAll(pairs);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public List<MemberValuePair> getPairs() {
        return pairs;
    }

    /**
     * Linking happens only here and in the constructors, so pairs added to the list that getPairs
     * returns are not passed to setParentForAll.
     */
    public void setPairs(List<MemberValuePair> pairs) {
        this.pairs = pairs;
        setParentForAll(pairs);
    }
}
