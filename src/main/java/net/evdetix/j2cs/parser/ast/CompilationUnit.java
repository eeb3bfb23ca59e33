/*
 * Root node for one source file, holding an optional package declaration, its imports and its
 * top-level type declarations. Each constructor and setter stores its children and then passes
 * them to setParentForAll, so assigning the fields any other way skips that call. Visitors enter
 * through accept, which dispatches to their CompilationUnit overload.
 */
package net.evdetix.j2cs.parser.ast;

import java.util.List;

import net.evdetix.j2cs.parser.ast.body.TypeDeclaration;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * A source file; getPackage() is null for the default package.
 */
public class CompilationUnit extends Node {

    private PackageDeclaration pakage;
    private List<ImportDeclaration> imports;
    private List<TypeDeclaration> types;

    public CompilationUnit() {
    }

    public CompilationUnit(PackageDeclaration pakage, List<ImportDeclaration> imports, List<TypeDeclaration> types) {
        this.pakage = pakage;
        this.imports = imports;
        this.types = types;
        setParentForAll(pakage, imports, types);
    }

    /**
     * Works like the three-argument form, and also hands the source span and the comment list to
     * Node.
     */
    public CompilationUnit(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, PackageDeclaration pakage, List<ImportDeclaration> imports, List<TypeDeclaration> types) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.pakage = pakage;
        this.imports = imports;
        this.types = types;
        setParentForAll(pakage, imports, types);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public PackageDeclaration getPackage() {
        return pakage;
    }

    public void setPackage(PackageDeclaration pakage) {
        this.pakage = pakage;
        // Only the new package is passed on, and nothing here touches the one it replaces.
        setParentForAll(pakage);
    }

    public List<ImportDeclaration> getImports() {
        return imports;
    }

    public void setImports(List<ImportDeclaration> imports) {
        this.imports = imports;
        setParentForAll(imports);
    }

    public List<TypeDeclaration> getTypes() {
        return types;
    }

    public void setTypes(List<TypeDeclaration> types) {
        this.types = types;
        setParentForAll(types);
    }
}
