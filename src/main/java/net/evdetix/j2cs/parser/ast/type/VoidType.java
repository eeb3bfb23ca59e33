/*
 * Type node for void that carries only a source position and comments; both accept methods
 * dispatch to the visitor's VoidType overload, and DumpVisitor prints it as the keyword void.
 */
package net.evdetix.j2cs.parser.ast.type;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * VoidType node.
 */
public class VoidType extends Type {

    public VoidType() {
    }

    public VoidType(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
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
