/*
 * Models one type parameter as a plain name plus a list of bound types. Only the bound list is
 * passed to setParentForAll, since the name is a String rather than a node, and the constructors
 * and setTypeBound all keep that rule. The two accept overrides pick the TypeParameter overload of
 * visit.
 */
package net.evdetix.j2cs.parser.ast;

import java.util.List;

import net.evdetix.j2cs.parser.ast.type.ClassOrInterfaceType;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * TypeParameter node.
 */
public class TypeParameter extends Node {

    private String name;
    private List<ClassOrInterfaceType> typeBound;

    public TypeParameter() {
    }

    public TypeParameter(String name, List<ClassOrInterfaceType> typeBound) {
        this.name = name;
        this.typeBound = typeBound;
        setParentForAll(typeBound);
    }

    /**
     * Positional form: the span and comments go to the Node constructor before the name and bounds
     * are stored.
     */
    public TypeParameter(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, String name, List<ClassOrInterfaceType> typeBound) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.name = name;
        this.typeBound = typeBound;
        setParentForAll(typeBound);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public String getName() {
        return name;
    }

    /**
     * No setParentForAll call here because the name is a plain String, not a child node.
     */
    public void setName(String name) {
        this.name = name;
    }

    public List<ClassOrInterfaceType> getTypeBound() {
        return typeBound;
    }

    public void setTypeBound(List<ClassOrInterfaceType> typeBound) {
        this.typeBound = typeBound;
        setParentForAll(typeBound);
    }
}
