/*
 * Models an assert statement as a Statement with two expression children, check and msg, which the
 * full constructors pass to setParentForAll together and each setter relinks on its own. accept
 * routes the node to the visitor overload for this class.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * AssertStmt node.
 */
public class AssertStmt extends Statement {

    private Expression check;
    /**
     * The message part of assert cond : message. No code here checks it for null, so getMsg
     * returns exactly what was stored.
     */
    private Expression msg;

    /**
     * Both fields stay null until setCheck and setMsg are called.
     */
    public AssertStmt() {
    }

    public AssertStmt(Expression check, Expression msg) {
        this.check = check;
        this.msg = msg;
        setParentForAll(check, msg);
    }

    public AssertStmt(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression check, Expression msg) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.check = check;
        this.msg = msg;
        setParentForAll(check, msg);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Expression getCheck() {
        return check;
    }

    public void setCheck(Expression check) {
        this.check = check;
        setParentForAll(check);
    }

    public Expression getMsg() {
        return msg;
    }

    public void setMsg(Expression msg) {
        // Only the new message is linked; check is not touched.
        this.msg = msg;
        setParentForAll(msg);
    }
}
