/*
 * AST node holding a declared name and an int array count. It has no child nodes, so none of its
 * constructors or setters call setParentForAll.
 */
package net.evdetix.j2cs.parser.ast.body;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * VariableDeclaratorId node.
 */
public class VariableDeclaratorId extends Node {

    private String name;
    /**
     * Stored exactly as given, with no range check; it is 0 after the no-arg constructor.
     */
    private int arrayCount;

    public VariableDeclaratorId() {
    }

    public VariableDeclaratorId(String name, int arrayCount) {
        this.name = name;
        this.arrayCount = arrayCount;
    }

    public VariableDeclaratorId(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, String name, int arrayCount) {
        // Forwards the position and comments to Node; the name and count are kept as passed.
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.name = name;
        this.arrayCount = arrayCount;
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        // Dispatches to the visitor's VariableDeclaratorId overload, chosen statically from this
        // class.
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getArrayCount() {
        return arrayCount;
    }

    public void setArrayCount(int arrayCount) {
        this.arrayCount = arrayCount;
    }
}
