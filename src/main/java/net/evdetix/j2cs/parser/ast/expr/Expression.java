/*
 * Abstract base of the expression nodes. Beside Node's position and comments, it adds two TypeInfo
 * slots, expected and inferred. Both start null and change only through their setters.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.Node;

/**
 * Base of the expression nodes; expected and inferred types are filled in by the converter.
 */
public abstract class Expression extends Node {

    /**
     * The two slots are independent; setting one never touches the other, and no constructor fills
     * either.
     */
    private TypeInfo expectedType;
    private TypeInfo inferredType;

    public Expression() {
    }

    public Expression(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
    }

    public TypeInfo getExpectedType() {
        return expectedType;
    }

    public void setExpectedType(TypeInfo expectedType) {
        this.expectedType = expectedType;
    }

    public TypeInfo getInferredType() {
        return inferredType;
    }

    public void setInferredType(TypeInfo inferredType) {
        this.inferredType = inferredType;
    }
}
