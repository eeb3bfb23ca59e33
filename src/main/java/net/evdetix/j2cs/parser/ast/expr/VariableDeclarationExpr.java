/*
 * Represents a variable declaration held as an Expression: modifier flags as an int, annotations,
 * one declared type and a list of declarators. The annotation list, the type and the declarator
 * list are children linked with setParentForAll in the full constructors and in their own setters,
 * while the modifiers are stored as a number only.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.body.VariableDeclarator;
import net.evdetix.j2cs.parser.ast.type.Type;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * VariableDeclarationExpr node.
 */
public class VariableDeclarationExpr extends Expression {

    /**
     * Kept exactly as passed; setModifiers replaces the whole value rather than adding flags to
     * it.
     */
    private int modifiers;
    private List<AnnotationExpr> annotations;
    private Type type;
    /**
     * One type is shared by every declarator, so int a = 1, b; gives type int and two
     * VariableDeclarator entries, one for a and one for b.
     */
    private List<VariableDeclarator> vars;

    /**
     * Leaves every reference null and modifiers at 0.
     */
    public VariableDeclarationExpr() {
    }

    public VariableDeclarationExpr(int modifiers, List<AnnotationExpr> annotations, Type type, List<VariableDeclarator> vars) {
        this.modifiers = modifiers;
        this.annotations = annotations;
        this.type = type;
        this.vars = vars;
        setParentForAll(annotations, type, vars);
    }

    public VariableDeclarationExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, int modifiers, List<AnnotationExpr> annotations, Type type, List<VariableDeclarator> vars) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.modifiers = modifiers;
        this.annotations = annotations;
        this.type = type;
        this.vars = vars;
        setParentForAll(annotations, type, vars);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public int getModifiers() {
        return modifiers;
    }

    public void setModifiers(int modifiers) {
        this.modifiers = modifiers;
    }

    public List<AnnotationExpr> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(List<AnnotationExpr> annotations) {
        this.annotations = annotations;
        setParentForAll(annotations);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
        setParentForAll(type);
    }

    public List<VariableDeclarator> getVars() {
        return vars;
    }

    /**
     * Only the new list is linked; declarators added later through getVars are not passed to
     * setParentForAll by this class.
     */
    public void setVars(List<VariableDeclarator> vars) {
        this.vars = vars;
        setParentForAll(vars);
    }
}
