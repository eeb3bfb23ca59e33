/*
 * Abstract base that gives its subclasses a javadoc comment node. Each way of setting the javadoc,
 * constructor or setter, passes it to setParentForAll, and the positional constructor also
 * forwards the source span and the comments list to Node first.
 */
package net.evdetix.j2cs.parser.ast.body;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.Node;

/**
 * Base of type members and type declarations.
 */
public abstract class BodyDeclaration extends Node {

    private JavadocComment javaDoc;

    public BodyDeclaration() {
    }

    public BodyDeclaration(JavadocComment javaDoc) {
        this.javaDoc = javaDoc;
        setParentForAll(javaDoc);
    }

    public BodyDeclaration(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, JavadocComment javaDoc) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.javaDoc = javaDoc;
        setParentForAll(javaDoc);
    }

    public JavadocComment getJavaDoc() {
        return javaDoc;
    }

    public void setJavaDoc(JavadocComment javaDoc) {
        this.javaDoc = javaDoc;
        setParentForAll(javaDoc);
    }
}
