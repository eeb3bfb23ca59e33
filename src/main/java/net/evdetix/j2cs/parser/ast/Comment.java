/*
 * Base for comment nodes, holding their text in one mutable field, while position and any attached
 * comment list go to the Node constructor.
 */
package net.evdetix.j2cs.parser.ast;

import java.util.List;

/**
 * Base of the comment nodes.
 */
public abstract class Comment extends Node {

    /**
     * Stays null when the no-argument constructor is used and setContent is never called.
     */
    private String content;

    public Comment() {
    }

    public Comment(String content) {
        this.content = content;
    }

    public Comment(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, String content) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
