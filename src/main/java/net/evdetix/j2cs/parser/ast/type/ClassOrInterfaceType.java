/*
 * Models a class or interface type as a chain of nodes. Each node holds its own simple name and
 * type arguments, and its scope points to the type on its left. For example, Outer<T>.Inner<U>
 * becomes a node named Inner with typeArgs [U] whose scope is a node named Outer with typeArgs
 * [T]. Only scope and typeArgs are child nodes passed to setParentForAll; name is a String.
 */
package net.evdetix.j2cs.parser.ast.type;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * A class or interface type scope.name<typeArgs>; typeArgs empty (not null) means the diamond.
 */
public class ClassOrInterfaceType extends Type {

    private ClassOrInterfaceType scope;
    private String name;
    /**
     * Null and empty are distinct states here; setTypeArgs stores whichever it is given without
     * turning one into the other.
     */
    private List<Type> typeArgs;

    public ClassOrInterfaceType() {
    }

    public ClassOrInterfaceType(ClassOrInterfaceType scope, String name, List<Type> typeArgs) {
        this.scope = scope;
        this.name = name;
        this.typeArgs = typeArgs;
        setParentForAll(scope, typeArgs);
    }

    public ClassOrInterfaceType(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, ClassOrInterfaceType scope, String name, List<Type> typeArgs) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.scope = scope;
        this.name = name;
        this.typeArgs = typeArgs;
        setParentForAll(scope, typeArgs);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public ClassOrInterfaceType getScope() {
        return scope;
    }

    public void setScope(ClassOrInterfaceType scope) {
        this.scope = scope;
        setParentForAll(scope);
    }

    public String getName() {
        return name;
    }

    /**
     * The name is plain text, so there is no setParentForAll call, unlike the scope and typeArgs
     * setters.
     */
    public void setName(String name) {
        this.name = name;
    }

    public List<Type> getTypeArgs() {
        return typeArgs;
    }

    public void setTypeArgs(List<Type> typeArgs) {
        this.typeArgs = typeArgs;
        setParentForAll(typeArgs);
    }
}
