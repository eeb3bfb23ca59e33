/*
 * Expression node for a cast. The target type and the operand expression are both child nodes,
 * passed to setParentForAll in the constructors and in their setters.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.type.Type;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * CastExpr node.
 */
public class CastExpr extends Expression {

    private Type type;
    /**
     * The operand being converted; null after the no-arg constructor.
     */
    private Expression expr;

    public CastExpr() {
    }

    public CastExpr(Type type, Expression expr) {
        this.type = type;
        this.expr = expr;
        setParentForAll(type, expr);
    }

    public CastExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Type type, Expression expr) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.type = type;
        this.expr = expr;
        setParentForAll(type, expr);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        // Dispatches to the visitor's CastExpr overload, chosen statically from this class.
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
        setParentForAll(type);
    }

    public Expression getExpr() {
        return expr;
    }

    public void setExpr(Expression expr) {
        this.expr = expr;
        setParentForAll(expr);
    }
}
