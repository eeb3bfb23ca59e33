/*
 * Models an annotation with one unnamed value, such as @A(5), storing the name through
 * AnnotationExpr and the value as a single Expression child. The full constructors and
 * setMemberValue link the value with setParentForAll. Unlike NormalAnnotationExpr, it uses no
 * MemberValuePair, so the value carries no member name.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * SingleMemberAnnotationExpr node.
 */
public class SingleMemberAnnotationExpr extends AnnotationExpr {

    private Expression memberValue;

    public SingleMemberAnnotationExpr() {
    }

    public SingleMemberAnnotationExpr(NameExpr name, Expression memberValue) {
        super(name);
        this.memberValue = memberValue;
        setParentForAll(memberValue);
    }

    public SingleMemberAnnotationExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, NameExpr name, Expression memberValue) {
        super(beginLine, beginColumn, endLine, endColumn, comments, name);
        this.memberValue = memberValue;
        setParentForAll(memberValue);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Expression getMemberValue() {
        return memberValue;
    }

    /**
     * Replacing the value links the new expression; the inherited name is left as it was.
     */
    public void setMemberValue(Expression memberValue) {
        this.memberValue = memberValue;
        setParentForAll(memberValue);
    }
}
