/*
 * Models a method declaration: modifiers, annotations, type parameters, return type, name,
 * parameters, an array count, the throws list and the body block. The filled constructors give the
 * javadoc to BodyDeclaration, store every field, then pass the six node-valued children to
 * setParentForAll in one call; each node setter repeats that call for its new value. The three
 * plain values (modifiers, name and arrayCount) are stored without it. Apart from type and
 * arrayCount the fields match ConstructorDeclaration, whose block field is named body here.
 */
package net.evdetix.j2cs.parser.ast.body;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.TypeParameter;
import net.evdetix.j2cs.parser.ast.expr.AnnotationExpr;
import net.evdetix.j2cs.parser.ast.expr.NameExpr;
import net.evdetix.j2cs.parser.ast.stmt.BlockStmt;
import net.evdetix.j2cs.parser.ast.type.Type;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * A method declaration; body is null for abstract and native methods.
 */
public class MethodDeclaration extends BodyDeclaration {

    private int modifiers;
    private List<AnnotationExpr> annotations;
    private List<TypeParameter> typeParameters;
    private Type type;
    private String name;
    private List<Parameter> parameters;
    /**
     * A plain int stored and returned as given; no node is created or passed to setParentForAll
     * for it.
     */
    private int arrayCount;
    /**
     * Trailing underscore because throws is a reserved word; each thrown type is a NameExpr node.
     */
    private List<NameExpr> throws_;
    private BlockStmt body;

    /**
     * All references stay null, and modifiers and arrayCount stay 0, until the setters fill them.
     */
    public MethodDeclaration() {
    }

    public MethodDeclaration(JavadocComment javaDoc, int modifiers, List<AnnotationExpr> annotations, List<TypeParameter> typeParameters, Type type, String name, List<Parameter> parameters, int arrayCount, List<NameExpr> throws_, BlockStmt body) {
        super(javaDoc);
        this.modifiers = modifiers;
        this.annotations = annotations;
        this.typeParameters = typeParameters;
        this.type = type;
        this.name = name;
        this.parameters = parameters;
        this.arrayCount = arrayCount;
        this.throws_ = throws_;
        this.body = body;
        // type is included here because the return type is a child node, unlike name, modifiers
        // and arrayCount.
        setParentForAll(annotations, typeParameters, type, parameters, throws_, body);
    }

    /**
     * Positional form: span, comments and javadoc go up through BodyDeclaration before the fields
     * here are stored.
     */
    public MethodDeclaration(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, JavadocComment javaDoc, int modifiers, List<AnnotationExpr> annotations, List<TypeParameter> typeParameters, Type type, String name, List<Parameter> parameters, int arrayCount, List<NameExpr> throws_, BlockStmt body) {
        super(beginLine, beginColumn, endLine, endColumn, comments, javaDoc);
        this.modifiers = modifiers;
        this.annotations = annotations;
        this.typeParameters = typeParameters;
        this.type = type;
        this.name = name;
        this.parameters = parameters;
        this.arrayCount = arrayCount;
        this.throws_ = throws_;
        this.body = body;
        setParentForAll(annotations, typeParameters, type, parameters, throws_, body);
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

    public Type getType() {
        return type;
    }

    /**
     * Replaces the return type node and passes the new one to setParentForAll; arrayCount is left
     * as it was.
     */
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

    public List<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
        setParentForAll(parameters);
    }

    public int getArrayCount() {
        return arrayCount;
    }

    /**
     * No check is made: any int, including a negative one, is stored as is.
     */
    public void setArrayCount(int arrayCount) {
        this.arrayCount = arrayCount;
    }

    public List<NameExpr> getThrows() {
        return throws_;
    }

    public void setThrows(List<NameExpr> throws_) {
        this.throws_ = throws_;
        setParentForAll(throws_);
    }

    public BlockStmt getBody() {
        return body;
    }

    /**
     * Passing null clears the body field, and setParentForAll is still called with that null.
     */
    public void setBody(BlockStmt body) {
        this.body = body;
        setParentForAll(body);
    }
}
