/*
 * Models a field declaration: modifiers, annotations, one declared type and a list of variable
 * declarators. A declaration naming several variables is one FieldDeclaration whose variables list
 * has several entries, all under the single type field. Constructors hand the javadoc to
 * BodyDeclaration, then store the fields and pass annotations, type and variables to
 * setParentForAll in one call; each node setter repeats that for its new value, while modifiers is
 * a plain int stored without it.
 */
package net.evdetix.j2cs.parser.ast.body;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.expr.AnnotationExpr;
import net.evdetix.j2cs.parser.ast.type.Type;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * FieldDeclaration node.
 */
public class FieldDeclaration extends BodyDeclaration {

    private int modifiers;
    private List<AnnotationExpr> annotations;
    private Type type;
    /**
     * All entries share the single type field above; for example int a, b gives two declarators
     * under one type.
     */
    private List<VariableDeclarator> variables;

    public FieldDeclaration() {
    }

    public FieldDeclaration(JavadocComment javaDoc, int modifiers, List<AnnotationExpr> annotations, Type type, List<VariableDeclarator> variables) {
        super(javaDoc);
        this.modifiers = modifiers;
        this.annotations = annotations;
        this.type = type;
        this.variables = variables;
        // modifiers is left out of this call because it is an int, not a node.
        setParentForAll(annotations, type, variables);
    }

    public FieldDeclaration(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, JavadocComment javaDoc, int modifiers, List<AnnotationExpr> annotations, Type type, List<VariableDeclarator> variables) {
        super(beginLine, beginColumn, endLine, endColumn, comments, javaDoc);
        this.modifiers = modifiers;
        this.annotations = annotations;
        this.type = type;
        this.variables = variables;
        setParentForAll(annotations, type, variables);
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

    /**
     * Stored as given with no setParentForAll call, since it is not a node.
     */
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

    /**
     * Replacing the type applies to every entry in variables at once, because this node stores
     * only one type for the whole list.
     */
    public void setType(Type type) {
        this.type = type;
        setParentForAll(type);
    }

    public List<VariableDeclarator> getVariables() {
        return variables;
    }

    public void setVariables(List<VariableDeclarator> variables) {
        this.variables = variables;
        setParentForAll(variables);
    }
}
