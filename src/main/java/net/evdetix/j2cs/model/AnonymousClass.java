/*
 * A syntax-tree node that records an anonymous class found at an object-creation expression. It
 * holds the class's name, its base type, the enclosing type, the constructor argument types, and
 * whether it appeared in a static context.
 */
package net.evdetix.j2cs.model;

import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.expr.ObjectCreationExpr;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

public class AnonymousClass extends Node {
    private TypeInfo outerType;
    private TypeInfo baseType;
    private String name;
    private ObjectCreationExpr expression;
    private boolean staticContext;
    private TypeInfo[] argTypes;

    public AnonymousClass(String name, ObjectCreationExpr expression,TypeInfo baseType, TypeInfo outerType, TypeInfo[] argTypes,boolean staticContext) {
        // The node has no source position of its own, so all four position values are -1.
        super(-1,-1,-1,-1, null);
        this.name = name;
        this.expression = expression;
        this.outerType = outerType;
        this.baseType = baseType;
        this.argTypes = argTypes;
        this.staticContext = staticContext;
        setParentForAll(expression);
    }

    public TypeInfo getBaseType() {
        return baseType;
    }

    public boolean isStaticContext() {
        return staticContext;
    }

    public TypeInfo getOuterType() {
        return outerType;
    }

    public TypeInfo[] getArgTypes() {
        return argTypes;
    }

    /**
     * Both visitor entry points do nothing: this one returns null and the void one is empty, so
     * visitors never walk into this node.
     */
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return null;
    }

    public <A> void accept(VoidVisitor<A> v, A arg) {

    }

    public String getName() {
        return name;
    }

    public ObjectCreationExpr getExpression() {
        return expression;
    }
}
