/*
 * Scope interface used during conversion. It links to a parent context and exposes the compilation
 * unit, package, imports and the type being declared. It looks up variables and type variables by
 * name, lets new variables be declared, and collects anonymous classes found in the scope.
 */
package net.evdetix.j2cs.model;

import java.util.List;
import java.util.Set;

import net.evdetix.j2cs.parser.ast.CompilationUnit;

public interface DeclarationContext {

    DeclarationContext getParentDeclarationContext();

    List<AnonymousClass> getAnonymousClasses();

    void addAnonymousClass(AnonymousClass anonymousClass);

    boolean containsAnonymousClass(String name);

    CompilationUnit getCompilationUnit();

    String getPackageName();

    List<String> getImports();

    TypeInfo getTypeInfo();

    TypeName getVarType(String name);

    Set<String> getContextVarTypeNames();

    VarInfo getVar(String name);

    void declareVar(String name, TypeInfo type);

    Set<String> getPartialTypeDefinition();
}
