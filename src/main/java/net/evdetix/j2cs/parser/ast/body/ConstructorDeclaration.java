/*
 * Models a constructor declaration: modifiers, annotations, type parameters, the name, parameters,
 * the throws list and the body block. It extends BodyDeclaration directly, not TypeDeclaration, so
 * it stores its own modifiers and annotations. The filled constructors hand the javadoc to
 * BodyDeclaration, store each field, then pass the five node-valued children to setParentForAll in
 * one call; each node setter repeats the call for its new value. Thrown types are kept as NameExpr
 * nodes rather than Type nodes.
 */
package net.evdetix.j2cs.parser.ast.body;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.TypeParameter;
import net.evdetix.j2cs.parser.ast.expr.AnnotationExpr;
import net.evdetix.j2cs.parser.ast.expr.NameExpr;
import net.evdetix.j2cs.parser.ast.stmt.BlockStmt;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * ConstructorDeclaration node.
 */
public class ConstructorDeclaration extends BodyDeclaration {

    private int modifiers;
    private List<AnnotationExpr> annotations;
    private List<TypeParameter> typeParameters;
    private String name;
    private List<Parameter> parameters;
    /**
     * Trailing underscore because throws is a Java keyword; it is exposed as getThrows and
     * setThrows.
     */
    private List<NameExpr> throws_;
    private BlockStmt block;

    /**
     * No-argument form: all references stay null and modifiers stays 0 until set.
     */
    public ConstructorDeclaration() {
    }

    public ConstructorDeclaration(JavadocComment javaDoc, int modifiers, List<AnnotationExpr> annotations, List<TypeParameter> typeParameters, String name, List<Parameter> parameters, List<NameExpr> throws_, BlockStmt block) {
        super(javaDoc);
        this.modifiers = modifiers;
        this.annotations = annotations;
        this.typeParameters = typeParameters;
        this.name = name;
        this.parameters = parameters;
        this.throws_ = throws_;
        this.block = block;
        // name and modifiers are left out of this call because they are a String and an int, not
        // nodes.
        setParentForAll(annotations, typeParameters, parameters, throws_, block);
    }

    /**
     * Positional form: span, comments and javadoc go up through BodyDeclaration before the fields
     * here are stored.
     */
    public ConstructorDeclaration(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, JavadocComment javaDoc, int modifiers, List<AnnotationExpr> annotations, List<TypeParameter> typeParameters, String name, List<Parameter> parameters, List<NameExpr> throws_, BlockStmt block) {
        super(beginLine, beginColumn, endLine, endColumn, comments, javaDoc);
        this.modifiers = modifiers;
        this.annotations = annotations;
        this.typeParameters = typeParameters;
        this.name = name;
        this.parameters = parameters;
        this.throws_ = throws_;
        this.block = block;
        setParentForAll(annotations, typeParameters, parameters, throws_, block);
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

    public List<TypeParameter> getTypeParameters() {
        return typeParameters;
    }

    public void setTypeParameters(List<TypeParameter> typeParameters) {
        this.typeParameters = typeParameters;
        setParentForAll(typeParameters);
    }

    public String getName() {
        return name;
    }

    /**
     * Stored without setParentForAll because the name is a plain String.
     */
    public void setName(String name) {
        this.name = name;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
        setParentForAll(parameters);
    }

    public List<NameExpr> getThrows() {
        return throws_;
    }

    public void setThrows(List<NameExpr> throws_) {
        this.throws_ = throws_;
        setParentForAll(throws_);
    }

    public BlockStmt getBlock() {
        return block;
    }

    /**
     * The new block is passed to setParentForAll; the previous block is dropped from this field
     * with no further call.
     */
    public void setBlock(BlockStmt block) {
        this.block = block;
        setParentForAll(block);
    }
}
