/*
 * Keeps the per-scope state that every declaration context shares: a table of declared variables
 * by name, anonymous classes in the order they were added, a set of partial type names, and the
 * type manager given at construction. Subclasses supply the links to enclosing scopes and the
 * compilation unit.
 */
package net.evdetix.j2cs.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.parser.ast.TypeParameter;

public abstract class AbstractDeclarationContext implements DeclarationContext {

    private Map<String, VarInfo> declarations = new HashMap<String, VarInfo>();
    public LinkedHashMap<String, AnonymousClass> anonymousClasses = new LinkedHashMap<String, AnonymousClass>();
    public Set<String> partialTypeDefinition = new HashSet<String>();
    private TypeManager typeManager;

    protected AbstractDeclarationContext(TypeManager typeManager) {
        this.typeManager = typeManager;
    }

    public boolean containsAnonymousClass(String name) {
        return anonymousClasses.containsKey(name);
    }

    /**
     * Names are unique keys, so adding a second anonymous class under an existing name throws
     * IllegalArgumentException instead of replacing the first.
     */
    public void addAnonymousClass(AnonymousClass anonymousClass) {
        if (containsAnonymousClass(anonymousClass.getName())) {
            throw new IllegalArgumentException();
        }
        anonymousClasses.put(anonymousClass.getName(), anonymousClass);
    }

    public VarInfo getVar(String name) {
        return declarations.get(name);
    }

    /**
     * Declaring a name again replaces the earlier VarInfo.
     */
    public void declareVar(String name, TypeInfo type) {
        declarations.put(name, new VarInfo(name, type));
    }

    public TypeManager getTypeManager() {
        return typeManager;
    }

    /**
     * Gives a VarTypeName when the name matches one of the given type parameters. It gives null
     * when the list is null or nothing matches, which lets callers fall back to an enclosing
     * scope.
     */
    public TypeName getVarType(String name, List<TypeParameter> typeParameters) {
        if (typeParameters != null) {
            for (TypeParameter typeParameter : typeParameters) {
                if (typeParameter.getName().equals(name)) {
                    return new VarTypeName(name);
                }
            }
        }
        return null;
    }

    /**
     * Returns a new list in insertion order, so changing it leaves the stored classes untouched.
     */
    public List<AnonymousClass> getAnonymousClasses() {
        return new ArrayList<AnonymousClass>(anonymousClasses.values());
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<String> getPartialTypeDefinition() {
        return partialTypeDefinition;
    }

}
