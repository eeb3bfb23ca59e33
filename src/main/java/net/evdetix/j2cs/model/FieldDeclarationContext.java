/*
 * Declaration context for a single field declaration that adds nothing of its own scope: lookups
 * of variable types, compilation unit, package name, imports, type info and context variable type
 * names are all passed to the enclosing context given as base, which is also what
 * getParentDeclarationContext returns. The field declaration itself is kept for callers that ask
 * for it.
 */
package net.evdetix.j2cs.model;

import java.util.List;
import java.util.Set;

import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.parser.ast.CompilationUnit;
import net.evdetix.j2cs.parser.ast.body.FieldDeclaration;

public class FieldDeclarationContext extends AbstractDeclarationContext {
    private DeclarationContext base;
    private FieldDeclaration fieldDeclaration;

    public FieldDeclaration getFieldDeclaration() {
        return fieldDeclaration;
    }

    public FieldDeclarationContext(TypeManager typeManager,FieldDeclaration fieldDeclaration, DeclarationContext base) {
        super(typeManager);
        this.base = base;
        this.fieldDeclaration = fieldDeclaration;
    }

    @Override
    public DeclarationContext getParentDeclarationContext() {
        return base;
    }

    @Override
    public TypeName getVarType(String name) {
        return base.getVarType(name);
    }

    @Override
    public CompilationUnit getCompilationUnit() {
        return base.getCompilationUnit();
    }

    @Override
    public String getPackageName() {
        return base.getPackageName();
    }

    @Override
    public List<String> getImports() {
        return base.getImports();
    }

    @Override
    public TypeInfo getTypeInfo() {
        return base.getTypeInfo();
    }
    @Override
    public Set<String> getContextVarTypeNames() {
        return base.getContextVarTypeNames();
    }

    /**
     * Shows only the id of the first declared variable, so a declaration like int a, b; prints as
     * a; the declaration must contain at least one variable.
     */
    @Override
    public String toString() {
        return "FieldDeclarationContext{" +
                fieldDeclaration.getVariables().get(0).getId() +
                '}';
    }
}
