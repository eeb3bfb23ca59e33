/*
 * Models a named class type with type-argument slots held as DefTypeName values, plus a count of
 * array dimensions. The transforming methods build and return a new ClassTypeName, apart from the
 * shortcuts that hand back this unchanged. The specialize family rewrites each argument through
 * the matching DefTypeName method: values, declarations, or type-variable references.
 * getTemplateValuesMap maps argument names to concrete types, taking defaults from the bounds. The
 * printing methods render the name, the argument list and one "[]" per dimension, each in its own
 * style.
 */
package net.evdetix.j2cs.model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.util.J2CSUtils;
import net.evdetix.j2cs.util.VarUsage;

public class ClassTypeName extends TypeName {
    /**
     * Never null once a constructor has run: a null argument array becomes an empty one, and
     * otherwise the field holds a shallow Arrays.copyOf copy.
     */
    public DefTypeName[] vars;

    public ClassTypeName(String name, DefTypeName[] vars) {
        this(name, 0, vars);
    }

    public ClassTypeName(String name, int arrayDimensions, DefTypeName[] vars) {
        // The base class receives the caller's array as given, which may be null, while this class
        // keeps its own copy in the field.
        super(name, arrayDimensions, vars, false);
        this.vars = vars == null ? new DefTypeName[0] : Arrays.copyOf(vars, vars.length);
    }

    @Override
    public ClassTypeName specialize(Map<String, TypeName> t) {
        // Unlike specializeValues, this always builds a new instance, even when the map is empty.
        DefTypeName[] vars = J2CSUtils.copyOf(getVars());
        for (int i = 0; i < vars.length; i++) {
            vars[i] = vars[i].specialize(t);
        }
        return new ClassTypeName(getName(), getArrayDimensions(), vars);
    }

    @Override
    public TypeName copy() {
        return new ClassTypeName(getName(), getArrayDimensions(), vars);
    }
    
    public ClassTypeName(String name, int arrayDimensions) {
        this(name, arrayDimensions, null);
    }

    public ClassTypeName(String name) {
        this(name, 0, null);
    }

    @Override
    public TypeName toArrayType() {
        return new ClassTypeName(getName(), getArrayDimensions() + 1, vars);
    }

    @Override
    public TypeName getLeafType() {
        // A non-array type returns this same instance, while an array type drops all dimensions
        // but keeps the arguments.
        return getArrayDimensions() == 0 ? this : new ClassTypeName(getName(), 0, vars);
    }

    @Override
    public TypeName getNoVarTypes() {
        // Keeps the name and dimensions but has no type arguments.
        return new ClassTypeName(getName(), getArrayDimensions());
    }

    @Override
    public TypeName getComponentType() {
        // Removes one dimension, so Foo<T>[][] becomes Foo<T>[]. A zero-dimension type throws.
        if (getArrayDimensions() > 0) {
            return new ClassTypeName(getName(), getArrayDimensions() - 1, getVars());
        }
        throw new IllegalArgumentException("Not an Array");
    }

    @Override
    public TypeName specializeValues(Map<String, TypeName> t) {
        // A null or empty map returns this, and no argument is visited.
        if (t == null || t.size() == 0) {
            return this;
        }
        DefTypeName[] vars = getVars();
        DefTypeName[] newVars = new DefTypeName[vars.length];
        for (int i = 0; i < newVars.length; i++) {
            newVars[i] = vars[i].specializeValues(t);
        }
        return new ClassTypeName(getName(), getArrayDimensions(), newVars);
    }

