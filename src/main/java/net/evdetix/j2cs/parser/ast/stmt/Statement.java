/*
 * Abstract base that the statement node classes here extend (CatchClause extends Node instead); it
 * adds only two constructors that forward to Node.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.Node;

/**
 * Base of the statement nodes.
 */
public abstract class Statement extends Node {

    public Statement() {
    }

    public Statement(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
    }
}
