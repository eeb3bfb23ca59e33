/*
 * Represents a method call: a scope expression, explicit type arguments, the method name and the
 * argument list, plus a MethodInfo and a MethodActualTypes that no constructor takes. The three
 * node-valued parts are linked with setParentForAll at construction and on replacement. The two
 * model objects are plain references set only through setMethod and setMethodActualTypes, and
 * getArg reads one argument from the stored list.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.model.MethodActualTypes;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.type.Type;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * MethodCallExpr node.
 */
public class MethodCallExpr extends Expression {

    private Expression scope;
    private List<Type> typeArgs;
    private String name;
    private List<Expression> args;
    /**
     * Null after every constructor until setMethod stores a value. It is never passed to
     * setParentForAll, because it is a model object, not a tree node.
     */
    private MethodInfo method;
    /**
     * Like method, it starts null and changes only through its setter.
     */
    private MethodActualTypes methodActualTypes;

    public MethodCallExpr() {
    }

    public MethodCallExpr(Expression scope, List<Type> typeArgs, String name, List<Expression> args) {
        this.scope = scope;
        this.typeArgs = typeArgs;
        this.name = name;
        this.args = args;
        setParentForAll(scope, typeArgs, args);
    }

    public MethodCallExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression scope, List<Type> typeArgs, String name, List<Expression> args) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.scope = scope;
        this.typeArgs = typeArgs;
        this.name = name;
        this.args = args;
        setParentForAll(scope, typeArgs, args);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Expression getScope() {
        return scope;
    }

    public void setScope(Expression scope) {
        this.scope = scope;
        setParentForAll(scope);
    }

    public List<Type> getTypeArgs() {
        return typeArgs;
    }

    public void setTypeArgs(List<Type> typeArgs) {
        this.typeArgs = typeArgs;
        setParentForAll(typeArgs);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Expression> getArgs() {
        return args;
    }

    /**
     * Only the list given here is linked; elements added later to the list that getArgs returns
     * are not passed to setParentForAll by this class.
     */
    public void setArgs(List<Expression> args) {
        this.args = args;
        setParentForAll(args);
    }

    public MethodInfo getMethod() {
        return method;
    }

    public void setMethod(MethodInfo method) {
        this.method = method;
    }

    public MethodActualTypes getMethodActualTypes() {
        return methodActualTypes;
    }

    public void setMethodActualTypes(MethodActualTypes methodActualTypes) {
        this.methodActualTypes = methodActualTypes;
    }

    /**
     * Reads args directly, so a null list throws NullPointerException and an index outside 0 to
     * size minus one throws IndexOutOfBoundsException. For a call f(a, b), getArg(1) returns b.
     */
    public Expression getArg(int index) {
        return args.get(index);
    }
}
