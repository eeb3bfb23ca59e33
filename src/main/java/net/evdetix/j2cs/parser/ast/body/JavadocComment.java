/*
 * Represents a javadoc comment node whose only data is its text, held by Comment. It is a Comment
 * subclass like LineComment, and BodyDeclaration keeps it in its own javaDoc field, so a
 * declaration's javadoc is reached through getJavaDoc.
 */
package net.evdetix.j2cs.parser.ast.body;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * A javadoc comment; content is the text between the delimiters.
 */
public class JavadocComment extends Comment {

    public JavadocComment() {
    }

    public JavadocComment(String content) {
        super(content);
    }

    public JavadocComment(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, String content) {
        super(beginLine, beginColumn, endLine, endColumn, comments, content);
    }

    /**
     * Overridden here so the compile-time type of this picks the JavadocComment overload of visit.
     */
    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }
}
