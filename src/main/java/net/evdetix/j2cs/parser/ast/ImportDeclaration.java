/*
 * Represents one import statement as a qualified name plus two flags, one marking a static import
 * and one marking a trailing wildcard. Both constructors and setName pass the name child to
 * setParentForAll. The flags are plain booleans and need no such step.
 */
package net.evdetix.j2cs.parser.ast;

import java.util.List;

import net.evdetix.j2cs.parser.ast.expr.NameExpr;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * ImportDeclaration node.
 */
public class ImportDeclaration extends Node {

    private NameExpr name;
    /**
     * The two flags are independent, so both can be true at once, as for an import such as import
     * static java.lang.Math.*.
     */
    private boolean isStatic;
    private boolean isAsterisk;

    public ImportDeclaration() {
    }

    public ImportDeclaration(NameExpr name, boolean isStatic, boolean isAsterisk) {
        this.name = name;
        this.isStatic = isStatic;
        this.isAsterisk = isAsterisk;
        setParentForAll(name);
    }

    public ImportDeclaration(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, NameExpr name, boolean isStatic, boolean isAsterisk) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.name = name;
        this.isStatic = isStatic;
        this.isAsterisk = isAsterisk;
        setParentForAll(name);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public NameExpr getName() {
        return name;
    }

    public void setName(NameExpr name) {
        this.name = name;
        setParentForAll(name);
    }

    public boolean isStatic() {
        return isStatic;
    }

    public void setStatic(boolean isStatic) {
        this.isStatic = isStatic;
    }

    public boolean isAsterisk() {
        return isAsterisk;
    }

    public void setAsterisk(boolean isAsterisk) {
        this.isAsterisk = isAsterisk;
    }
}
