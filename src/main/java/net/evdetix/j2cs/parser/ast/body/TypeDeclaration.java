/*
 * Abstract base holding what every type declaration shares: modifier bits, annotations, simple
 * name, member body declarations, and a TypeName that is set only through its setter. getFullName
 * walks the parent links upward from this node. It prefixes the name of each enclosing
 * TypeDeclaration, then the package name of the CompilationUnit it reaches. It goes through
 * parentOf, so a detached node ends the walk instead of throwing.
 */
package net.evdetix.j2cs.parser.ast.body;

import java.util.List;

import net.evdetix.j2cs.model.TypeName;
import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.CompilationUnit;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.PackageDeclaration;
import net.evdetix.j2cs.parser.ast.expr.AnnotationExpr;

/**
 * Base of class, interface, enum and annotation declarations.
 */
public abstract class TypeDeclaration extends BodyDeclaration {

    private int modifiers;
    private List<AnnotationExpr> annotations;
    private String name;
    private List<BodyDeclaration> members;
    /**
     * No constructor sets this; it stays null until setTypeName is called.
     */
    private TypeName typeName;

    public TypeDeclaration() {
    }

    public TypeDeclaration(JavadocComment javaDoc, int modifiers, List<AnnotationExpr> annotations, String name, List<BodyDeclaration> members) {
        super(javaDoc);
        this.modifiers = modifiers;
        this.annotations = annotations;
        this.name = name;
        this.members = members;
        setParentForAll(annotations, members);
    }

    public TypeDeclaration(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, JavadocComment javaDoc, int modifiers, List<AnnotationExpr> annotations, String name, List<BodyDeclaration> members) {
        super(beginLine, beginColumn, endLine, endColumn, comments, javaDoc);
        this.modifiers = modifiers;
        this.annotations = annotations;
        this.name = name;
        this.members = members;
        setParentForAll(annotations, members);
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BodyDeclaration> getMembers() {
        return members;
    }

    public void setMembers(List<BodyDeclaration> members) {
        this.members = members;
        setParentForAll(members);
    }

    public TypeName getTypeName() {
        return typeName;
    }

    public void setTypeName(TypeName typeName) {
        this.typeName = typeName;
    }

    /**
     * Fully qualified name: the package of the enclosing CompilationUnit, then the names of the
     * enclosing type declarations (member types and local types alike, anonymous bodies are
     * skipped), then this name, joined with dots.
     */
    public String getFullName() {
        // A null name starts the builder empty, so with any enclosing type the result then ends in
        // a dot.
        StringBuilder s = new StringBuilder(name == null ? "" : name);
        Node n = this;
        // Stops at the first CompilationUnit, or when a parent is null or cannot be reached; any
        // ancestor that is not a TypeDeclaration adds no text.
        while (n != null && !(n instanceof CompilationUnit)) {
            n = parentOf(n);
            if (n instanceof TypeDeclaration) {
                // Each enclosing name goes in front, so for Inner declared in Outer the builder
                // goes from "Inner" to "Outer.Inner".
                s.insert(0, ((TypeDeclaration) n).getName() + ".");
            }
        }
        // n is non-null here only if the loop stopped on a CompilationUnit, which the cast relies
        // on. With package a.b the result becomes "a.b.Outer.Inner"; with no package declaration
        // it stays "Outer.Inner".
        if (n != null) {
            PackageDeclaration p = ((CompilationUnit) n).getPackage();
            if (p != null && p.getName() != null) {
                s.insert(0, p.getName().toString() + ".");
            }
        }
        return s.toString();
    }

    private static Node parentOf(Node n) {
        // Node.getParent() throws for a detached node unless its beginLine is -1.
        try {
            // The exception is mapped to null, so getFullName treats an unreachable parent like
            // the top of the tree and adds no package.
            return n.getParent();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
