/*
 * Extends NameExpr with a qualifier, so a dotted name forms a chain. For example, a.b.c can be
 * QualifiedNameExpr(QualifiedNameExpr(NameExpr "a", "b"), "c"), with the last part in the
 * inherited name and the rest in the qualifier. Only the qualifier is linked with setParentForAll.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * A dotted name qualifier.name.
 */
public class QualifiedNameExpr extends NameExpr {

    /**
     * Typed NameExpr, so it can be either a plain name or another QualifiedNameExpr, which lets
     * the chain nest to any depth.
     */
    private NameExpr qualifier;

    public QualifiedNameExpr() {
    }

    public QualifiedNameExpr(NameExpr qualifier, String name) {
        super(name);
        this.qualifier = qualifier;
        setParentForAll(qualifier);
    }

    public QualifiedNameExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, NameExpr qualifier, String name) {
        super(beginLine, beginColumn, endLine, endColumn, comments, name);
        this.qualifier = qualifier;
        setParentForAll(qualifier);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public NameExpr getQualifier() {
        return qualifier;
    }

    public void setQualifier(NameExpr qualifier) {
        this.qualifier = qualifier;
        setParentForAll(qualifier);
    }
}
