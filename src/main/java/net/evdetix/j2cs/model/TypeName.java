/*
 * Abstract model of a type name: a possibly dotted name plus an array dimension count, which
 * together decide equality and the hash code. Subclasses supply the string forms and copying, and
 * the base rejects most array and specialization operations with RuntimeException. Type variables
 * come from getVars, which is empty here. isUnspecifiedVars, getVarTypesMap and
 * specializeDefinition read those variables, and specializeDefinition applies the per-variable
 * specializeDefinition(name, value) in declaration order, each step working on the previous
 * result.
 */
package net.evdetix.j2cs.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.evdetix.j2cs.util.VarUsage;

public abstract class TypeName {
    private String name; //Built-in or User defined
    protected int arrayDimensions; //0 by default. >0 if array

    /**
     * @param name
     * @param arrayDimensions
     * @param vars Types of declared variables or <code>null</code>
     * @param partial when false, {@link #check()} is called
     */
    public TypeName(String name, int arrayDimensions, DefTypeName[] vars, boolean partial) {
        this.name = name;
        this.arrayDimensions = arrayDimensions;
        // With partial false, check runs inside this constructor, before any subclass constructor
        // body has assigned its own fields; the base check does nothing.
        if (!partial) {
            check();
        }
    }

    public void check() {
    }

    /**
     * matches the class name of the leaf component type and the number of array dimensions
     * @param clazz
     * @return
     */
    public boolean matches(Class clazz) {
        // Peels one array level per loop, so int[][].class ends with dimensions 2 and current
        // int.class, then compares name with Class.getName of the leaf, where nested classes use
        // the $ form such as java.util.Map$Entry.
        int dimensions = 0;
        Class current = clazz;
        while(current.isArray()){
            dimensions++;
            current=current.getComponentType();
        }
        if(name.equals(current.getName()) && arrayDimensions==dimensions){
            return true;
        }
        return false;
    }

    public int getArrayDimensions() {
        return arrayDimensions;
    }

    public String getName() {
        return name;
    }

    public boolean isArray() {
        return arrayDimensions > 0;
    }

    public TypeName toArrayType(int d) {
        TypeName t = this;
        // Applies the one-step toArrayType d times; d of 0 or less returns this, and for d above 0
        // the base one-step version throws, so only overriding subclasses support it.
        while (d > 0) {
            t = t.toArrayType();
            d--;
        }
        return t;
    }

    public TypeName toArrayType() {
        throw new RuntimeException("Unsupported");
    }

    /**
     * if this is an array will return the type without any array dimension
     * int[][][] will return int
     *
     * @return
     */
    public TypeName getLeafType() {
        throw new RuntimeException("Unsupported");
    }

    /**
     * return subTypes ignoring var types
     *
     * @return
     */
    public TypeName getNoVarTypes() {
        throw new RuntimeException("Unsupported");
    }

    public TypeName getComponentType() {
        throw new RuntimeException("Unsupported");
    }

    @Deprecated
    public TypeName specializeValues(Map<String, TypeName> templateValuesMap) {
        // A null or empty map returns this as is; otherwise each entry goes through specializeVar
        // in the map's iteration order, each on the previous result.
        if (templateValuesMap == null || templateValuesMap.size() == 0) {
            return this;
        }
        TypeName x = this;
        for (Map.Entry<String, TypeName> e : templateValuesMap.entrySet()) {
            x = x.specializeVar(e.getKey(), e.getValue());
        }
        return x;
    }
    public boolean isVarType() {
        return false;
    }

    @Deprecated
    public TypeName specialize(Map<String, TypeName> templateValuesMap) {
        return this;
    }
    public Map<String, TypeName> getTemplateValuesMap(TypeName[] specializedTypesValues) {
        return null;
    }

    public String getPackageName() {
        // An index above 0 needs a dot after the first character: java.util.List gives java.util,
        // while List or .List gives null.
        int i = name.lastIndexOf('.');
        return i > 0 ? name.substring(0, i) : null;
    }

    public String getSimpleName() {
        // java.util.List gives List; a name with no dot past index 0 comes back whole.
        int i = name.lastIndexOf('.');
        return i > 0 ? name.substring(i + 1) : name;
    }

    @Deprecated
    public boolean isUsingVarType(Set<String> varNames) {
        throw new RuntimeException("Unsupported");
    }