    @Override
    public TypeName specializeDefinition(String alias, TypeName s) {
        // A null value or a type without arguments returns this unchanged, so an unknown alias
        // goes unreported in those cases.
        if (s == null) {
            return this;
        }
        DefTypeName[] vars = getVars();
        if (vars == null || vars.length == 0) {
            return this;
        }

        DefTypeName[] newVars = new DefTypeName[vars.length];
        boolean found = false;
        for (int i = 0; i < newVars.length; i++) {
            DefTypeName d = vars[i];
            // Every argument with the matching name gets the value, not just the first. The method
            // throws only when no argument matches.
            if (d.getName().equals(alias)) {
                d = d.setValue(s);
                found = true;
            }
            newVars[i] = d;
        }

        if (!found) {
            throw new IllegalArgumentException("Invalid var type " + alias + " for " + this.toString());
        }
        return new ClassTypeName(getName(), getArrayDimensions(), newVars);
    }

    @Override
    public TypeName specializeVar(String alias, TypeName s) {
        // Unlike specializeDefinition, an alias that matches nothing is not an error: each
        // argument decides for itself.
        DefTypeName[] vars = getVars();
        if (vars == null || vars.length == 0) {
            return this;
        }

        DefTypeName[] newVars = new DefTypeName[vars.length];
        for (int i = 0; i < newVars.length; i++) {
            DefTypeName d = vars[i];
            d = d.specializeVar(alias, s);
            newVars[i] = d;
        }
        return new ClassTypeName(getName(), getArrayDimensions(), newVars);
    }

