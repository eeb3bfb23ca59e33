/*
 * Wraps a TypeDeclaration so that a type declared among statements can sit in a statement list
 * such as BlockStmt's. The one child goes to setParentForAll from both constructors and from the
 * setter.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.body.TypeDeclaration;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * A local class declaration.
 */
public class TypeDeclarationStmt extends Statement {

    /**
     * Held as the general TypeDeclaration type, so this field accepts any subclass of it.
     */
    private TypeDeclaration typeDeclaration;

    public TypeDeclarationStmt() {
    }

    public TypeDeclarationStmt(TypeDeclaration typeDeclaration) {
        this.typeDeclaration = typeDeclaration;
        setParentForAll(typeDeclaration);
    }

    public TypeDeclarationStmt(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, TypeDeclaration typeDeclaration) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.typeDeclaration = typeDeclaration;
        setParentForAll(typeDeclaration);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public TypeDeclaration getTypeDeclaration() {
        return typeDeclaration;
    }

    /**
     * Replaces the declaration and passes the new one to setParentForAll, the same step both
     * constructors take.
     */
    public void setTypeDeclaration(TypeDeclaration typeDeclaration) {
        this.typeDeclaration = typeDeclaration;
        setParentForAll(typeDeclaration);
    }
}
