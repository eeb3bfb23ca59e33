/*
 * Represents an instance creation with a scope expression, the class type, explicit type
 * arguments, constructor arguments and an optional list of anonymous class members. All five are
 * child nodes: the full constructors pass them to setParentForAll in one call, and each setter
 * passes only its own replacement. A visitor can tell a plain creation from one with an anonymous
 * class by checking getAnonymousClassBody for null.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.body.BodyDeclaration;
import net.evdetix.j2cs.parser.ast.type.ClassOrInterfaceType;
import net.evdetix.j2cs.parser.ast.type.Type;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * new T(args); anonymousClassBody is null unless an anonymous class body is present.
 */
public class ObjectCreationExpr extends Expression {

    private Expression scope;
    private ClassOrInterfaceType type;
    private List<Type> typeArgs;
    private List<Expression> args;
    private List<BodyDeclaration> anonymousClassBody;

    /**
     * Leaves every field null; getAnonymousClassBody then reports no anonymous class, and the
     * other getters return null until their setters run.
     */
    public ObjectCreationExpr() {
    }

    public ObjectCreationExpr(Expression scope, ClassOrInterfaceType type, List<Type> typeArgs, List<Expression> args, List<BodyDeclaration> anonymousClassBody) {
        this.scope = scope;
        this.type = type;
        this.typeArgs = typeArgs;
        this.args = args;
        this.anonymousClassBody = anonymousClassBody;
        // Scope and type are single nodes and the other three are lists, but all of them go
        // through the same setParentForAll call.
        setParentForAll(scope, type, typeArgs, args, anonymousClassBody);
    }

    public ObjectCreationExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Expression scope, ClassOrInterfaceType type, List<Type> typeArgs, List<Expression> args, List<BodyDeclaration> anonymousClassBody) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.scope = scope;
        this.type = type;
        this.typeArgs = typeArgs;
        this.args = args;
        this.anonymousClassBody = anonymousClassBody;
        setParentForAll(scope, type, typeArgs, args, anonymousClassBody);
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
        // Only the new scope is linked; the other four children are left untouched.
        setParentForAll(scope);
    }

    public ClassOrInterfaceType getType() {
        return type;
    }

    public void setType(ClassOrInterfaceType type) {
        this.type = type;
        setParentForAll(type);
    }

    public List<Type> getTypeArgs() {
        return typeArgs;
    }

    public void setTypeArgs(List<Type> typeArgs) {
        this.typeArgs = typeArgs;
        setParentForAll(typeArgs);
    }

    public List<Expression> getArgs() {
        return args;
    }

    /**
     * Only the new argument list is linked; elements added later through getArgs are not passed to
     * setParentForAll by this class.
     */
    public void setArgs(List<Expression> args) {
        this.args = args;
        setParentForAll(args);
    }

    public List<BodyDeclaration> getAnonymousClassBody() {
        return anonymousClassBody;
    }

    /**
     * Storing null turns the node back into a plain creation under the null-means-none rule, while
     * storing a list makes it an anonymous class and links the list like the other children.
     */
    public void setAnonymousClassBody(List<BodyDeclaration> anonymousClassBody) {
        this.anonymousClassBody = anonymousClassBody;
        setParentForAll(anonymousClassBody);
    }
}
