/*
 * Represents an annotation type declaration and adds no fields of its own: javadoc, modifiers,
 * annotations, name and members are all handed to the TypeDeclaration constructors. Its only own
 * behaviour is the pair of accept overrides, which make visitors see it through the
 * AnnotationDeclaration overload of visit rather than a more general one.
 */
package net.evdetix.j2cs.parser.ast.body;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.expr.AnnotationExpr;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * AnnotationDeclaration node.
 */
public class AnnotationDeclaration extends TypeDeclaration {

    public AnnotationDeclaration() {
    }

    public AnnotationDeclaration(JavadocComment javaDoc, int modifiers, List<AnnotationExpr> annotations, String name, List<BodyDeclaration> members) {
        super(javaDoc, modifiers, annotations, name, members);
    }

    public AnnotationDeclaration(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, JavadocComment javaDoc, int modifiers, List<AnnotationExpr> annotations, String name, List<BodyDeclaration> members) {
        super(beginLine, beginColumn, endLine, endColumn, comments, javaDoc, modifiers, annotations, name, members);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }
}