    @Deprecated
    public boolean isUsingVarType() {
        throw new RuntimeException("Unsupported");
    }

    @Deprecated
    public Set<String> getUsedVarTypes() {
        throw new RuntimeException("Unsupported");
    }

    @Deprecated
    public boolean isUsingVarType(String s) {
        return name.equals(s);
    }

    @Override
    public int hashCode() {
        // Hashes the two fields that the base equals compares, with a null name counting as 0, so
        // equal names and dimensions give equal hashes.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + arrayDimensions;
        return result;
    }

    public abstract String toJavaStringNoTemplates();

    public abstract String toJavaString();

    @Deprecated
    public VarUsage getVarUsage(String v) {
        throw new RuntimeException("Unsupported");
    }

    public TypeName getExplicitName() {
        return this;
    }

    public boolean isUnspecifiedVars() {
        DefTypeName[] vars = getVars();
        // No variables means false, so a type without variables never counts as unspecified;
        // otherwise every variable must be unspecified.
        if (vars.length == 0) {
            return false;
        }
        for (int i = 0; i < vars.length; i++) {
            if (!isUnspecifiedVar(i)) {
                return false;
            }
        }
        return true;
    }

    public boolean isUnspecifiedVar(int i) {
        DefTypeName var = getVar(i);
        TypeName value = var.getValue();
        // A variable whose value is null is not counted as unspecified; only a value named
        // UNSPECIFIED_NAME is.
        return value != null && value.getName().equals(DefTypeName.UNSPECIFIED_NAME);
    }

    public DefTypeName getVar(int i) {
        return getVars()[i];
    }

    public Map<String, TypeName> getVarTypesMap() {
        Map<String, TypeName> varInstances=new HashMap<String, TypeName>();
        // Keyed by variable name with a possibly null value; a repeated name keeps the last value.
        for (DefTypeName defTypeName : getVars()) {
            varInstances.put(defTypeName.getName(), defTypeName.getValue());
        }
        return varInstances;
    }

    /**
     * the declared type variables of this type name; none by default.
     *
     * @return
     */
    public DefTypeName[] getVars() {
        // A new empty array on each call, so getVar on a type keeping this default throws
        // ArrayIndexOutOfBoundsException for any index.
        return new DefTypeName[0];
    }

    /**
     * checks whether both type names are equivalent; currently the same as equals
     *
     * @param b
     * @return
     */
    public boolean equivalent(TypeName b) {
        return equiv(this, b);
    }

    private static boolean equiv(TypeName a, TypeName b) {
        if (a.equals(b)) {
            return true;
        }
        return false;
    }

    public abstract String toStringDef();

    public boolean isSpecializable() {
        return false;
    }

    public TypeName specializeDefinition(TypeName[] specializedTypesValues
    ) {
        TypeName knownTypeName = this;
        if (specializedTypesValues == null) {
            return knownTypeName;
        }
        DefTypeName[] vars = knownTypeName.getVars();
        // A mismatch only prints to standard output; with fewer values than variables the loop
        // below throws ArrayIndexOutOfBoundsException, and extra values are ignored.
        if (vars.length != specializedTypesValues.length) {
            System.out.println("Why");
        }
        for (int i = 0; i < vars.length; i++) {
            DefTypeName defTypeName = vars[i];
            // Names come from vars read once before the loop, and each step specializes the
            // previous result, so Map<K,V> with [String, Integer] binds K, then V.
            knownTypeName = knownTypeName.specializeDefinition(defTypeName.getName(), specializedTypesValues[i]);
        }
        return knownTypeName;
    }

    public TypeName specializeDefinition(String name, TypeName value) {
        throw new RuntimeException("Unsupported");
    }

    public TypeName specializeVar(String name, TypeName value) {
        throw new RuntimeException("Unsupported");
    }

    @Override
    public boolean equals(Object o) {
        return equals(o,10);
    }

    protected boolean equals(Object o, int depth) {
        // A depth of 0 or less reports equal without looking at o, so a caller passing depth 0
        // always gets true.
        if(depth<=0){
            return true;
        }
        if (this == o) return true;
        if (!(o instanceof TypeName)) return false;

        TypeName typeName = (TypeName) o;

        if (arrayDimensions != typeName.arrayDimensions) return false;
        if (name != null ? !name.equals(typeName.name) : typeName.name != null) return false;

        return true;
    }

    public abstract TypeName copy();
}
