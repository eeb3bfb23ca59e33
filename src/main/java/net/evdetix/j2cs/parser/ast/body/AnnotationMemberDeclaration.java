/*
 * Models one element of an annotation type: its modifiers, annotations, element type, name and a
 * default value expression. The constructors hand the javadoc to BodyDeclaration first, store
 * every field, then pass the three node-valued children to setParentForAll in one call. Setters
 * for the node-valued fields repeat that call for the new child, while modifiers and name are
 * plain values and are stored without it.
 */
package net.evdetix.j2cs.parser.ast.body;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.expr.AnnotationExpr;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.type.Type;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * AnnotationMemberDeclaration node.
 */
public class AnnotationMemberDeclaration extends BodyDeclaration {

    private int modifiers;
    private List<AnnotationExpr> annotations;
    private Type type;
    private String name;
    private Expression defaultValue;

    /**
     * Leaves every reference field null and modifiers at 0 until the setters fill them.
     */
    public AnnotationMemberDeclaration() {
    }

    public AnnotationMemberDeclaration(JavadocComment javaDoc, int modifiers, List<AnnotationExpr> annotations, Type type, String name, Expression defaultValue) {
        super(javaDoc);
        this.modifiers = modifiers;
        this.annotations = annotations;
        this.type = type;
        this.name = name;
        this.defaultValue = defaultValue;
        // One call covers all three node children; name and modifiers are left out because they
        // are a String and an int, not nodes.
        setParentForAll(annotations, type, defaultValue);
    }

    /**
     * Positional form: span, comments and javadoc go up through BodyDeclaration before the fields
     * here are stored.
     */
    public AnnotationMemberDeclaration(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, JavadocComment javaDoc, int modifiers, List<AnnotationExpr> annotations, Type type, String name, Expression defaultValue) {
        super(beginLine, beginColumn, endLine, endColumn, comments, javaDoc);
        this.modifiers = modifiers;
        this.annotations = annotations;
        this.type = type;
        this.name = name;
        this.defaultValue = defaultValue;
        setParentForAll(annotations, type, defaultValue);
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Expression getDefaultValue() {
        return defaultValue;
    }

    /**
     * Only the new expression is passed to setParentForAll; the previous default value is simply
     * dropped from this field.
     */
    public void setDefaultValue(Expression defaultValue) {
        this.defaultValue = defaultValue;
        setParentForAll(defaultValue);
    }
}
