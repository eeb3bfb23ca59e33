/*
 * Abstract expression base that holds the annotation's name as a NameExpr and parents it in both
 * constructors and in setName. It declares no accept, so visitor dispatch is left to the concrete
 * subclasses.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;

/**
 * Base of the annotation nodes.
 */
public abstract class AnnotationExpr extends Expression {

    private NameExpr name;

    public AnnotationExpr() {
    }

    public AnnotationExpr(NameExpr name) {
        this.name = name;
        setParentForAll(name);
    }

    public AnnotationExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, NameExpr name) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.name = name;
        setParentForAll(name);
    }

    public NameExpr getName() {
        return name;
    }

    public void setName(NameExpr name) {
        this.name = name;
        setParentForAll(name);
    }
}
