/*
 * Models an enhanced for loop: a declared loop variable, the expression iterated over and the body
 * statement. The variable is held as a VariableDeclarationExpr node, not as a String. Its
 * accessors are named getVariable and setVariable even though the field is var. Constructors and
 * setters pass their children to setParentForAll.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.VariableDeclarationExpr;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * ForeachStmt node.
 */
public class ForeachStmt extends Statement {

    /**
     * Reached only through getVariable and setVariable; there is no getVar.
     */
    private VariableDeclarationExpr var;
    private Expression iterable;
    private Statement body;

    public ForeachStmt() {
    }

    public ForeachStmt(VariableDeclarationExpr var, Expression iterable, Statement body) {
        this.var = var;
        this.iterable = iterable;
        this.body = body;
        // Passed in source order, variable, iterable, then body, all in a single setParentForAll
        // call.
        setParentForAll(var, iterable, body);
    }

    public ForeachStmt(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, VariableDeclarationExpr var, Expression iterable, Statement body) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.var = var;
        this.iterable = iterable;
        this.body = body;
        setParentForAll(var, iterable, body);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public VariableDeclarationExpr getVariable() {
        return var;
    }

    public void setVariable(VariableDeclarationExpr var) {
        this.var = var;
        setParentForAll(var);
    }

    public Expression getIterable() {
        return iterable;
    }

    public void setIterable(Expression iterable) {
        this.iterable = iterable;
        setParentForAll(iterable);
    }

    public Statement getBody() {
        return body;
    }

    /**
     * Replacing the body leaves var and iterable as they were.
     */
    public void setBody(Statement body) {
        this.body = body;
        setParentForAll(body);
    }
}
