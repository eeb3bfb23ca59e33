/*
 * Represents an enum declaration. The inherited parts (javadoc, modifiers, annotations, name,
 * members) go to TypeDeclaration, while this class adds the implemented interfaces and the list of
 * enum constants. Constants are held apart from members as EnumConstantDeclaration nodes, so
 * constants and ordinary members are reached through different getters. Both filled constructors
 * pass the two added lists to setParentForAll after the super call, and each list setter does the
 * same for its new list.
 */
package net.evdetix.j2cs.parser.ast.body;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.expr.AnnotationExpr;
import net.evdetix.j2cs.parser.ast.type.ClassOrInterfaceType;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * EnumDeclaration node.
 */
public class EnumDeclaration extends TypeDeclaration {

    private List<ClassOrInterfaceType> implementsList;
    /**
     * Constants in the order given, kept separate from the inherited members list.
     */
    private List<EnumConstantDeclaration> entries;

    public EnumDeclaration() {
    }

    public EnumDeclaration(JavadocComment javaDoc, int modifiers, List<AnnotationExpr> annotations, String name, List<ClassOrInterfaceType> implementsList, List<EnumConstantDeclaration> entries, List<BodyDeclaration> members) {
        super(javaDoc, modifiers, annotations, name, members);
        this.implementsList = implementsList;
        this.entries = entries;
        // Only the two lists added here are passed on; the inherited children went to the super
        // constructor above.
        setParentForAll(implementsList, entries);
    }

    public EnumDeclaration(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, JavadocComment javaDoc, int modifiers, List<AnnotationExpr> annotations, String name, List<ClassOrInterfaceType> implementsList, List<EnumConstantDeclaration> entries, List<BodyDeclaration> members) {
        super(beginLine, beginColumn, endLine, endColumn, comments, javaDoc, modifiers, annotations, name, members);
        this.implementsList = implementsList;
        this.entries = entries;
        setParentForAll(implementsList, entries);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public List<ClassOrInterfaceType> getImplements() {
        return implementsList;
    }

    /**
     * Unlike ClassOrInterfaceDeclaration there is no extends list here, only this implements list.
     */
    public void setImplements(List<ClassOrInterfaceType> implementsList) {
        this.implementsList = implementsList;
        setParentForAll(implementsList);
    }

    public List<EnumConstantDeclaration> getEntries() {
        return entries;
    }

    public void setEntries(List<EnumConstantDeclaration> entries) {
        this.entries = entries;
        setParentForAll(entries);
    }
}
