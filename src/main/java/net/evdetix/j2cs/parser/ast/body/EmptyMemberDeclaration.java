/*
 * Represents an empty member declaration with no fields of its own; only the javadoc and the
 * source position reach the BodyDeclaration constructors. Its accept overrides still give visitors
 * a separate EmptyMemberDeclaration overload of visit.
 */
package net.evdetix.j2cs.parser.ast.body;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * A stray semicolon among type members.
 */
public class EmptyMemberDeclaration extends BodyDeclaration {

    public EmptyMemberDeclaration() {
    }

    public EmptyMemberDeclaration(JavadocComment javaDoc) {
        super(javaDoc);
    }

    public EmptyMemberDeclaration(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, JavadocComment javaDoc) {
        super(beginLine, beginColumn, endLine, endColumn, comments, javaDoc);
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
