/*
 * A simple name leaf: a single string with no child nodes, which is why neither the constructors
 * nor setName call setParentForAll. QualifiedNameExpr builds dotted names on top of it.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * NameExpr node.
 */
public class NameExpr extends Expression {

    private String name;

    public NameExpr() {
    }

    public NameExpr(String name) {
        this.name = name;
    }

    public NameExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, String name) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.name = name;
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    /**
     * Returns only the name stored here, so for a QualifiedNameExpr with qualifier a.b and name c
     * it is "c".
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
