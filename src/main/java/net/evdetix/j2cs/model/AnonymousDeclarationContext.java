/*
 * Scope for the body of an anonymous class. It forwards the compilation unit, package, imports and
 * context type-variable names to the enclosing base context. Variables and anonymous classes
 * declared inside stay in the inherited tables.
 */
package net.evdetix.j2cs.model;

import java.util.List;
import java.util.Set;

import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.parser.ast.CompilationUnit;

public class AnonymousDeclarationContext extends AbstractDeclarationContext {

    private DeclarationContext base;
    private AnonymousClass anonymousClass;
    private AnonymousTypeInfo anonymousType;

    public AnonymousDeclarationContext(TypeManager typeManager, AnonymousClass anonymousClass, DeclarationContext base) {
        super(typeManager);
        this.anonymousClass = anonymousClass;
        this.base = base;
    }


    public DeclarationContext getParentDeclarationContext() {
        return base;
    }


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

    public TypeInfo getTypeInfo() {
        // Created on first request and reused afterwards, so each context has a single
        // AnonymousTypeInfo that points back to this context.
        if (anonymousType == null) {
            anonymousType = new AnonymousTypeInfo(getTypeManager(), anonymousClass, this);
        }
        return anonymousType;
    }

    /**
     * An anonymous class declares no type parameters, so this always answers null.
     */
    public TypeName getVarType(String name) {
        return null;
    }


    @Override
    public Set<String> getContextVarTypeNames() {
        return base.getContextVarTypeNames();
    }
}
