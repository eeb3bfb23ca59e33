/*
 * AST node pairing a declared variable's id with an initializer expression. The constructors and
 * both setters pass these children to setParentForAll, and the two accept methods dispatch to the
 * visitor's VariableDeclarator overload.
 */
package net.evdetix.j2cs.parser.ast.body;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * VariableDeclarator node.
 */
public class VariableDeclarator extends Node {

    private VariableDeclaratorId id;
    /**
     * Left null by the no-arg constructor until setInit is called.
     */
    private Expression init;

    public VariableDeclarator() {
    }

    public VariableDeclarator(VariableDeclaratorId id, Expression init) {
        this.id = id;
        this.init = init;
        setParentForAll(id, init);
    }

    public VariableDeclarator(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, VariableDeclaratorId id, Expression init) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.id = id;
        this.init = init;
        setParentForAll(id, init);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        // The visit overload is chosen statically from this class, so visitors receive the
        // VariableDeclarator type rather than Node.
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public VariableDeclaratorId getId() {
        return id;
    }

    public void setId(VariableDeclaratorId id) {
        this.id = id;
        setParentForAll(id);
    }

    public Expression getInit() {
        return init;
    }

    public void setInit(Expression init) {
        // Only the new value is passed on; the old expression is just dropped from this field.
        this.init = init;
        setParentForAll(init);
    }
}
