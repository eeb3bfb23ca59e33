/*
 * Scope for a class, interface or other type declaration in a compilation unit. The package and
 * imports are read from the unit. Type-parameter lookups climb the chain of enclosing
 * ClassDeclarationContexts through the parent link. That chain is reachable through getParent,
 * while getParentDeclarationContext answers null.
 */
package net.evdetix.j2cs.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.csharp.model.CsTypeDeclaration;
import net.evdetix.j2cs.parser.ast.CompilationUnit;
import net.evdetix.j2cs.parser.ast.ImportDeclaration;
import net.evdetix.j2cs.parser.ast.PackageDeclaration;
import net.evdetix.j2cs.parser.ast.body.ClassOrInterfaceDeclaration;
import net.evdetix.j2cs.parser.ast.body.TypeDeclaration;
import net.evdetix.j2cs.parser.ast.expr.NameExpr;
import net.evdetix.j2cs.parser.ast.expr.QualifiedNameExpr;

public class ClassDeclarationContext extends AbstractDeclarationContext {
    private TypeDeclaration typeDeclaration;
    private CompilationUnit compilationUnit;
    /**
     * Returned live by getContextVarTypeNames; nothing here adds to it.
     */
    private Set<String> varTypeNames = new HashSet<String>();
    private CsTypeDeclaration associatedCsTypeDeclaration;
    private ClassDeclarationContext parent;

    public ClassDeclarationContext(TypeManager typeManager, TypeDeclaration typeDeclaration, CompilationUnit compilationUnit, ClassDeclarationContext parent) {
        super(typeManager);
        this.typeDeclaration = typeDeclaration;
        this.compilationUnit = compilationUnit;
        associatedCsTypeDeclaration = new CsTypeDeclaration(null);
        this.parent = parent;
    }

    public ClassDeclarationContext getParent() {
        return parent;
    }

    public CsTypeDeclaration getAssociatedCsTypeDeclaration() {
        return associatedCsTypeDeclaration;
    }

    public TypeDeclaration getTypeDeclaration() {
        return typeDeclaration;
    }

    /**
     * Answers null even when parent is set; enclosing classes are reached through getParent
     * instead.
     */
    public DeclarationContext getParentDeclarationContext() {
        return null;
    }

    public CompilationUnit getCompilationUnit() {
        return compilationUnit;
    }

    @Override
    public String getPackageName() {
        return getPackage(compilationUnit);
    }

    /**
     * Each import is its dotted name plus ".*" for on-demand imports. The LinkedHashSet drops
     * repeats but keeps first-seen order, so importing java.util.List, java.util.* and
     * java.util.List again gives [java.util.List, java.util.*].
     */
    @Override
    public List<String> getImports() {
        LinkedHashSet<String> imports = new LinkedHashSet<String>();
        if (compilationUnit.getImports() != null) {
            for (ImportDeclaration i : compilationUnit.getImports()) {
                imports.add(i.getName().toString() + (i.isAsterisk() ? ".*" : ""));
            }
        }
        return new ArrayList<String>(imports);
    }

    /**
     * Maps the declaration's full name to a known type name, then asks the type manager for it on
     * every call; nothing is cached here.
     */
    public TypeInfo getTypeInfo() {
        String name = typeDeclaration.getFullName();
        return getTypeManager().getType(getTypeManager().getKnownTypeName(name));
    }


    /**
     * A compilation unit without a package declaration gives null, not an empty name.
     */
    public String getPackage(CompilationUnit cu) {
        PackageDeclaration p = cu.getPackage();
        if (p == null) {
            return null;
        }
        return getExpressionName(p.getName());
    }

    /**
     * A qualified name is nested with its last segment outermost, so walking qualifiers pushes the
     * segments right to left and popping joins them left to right. For a.b.c the stack receives c,
     * b, a and the pops produce "a.b.c".
     */
    public String getExpressionName(NameExpr expression) {
        if (expression == null) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        Stack<String> r = new Stack<String>();
        NameExpr n = expression;
        while (n != null) {
            r.push(n.getName());
            if (n instanceof QualifiedNameExpr) {
                n = ((QualifiedNameExpr) n).getQualifier();
            } else {
                n = null;
            }
        }
        while (!r.isEmpty()) {
            if (s.length() > 0) {
                s.append(".");
            }
            s.append(r.pop());
        }
        return s.toString();
    }

    /**
     * Only class or interface declarations have type parameters here; any other declaration
     * answers null without consulting parent. For a nested Inner inside Outer<T>, asking for T
     * finds nothing in Inner and then finds it in Outer.
     */
    public TypeName getVarType(String name) {
        if (typeDeclaration instanceof ClassOrInterfaceDeclaration) {
            ClassOrInterfaceDeclaration c = (ClassOrInterfaceDeclaration) typeDeclaration;
            // A member class also sees the type parameters of its enclosing classes.
            TypeName t = getVarType(name, c.getTypeParameters());
            return t == null && parent != null ? parent.getVarType(name) : t;
        }
        return null;
    }

    public Set<String> getContextVarTypeNames() {
        return varTypeNames;
    }

    /**
     * Shows only the simple declared name, such as ClassDeclarationContext{Foo}.
     */
    public String toString() {
        return "ClassDeclarationContext{" +
                typeDeclaration.getName() +
                '}';
    }
}
