/*
 * AST node for one formal parameter: its modifier bits, annotations, declared type, varargs flag
 * and declarator id. Visitors reach it through the two accept methods. Each setter that stores
 * child nodes passes them to setParentForAll, as the full constructors do, while the int and
 * boolean setters do not.
 */
package net.evdetix.j2cs.parser.ast.body;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.expr.AnnotationExpr;
import net.evdetix.j2cs.parser.ast.type.Type;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * Parameter node.
 */
public class Parameter extends Node {

    /**
     * Modifier flags packed into one int, of the kind ModifierSet tests bitwise.
     */
    private int modifiers;
    private List<AnnotationExpr> annotations;
    private Type type;
    private boolean isVarArgs;
    private VariableDeclaratorId id;

    /**
     * Leaves every reference field null, modifiers 0 and isVarArgs false, for the setters to fill
     * in later.
     */
    public Parameter() {
    }

    public Parameter(int modifiers, List<AnnotationExpr> annotations, Type type, boolean isVarArgs, VariableDeclaratorId id) {
        this.modifiers = modifiers;
        this.annotations = annotations;
        this.type = type;
        this.isVarArgs = isVarArgs;
        this.id = id;
        setParentForAll(annotations, type, id);
    }

    /**
     * Same as the constructor above, but first hands the line, column and comments to Node before
     * storing the fields.
     */
    public Parameter(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, int modifiers, List<AnnotationExpr> annotations, Type type, boolean isVarArgs, VariableDeclaratorId id) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.modifiers = modifiers;
        this.annotations = annotations;
        this.type = type;
        this.isVarArgs = isVarArgs;
        this.id = id;
        setParentForAll(annotations, type, id);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        // Double dispatch: the visitor overload taking a Parameter is picked statically from the
        // type of this, which is why each node class repeats this body.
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
     * Modifiers are a plain int and not a node, so there is nothing to parent.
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

    public void setType(Type type) {
        this.type = type;
        setParentForAll(type);
    }

    public boolean isVarArgs() {
        return isVarArgs;
    }

    public void setVarArgs(boolean isVarArgs) {
        this.isVarArgs = isVarArgs;
    }

    public VariableDeclaratorId getId() {
        return id;
    }

    public void setId(VariableDeclaratorId id) {
        this.id = id;
        setParentForAll(id);
    }
}
