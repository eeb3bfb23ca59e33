/*
 * Holds a package clause as an AST node: a list of annotations and a qualified name expression.
 * Both filled constructors and both node-valued setters hand their children to setParentForAll, so
 * children given at construction and children set later go through the same call. Visitors reach
 * the node through the two accept methods, which pick the PackageDeclaration overload of visit.
 */
package net.evdetix.j2cs.parser.ast;

import java.util.List;

import net.evdetix.j2cs.parser.ast.expr.AnnotationExpr;
import net.evdetix.j2cs.parser.ast.expr.NameExpr;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * PackageDeclaration node.
 */
public class PackageDeclaration extends Node {

    private List<AnnotationExpr> annotations;
    private NameExpr name;

    /**
     * Leaves annotations and name null; fill them through the setters, which also pass each new
     * value to setParentForAll.
     */
    public PackageDeclaration() {
    }

    public PackageDeclaration(List<AnnotationExpr> annotations, NameExpr name) {
        this.annotations = annotations;
        this.name = name;
        setParentForAll(annotations, name);
    }

    /**
     * Same as the two-child constructor, but first hands the source span and the attached comments
     * to the Node constructor.
     */
    public PackageDeclaration(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, List<AnnotationExpr> annotations, NameExpr name) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.annotations = annotations;
        this.name = name;
        setParentForAll(annotations, name);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public List<AnnotationExpr> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(List<AnnotationExpr> annotations) {
        this.annotations = annotations;
        setParentForAll(annotations);
    }

    public NameExpr getName() {
        return name;
    }

    public void setName(NameExpr name) {
        this.name = name;
        setParentForAll(name);
    }
}
