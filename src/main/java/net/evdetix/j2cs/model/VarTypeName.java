/*
 * Name of a type variable such as T or T[][], built with partial false so check runs at
 * construction. Array operations return new instances that differ only in dimensions.
 * Specialization replaces a matching variable by the given value raised by this name's dimensions.
 */
package net.evdetix.j2cs.model;

import java.util.Map;

public class VarTypeName extends TypeName {


    public VarTypeName(String name) {
        this(name, 0);
    }

    public VarTypeName(String name, int arrayDimensions) {
        super(name, arrayDimensions, null, false);
    }

    @Override
    public TypeName copy() {
        return new VarTypeName(getName(), getArrayDimensions());
    }

    @Override
    public TypeName specialize(Map<String, TypeName> templateValuesMap) {
        // The mapped value gets this name's array dimensions on top, so T[] with T = String gives
        // String[]. The map must be non-null.
        if (templateValuesMap.containsKey(getName())) {
            TypeName value = templateValuesMap.get(getName());
            // A key mapped to null yields null, while an absent key keeps this name.
            return value == null ? null : value.toArrayType(getArrayDimensions());
        }
        return this;
    }

    @Override
    public VarTypeName toArrayType() {
        return new VarTypeName(getName(), getArrayDimensions() + 1);
    }

    @Override
    public VarTypeName getLeafType() {
        // T[][] gives T; a non-array returns this instance.
        return getArrayDimensions() == 0 ? this : new VarTypeName(getName());
    }

    @Override
    public VarTypeName getNoVarTypes() {
        return new VarTypeName(getName(), getArrayDimensions());
    }

    @Override
    public VarTypeName getComponentType() {
        // T[][] gives T[]; a plain T has no component and throws.
        if (getArrayDimensions() > 0) {
            return new VarTypeName(getName(), getArrayDimensions() - 1);
        }
        throw new IllegalArgumentException("Not an Array");
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append(getName());
        // One [] per dimension, so T with 2 dimensions prints T[][]; the Java and definition forms
        // reuse this text.
        for (int i = 0; i < getArrayDimensions(); i++) {
            s.append("[]");
        }
        return s.toString();
    }

    public String toStringDef(){
        return toString();
    }

    @Override
    public int hashCode() {
        // Keeps the base hash over name and dimensions.
        return super.hashCode();
    }

    @Override
    public String toJavaString() {
        return toString();
    }

    @Override
    public String toJavaStringNoTemplates() {
        return toString();
    }

    @Override
    public TypeName getExplicitName() {
        return this;
    }

    @Override
    public TypeName specializeVar(String name, TypeName value) {
        // Only an equal name is replaced: T[] with T = String gives String[]; a null value then
        // throws NullPointerException.
        if (getName().equals(name)) {
            return ((value).toArrayType(getArrayDimensions()));
        }
        return this;
    }

    @Override
    public TypeName specializeDefinition(String name, TypeName value) {
        throw new RuntimeException("unsupported");
    }

    public boolean isVarType() {
        return true;
    }
}