    @Override
    public boolean isUsingVarType(Set<String> varNames) {
        // Looks only at the type arguments. The class's own name is not checked here, unlike in
        // getVarUsage.
        for (DefTypeName t : vars) {
            if (t.isUsingVarType(varNames)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isUsingVarType() {
        for (DefTypeName t : vars) {
            if (t.isUsingVarType()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Set<String> getUsedVarTypes() {
        // The union of the names reported by each argument. A type without arguments gives an
        // empty set.
        Set<String> s = new HashSet<String>();
        for (DefTypeName t : vars) {
            s.addAll(t.getUsedVarTypes());
        }
        return s;
    }

    @Override
    public boolean isUsingVarType(String s) {
        for (DefTypeName bound : vars) {
            if (bound.isUsingVarType(s)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toStringDef() {
        StringBuilder s = new StringBuilder();
        s.append(getName());
        if (vars != null && vars.length > 0) {
            s.append("<");
            boolean first = true;
            for (int i = 0; i < vars.length; i++) {
                DefTypeName templateName = vars[i];
                if (first) {
                    first = false;
                } else {
                    s.append(" , ");
                }
                s.append(templateName.toString());
            }
            s.append(">");
        }
        for (int i = 0; i < getArrayDimensions(); i++) {
            s.append("[]");
        }
        return s.toString();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append(getName());
        if (vars != null && vars.length > 0) {
            s.append("<");
            boolean first = true;
            for (int i = 0; i < vars.length; i++) {
                DefTypeName templateName = vars[i];
                if (first) {
                    first = false;
                } else {
                    s.append(" , ");
                }
                // With K bound to a value that prints as String and V unbound, Map prints as
                // "Map<String , ?>".
                s.append(templateName.getValue() == null ? "?" : templateName.getValue().toString());
            }
            s.append(">");
        }
        for (int i = 0; i < getArrayDimensions(); i++) {
            s.append("[]");
        }
        return s.toString();
    }

    @Override
    public DefTypeName getVar(int i) {
        // Reads the field directly. An index outside the argument count throws
        // ArrayIndexOutOfBoundsException.
        return vars[i];
    }

    @Override
    public DefTypeName[] getVars() {
        return J2CSUtils.copyOf(vars);
    }

    @Override
    public Map<String,TypeName> getTemplateValuesMap(TypeName[] specializedTypesValues) {
        if (specializedTypesValues == null) {
            specializedTypesValues = new TypeName[0];
        }
        // The count must match the arguments exactly, or be zero. For a two-argument class,
        // passing one type throws, while passing none fills defaults from the bounds.
        if (specializedTypesValues.length != vars.length) {
            if (specializedTypesValues.length != 0) {
                throw new IllegalArgumentException("Wrong number of var types " + Arrays.asList(specializedTypesValues) + " for " + getName());
            }
            specializedTypesValues = new TypeName[vars.length];
            for (int i = 0; i < specializedTypesValues.length; i++) {
                TypeName[] bounds = vars[i].getBounds();
                // No bound defaults to TypeManager.OBJECT, and a single bound defaults to that
                // bound. More than one bound is rejected.
                if (bounds.length == 0) {
                    specializedTypesValues[i] = TypeManager.OBJECT;
                } else if (bounds.length == 1) {
                    specializedTypesValues[i] = bounds[0];
                } else {
                    throw new IllegalArgumentException("Unsupported");
                }
            }
        }
        Map<String,TypeName> t=new HashMap<>();
        for (int i = 0; i < vars.length; i++) {
            DefTypeName templateName = vars[i];
            // Every argument must still hold a type-variable value, so the map can only be built
            // from an unspecialized declaration. It is keyed by the argument's name.
            if (templateName.getValue() != null && templateName.getValue().isVarType()) {
                t.put(templateName.getName(), specializedTypesValues[i]);
            } else {
                throw new IllegalArgumentException();
            }
        }
        return t;
    }

    @Override
    public boolean equals(Object o, int depth) {
        // Depth 0 or less counts as equal before any check, so deep recursive types compare only
        // as far as the depth allows. Each argument is compared at depth - 1.
        if(depth<=0){
            return true;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClassTypeName)) {
            return false;
        }

        // The base-class comparison runs first, and only then are the argument arrays compared.
        if (!super.equals(o,depth)) {
            return false;
        }

        ClassTypeName that = (ClassTypeName) o;

        int length = vars.length;
        if (that.vars.length != length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (!(vars[i].equals(that.vars[i],depth-1))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes in the argument array's element-wise hash on top of the base hash.
        result = 31 * result + (vars != null ? Arrays.hashCode(vars) : 0);
        return result;
    }

    @Override
    public String toJavaString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getName());
        // Arguments are separated by a bare "," here, whereas toString uses " , ".
        DefTypeName[] vars = getVars();
        if (vars.length > 0) {
            sb.append("<");
            for (int i = 0; i < vars.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                DefTypeName varTypeName = vars[i];
                // When a bound of the argument's value names this class, only the variable name
                // is printed, so the bound does not expand back into this type again.
                if (varTypeName.getValue() instanceof DefTypeName && Arrays.stream(((DefTypeName) varTypeName.getValue()).getBounds()).anyMatch(b -> b.getName().equals(getName()))) {
                    //special case of recursive template reference
                    sb.append(varTypeName.getName());
                } else {
                    sb.append(varTypeName.toJavaString());
                }
            }
            sb.append(">");
        }
        for (int i = 0; i < getArrayDimensions(); i++) {
            sb.append("[]");
        }
        return sb.toString();
    }

    @Override
    public String toJavaStringNoTemplates() {
        // Prints only the name and dimensions, so List<String>[] comes out as "List[]".
        StringBuilder sb = new StringBuilder();
        sb.append(getName());
        for (int i = 0; i < getArrayDimensions(); i++) {
            sb.append("[]");
        }
        return sb.toString();

    }

    @Override
    public VarUsage getVarUsage(String varName) {
        // Starts at UNUSED and becomes USED if the class name itself equals varName. It then
        // merges in each argument's usage through getMostSpecificUsage.
        VarUsage u = VarUsage.UNUSED;
        if (getName().equals(varName)) {
            u = VarUsage.getMostSpecificUsage(u, VarUsage.USED);
        }
        for (DefTypeName t :
                vars) {
            u = VarUsage.getMostSpecificUsage(u, t.getVarUsage(varName));
        }
        return u;
    }

    @Override
    public boolean isSpecializable() {
        // True as soon as any argument reports itself specializable. A type without arguments
        // gives false.
        for (DefTypeName var : vars) {
            if (var.isSpecializable()) {
                return true;
            }
        }
        return false;
    }

}
