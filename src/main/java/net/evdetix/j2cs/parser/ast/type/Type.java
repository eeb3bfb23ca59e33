/*
 * Abstract base for the type nodes that adds two slots to a Node: a TypeName and an inferred
 * TypeInfo. No code here sets them, so both stay null until setTypeName or setInferredType is
 * called, and readers must handle null before that.
 */
package net.evdetix.j2cs.parser.ast.type;

import java.util.List;

import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.model.TypeName;
import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.Node;

/**
 * Base of the type nodes; typeName and inferredType are filled in by the converter.
 */
public abstract class Type extends Node {

    private TypeName typeName;
    private TypeInfo inferredType;

    public Type() {
    }

    public Type(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
    }

    public TypeName getTypeName() {
        return typeName;
    }

    public void setTypeName(TypeName typeName) {
        this.typeName = typeName;
    }

    public TypeInfo getInferredType() {
        return inferredType;
    }

    public void setInferredType(TypeInfo inferredType) {
        this.inferredType = inferredType;
    }
}
