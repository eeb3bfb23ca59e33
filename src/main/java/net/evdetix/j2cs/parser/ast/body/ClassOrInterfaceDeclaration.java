/*
 * Represents a class or interface declaration, with one boolean choosing between the two. The
 * common parts (javadoc, modifiers, annotations, name, members) go to TypeDeclaration, while this
 * class keeps the type parameters and the extends and implements lists. Both filled constructors
 * call the matching super constructor first and then pass the three added lists to
 * setParentForAll; each list setter repeats that for its new list. The extends list is exposed as
 * getExtends and setExtends over the field extendsList.
 */
package net.evdetix.j2cs.parser.ast.body;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.TypeParameter;
import net.evdetix.j2cs.parser.ast.expr.AnnotationExpr;
import net.evdetix.j2cs.parser.ast.type.ClassOrInterfaceType;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * ClassOrInterfaceDeclaration node.
 */
public class ClassOrInterfaceDeclaration extends TypeDeclaration {

    /**
     * True for an interface, false for a class; a plain flag, so it is never passed to
     * setParentForAll.
     */
    private boolean isInterface;
    private List<TypeParameter> typeParameters;
    private List<ClassOrInterfaceType> extendsList;
    private List<ClassOrInterfaceType> implementsList;

    /**
     * All fields stay null or false until set; the inherited parts are left at whatever the
     * TypeDeclaration no-argument constructor gives.
     */
    public ClassOrInterfaceDeclaration() {
    }

    public ClassOrInterfaceDeclaration(JavadocComment javaDoc, int modifiers, List<AnnotationExpr> annotations, boolean isInterface, String name, List<TypeParameter> typeParameters, List<ClassOrInterfaceType> extendsList, List<ClassOrInterfaceType> implementsList, List<BodyDeclaration> members) {
        super(javaDoc, modifiers, annotations, name, members);
        this.isInterface = isInterface;
        this.typeParameters = typeParameters;
        this.extendsList = extendsList;
        this.implementsList = implementsList;
        // Only the three lists added here are passed on; the inherited children were handed to the
        // super constructor above.
        setParentForAll(typeParameters, extendsList, implementsList);
    }

    public ClassOrInterfaceDeclaration(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, JavadocComment javaDoc, int modifiers, List<AnnotationExpr> annotations, boolean isInterface, String name, List<TypeParameter> typeParameters, List<ClassOrInterfaceType> extendsList, List<ClassOrInterfaceType> implementsList, List<BodyDeclaration> members) {
        super(beginLine, beginColumn, endLine, endColumn, comments, javaDoc, modifiers, annotations, name, members);
        this.isInterface = isInterface;
        this.typeParameters = typeParameters;
        this.extendsList = extendsList;
        this.implementsList = implementsList;
        setParentForAll(typeParameters, extendsList, implementsList);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public boolean isInterface() {
        return isInterface;
    }

    /**
     * Changes only the flag; the extends and implements lists are not checked against it, so
     * switching it does not alter them.
     */
    public void setInterface(boolean isInterface) {
        this.isInterface = isInterface;
    }

    public List<TypeParameter> getTypeParameters() {
        return typeParameters;
    }

    public void setTypeParameters(List<TypeParameter> typeParameters) {
        this.typeParameters = typeParameters;
        setParentForAll(typeParameters);
    }

    public List<ClassOrInterfaceType> getExtends() {
        return extendsList;
    }

    /**
     * Stores the new list in extendsList and passes it to setParentForAll, the same as the
     * constructors do.
     */
    public void setExtends(List<ClassOrInterfaceType> extendsList) {
        this.extendsList = extendsList;
        setParentForAll(extendsList);
    }

    public List<ClassOrInterfaceType> getImplements() {
        return implementsList;
    }

    public void setImplements(List<ClassOrInterfaceType> implementsList) {
        this.implementsList = implementsList;
        setParentForAll(implementsList);
    }
}
