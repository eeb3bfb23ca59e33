/*
 * Models a this(...) or super(...) call with four parts: explicit type arguments, a flag that
 * chooses this over super, the optional qualifying expression and the argument list. The
 * node-valued parts go to setParentForAll together, while the boolean is plain data.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.type.Type;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * this(...) or [expr.]super(...) as the first statement of a constructor.
 */
public class ExplicitConstructorInvocationStmt extends Statement {

    private List<Type> typeArgs;
    /**
     * True marks this(...) and false marks super(...). As a primitive it defaults to false, so a
     * node built with the no-arg constructor reads as a super call until setThis(true) is called.
     */
    private boolean isThis;
    private Expression expr;
    private List<Expression> args;

    public ExplicitConstructorInvocationStmt() {
    }

    public ExplicitConstructorInvocationStmt(List<Type> typeArgs, boolean isThis, Expression expr, List<Expression> args) {
        this.typeArgs = typeArgs;
        this.isThis = isThis;
        this.expr = expr;
        this.args = args;
        // All three node-bearing values are passed in one call, and a null typeArgs or expr is
        // passed along as given.
        setParentForAll(typeArgs, expr, args);
    }

    public ExplicitConstructorInvocationStmt(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, List<Type> typeArgs, boolean isThis, Expression expr, List<Expression> args) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.typeArgs = typeArgs;
        this.isThis = isThis;
        this.expr = expr;
        this.args = args;
        setParentForAll(typeArgs, expr, args);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public List<Type> getTypeArgs() {
        return typeArgs;
    }

    public void setTypeArgs(List<Type> typeArgs) {
        this.typeArgs = typeArgs;
        setParentForAll(typeArgs);
    }

    public boolean isThis() {
        return isThis;
    }

    /**
     * This is a plain flag, so there is no setParentForAll call, unlike the setters for the
     * node-valued fields.
     */
    public void setThis(boolean isThis) {
        this.isThis = isThis;
    }

    public Expression getExpr() {
        return expr;
    }

    public void setExpr(Expression expr) {
        this.expr = expr;
        setParentForAll(expr);
    }

    public List<Expression> getArgs() {
        return args;
    }

    public void setArgs(List<Expression> args) {
        this.args = args;
        setParentForAll(args);
    }
}
