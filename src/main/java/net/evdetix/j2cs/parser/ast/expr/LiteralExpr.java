/*
 * Abstract common supertype of the literal nodes that only forwards position and comments to
 * Expression and adds no state of its own.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;

/**
 * Base of the literal nodes.
 */
public abstract class LiteralExpr extends Expression {

    public LiteralExpr() {
    }

    public LiteralExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
    }
}
