/*
 * Holds one name = value entry of an annotation, so @A(x = 1, y = 2) gives two pairs, which
 * NormalAnnotationExpr keeps in a list. It extends Node directly, not Expression, so it cannot
 * stand where an Expression is expected. Only the value is a child node; the name is a plain
 * string that is never linked.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * MemberValuePair node.
 */
public class MemberValuePair extends Node {

    private String name;
    private Expression value;

    public MemberValuePair() {
    }

    public MemberValuePair(String name, Expression value) {
        this.name = name;
        this.value = value;
        setParentForAll(value);
    }

    public MemberValuePair(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, String name, Expression value) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.name = name;
        this.value = value;
        setParentForAll(value);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Expression getValue() {
        return value;
    }

    /**
     * Passes the new value to setParentForAll, as the constructors do, whereas setName only stores
     * the string.
     */
    public void setValue(Expression value) {
        this.value = value;
        setParentForAll(value);
    }
}
