/*
 * Models a type variable or wildcard as a TypeName that carries its own name, upper bounds, lower
 * bounds and an optional assigned value, where a null value means the variable is still open.
 * specialize, specializeVar, setValue, getComponentType and toArrayType each build a new instance
 * rather than changing this one. The no-argument and set-based isUsingVarType, getUsedVarTypes,
 * toString and getActualValue answer from the value when one is set, while isUsingVarType(String)
 * and getVarUsage combine the name, both bound lists and the value. hashCode is cached in
 * storedHashCode, so the two setters reset it to zero to force recomputation.
 */
package net.evdetix.j2cs.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.util.J2CSUtils;
import net.evdetix.j2cs.util.VarUsage;

public class DefTypeName extends TypeName {
    /**
     * Marker name for a not-yet-known type: isSpecializable treats a value with this name like no
     * value at all, and toString prints "?" for an unbound variable.
     */
    public static final String UNSPECIFIED_NAME = "?";
    public String name;
    /**
     * Lower ("super") bounds; never null after construction or a setter call, only possibly empty.
     */
    public TypeName[] lowerBounds;
    /**
     * Upper ("extends") bounds in declaration order; getActualValue falls back to the first one
     * and toStringDef joins them with " & ".
     */
    public TypeName[] bounds;
    /**
     * Type assigned to this variable by specialization; null while the variable is unbound.
     */
    public TypeName value;

    /**
     * Null bound arrays become empty arrays, so every later loop over bounds or lowerBounds can
     * run without a null check.
     */
    public DefTypeName(String name, TypeName[] bounds, TypeName[] lowerBounds, TypeName value, int arrayDim) {
        super(name,arrayDim,null,false);
        this.name = name;
        this.bounds = (bounds == null) ? new TypeName[0] : J2CSUtils.copyOf(bounds);
        this.lowerBounds = (lowerBounds == null) ? new TypeName[0] : J2CSUtils.copyOf(lowerBounds);
        this.value = value;
    }

    /**
     * The array is stored as given, and the cached hash is cleared because hashCode folds the
     * bounds into its result.
     */
    public void setBounds(TypeName[] bounds) {
        this.bounds = (bounds == null) ? new TypeName[0] : bounds;
        storedHashCode=0;
    }

    public void setLowerBounds(TypeName[] lowerBounds) {
        this.lowerBounds = (lowerBounds == null) ? new TypeName[0] : lowerBounds;
        storedHashCode=0;
    }

    public TypeName getValue() {
        return value;
    }

    public TypeName[] getLowerBounds() {
        return lowerBounds;
    }

    public TypeName[] getBounds() {
        return bounds;
    }

    /**
     * Returns this instance unchanged; the map is not consulted.
     */
    public DefTypeName specializeValues(Map<String, TypeName> templateValuesMap) {
        return this;
    }

    public TypeName copy() {
        return new DefTypeName(getName(), bounds, lowerBounds, value, arrayDimensions);
    }

    /**
     * The value is replaced only when the map has an entry under this variable's own name,
     * otherwise the current value is kept; every upper and lower bound is specialized with the
     * same map. Example: an unbound T with the map {T -> String} yields a T whose value is String,
     * so its toString now prints String's text instead of "?".
     */
    public DefTypeName specialize(Map<String, TypeName> templateValuesMap) {
        TypeName value = getValue();
        if (templateValuesMap.containsKey(getName())) {
            value = templateValuesMap.get(getName());
        }
        TypeName[] bounds = J2CSUtils.copyOf(getBounds());
        for (int i = 0; i < bounds.length; i++) {
            bounds[i] = bounds[i].specialize(templateValuesMap);
        }
        TypeName[] lowerBounds = J2CSUtils.copyOf(getLowerBounds());
        for (int i = 0; i < lowerBounds.length; i++) {
            lowerBounds[i] = lowerBounds[i].specialize(templateValuesMap);
        }
        return new DefTypeName(
                getName(),
                bounds,
                lowerBounds,
                value,
                getArrayDimensions()
        );
    }

    @Override
    public DefTypeName getNoVarTypes() {
        return null;
    }

    /**
     * Drops one array level while keeping name, bounds and value, e.g. T[][] (two dimensions)
     * gives T[] (one); a non-array variable throws IllegalArgumentException.
     */
    @Override
    public DefTypeName getComponentType() {
        if (getArrayDimensions() > 0) {
            return new DefTypeName(getName(), bounds, lowerBounds, value, getArrayDimensions() - 1);
        } else {
            throw new IllegalArgumentException("Not an Array");
        }
    }

    @Override
    public Set<String> getUsedVarTypes() {
        // An unbound variable uses itself, as isUsingVarType says.
        return value == null ? Collections.singleton(getName()) : Collections.<String>emptySet();
    }

    /**
     * True when s is this variable's own name or appears in any upper bound, lower bound or the
     * value; unlike the set overload, the name and bounds are checked even when a value is set.
     */
    public boolean isUsingVarType(String s) {
        if (getName().equals(s)) {
            return true;
        }
        for (TypeName t : bounds) {
            if (t.isUsingVarType(s)) {
                return true;
            }
        }
        for (TypeName t : lowerBounds) {
            if (t.isUsingVarType(s)) {
                return true;
            }
        }
        if (value != null) {
            if (value.isUsingVarType(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Once a value is set, only the value decides and the name and bounds are ignored. Example: T
     * bound to String with varNames {T} returns whatever String's own check returns, not true for
     * the name match.
     */
    @Override
    public boolean isUsingVarType(Set<String> varNames) {
        if (value != null) {
            if (value.isUsingVarType(varNames)) {
                return true;
            }
            return false;
        }
        if (varNames.contains(getName())) {
            return true;
        }
        for (TypeName t : bounds) {
            if (t.isUsingVarType(varNames)) {
                return true;
            }
        }
        for (TypeName t : lowerBounds) {
            if (t.isUsingVarType(varNames)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An unbound variable always counts as using a variable type; a bound one reports only what
     * its value reports.
     */
    @Override
    public boolean isUsingVarType() {
        if (value != null) {
            if (value.isUsingVarType()) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Produces "value as name extends B1 & B2", with "?" in place of an unset value; lower bounds
     * are not printed. Example: an unbound T with one bound Number gives "? as T extends "
     * followed by Number's text.
     */
    public String toStringDef() {
        StringBuilder s = new StringBuilder();
        if (value != null) {
            s.append(value);
        } else {
            s.append("?");
        }
        s.append(" as ");
        s.append(getName());
        if (bounds != null && bounds.length > 0) {
            s.append(" extends ");
            boolean first = true;
            for (TypeName bound : bounds) {
                if (first) {
                    first = false;
                } else {
                    s.append(" & ");
                }
                s.append(bound);
            }
        }
        return s.toString();
    }

    /**
     * Only the value (or "?") is printed; the variable's name never appears here.
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        if (value != null) {
            s.append(value);
        } else {
            s.append("?");
        }
        return s.toString();
    }

    /**
     * Resolution order is value, then the first upper bound, then TypeManager.OBJECT. Example: an
     * unbound T extends Number & Comparable resolves to Number; an unbound T with no bounds
     * resolves to OBJECT.
     */
    public TypeName getActualValue() {
        if (value != null) {
            return value;
        }
        if (bounds.length > 0) {
            return bounds[0];
        }
        return TypeManager.OBJECT;
    }

    public Map<String, TypeName> getTemplateValuesMap(TypeName[] specializedTypesValues) {
        throw new IllegalArgumentException();
    }

    /**
     * depth limits recursion: at zero only the type check and the superclass comparison apply;
     * above zero, bounds and lower bounds are compared position by position and the value is
     * compared, each one level shallower. Order matters, so bounds [A, B] and [B, A] are unequal.
     */
    @Override
    protected boolean equals(Object o, int depth) {
        if (!(o instanceof DefTypeName)) {
            return false;
        }
        if (!super.equals(o, depth)) {
            return false;
        }
        if (depth <= 0) {
            return true;
        }

        DefTypeName me = this;
        DefTypeName that = (DefTypeName) o;
        int length = me.bounds.length;
        if (that.bounds.length != length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (!me.bounds[i].equals(that.bounds[i], depth - 1)) {
                return false;
            }
        }

        length = me.lowerBounds.length;
        if (that.lowerBounds.length != length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (!me.lowerBounds[i].equals(that.lowerBounds[i], depth - 1)) {
                return false;
            }
        }

        // Two unset values are equal, while an unset value never equals a set one.
        if (me.value != null ? !me.value.equals(that.value, depth - 1) : that.value != null) {
            return false;
        }
        return true;
    }

    /**
     * Zero means not yet computed; a computed hash that happens to be zero is computed again on
     * each call.
     */
    public int storedHashCode=0;
    @Override
    public int hashCode() {
        // The check and the store happen under this instance's lock, so concurrent callers all see
        // the result of a single computation.
        synchronized (this){
            if(storedHashCode==0) {
                int result = super.hashCode();
                storedHashCode = result;
                // Folds lower bounds, upper bounds and value into the superclass hash with the
                // usual multiplier of 31, in that fixed order.
                result = 31 * result + (lowerBounds != null ? Arrays.hashCode(lowerBounds) : 0);
                result = 31 * result + (bounds != null ? Arrays.hashCode(bounds) : 0);
                result = 31 * result + (value != null ? value.hashCode() : 0);
                storedHashCode = result;
            }
        }
        return storedHashCode;
    }

    /**
     * A bound variable prints its value's Java text; an unbound one prints its name plus an
     * extends clause, except when the only bound is java.lang.Object. Example: T with bounds
     * [java.lang.Object] gives "T", and T with [Number, Comparable] gives "T extends " followed by
     * both bounds joined with " & ".
     */
    public String toJavaString() {
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            sb.append(value.toJavaString());
        } else {
            sb.append(getName());
            if (bounds != null && bounds.length > 0) {
                if (bounds.length == 1 && bounds[0].getName().equals("java.lang.Object")) {
                } else {
                    sb.append(" extends ");
                    boolean first = true;
                    for (TypeName bound : bounds) {
                        if (first) {
                            first = false;
                        } else {
                            sb.append(" & ");
                        }
                        sb.append(bound.toJavaString());
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Same choice between value and name as toJavaString, but an unbound variable prints only its
     * name with no bounds.
     */
    public String toJavaStringNoTemplates() {
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            sb.append(value.toJavaStringNoTemplates());
        } else {
            sb.append(getName());
        }
        return sb.toString();
    }

    /**
     * Starts from UNUSED and merges in, through getMostSpecificUsage, a USED for a name match and
     * then the usage of each upper bound, lower bound and the value.
     */
    public VarUsage getVarUsage(String varName) {
        VarUsage u = VarUsage.UNUSED;
        if (getName().equals(varName)) {
            u = VarUsage.getMostSpecificUsage(u, VarUsage.USED);
        }
        for (TypeName t : bounds) {
            u = VarUsage.getMostSpecificUsage(u, t.getVarUsage(varName));
        }
        for (TypeName t : lowerBounds) {
            u = VarUsage.getMostSpecificUsage(u, t.getVarUsage(varName));
        }
        if (value != null) {
            u = VarUsage.getMostSpecificUsage(u, value.getVarUsage(varName));
        }
        return u;
    }

    /**
     * An unbound variable answers itself; a bound one hands the question to its value.
     */
    public TypeName getExplicitName() {
        TypeName v = getValue();
        return v == null ? this : v.getExplicitName();
    }

    public DefTypeName[] getVars() {
        TypeName explicitName = getExplicitName();
        if (explicitName == null) {
            return new DefTypeName[0];
        }
        return explicitName.getVars();
    }

    /**
     * Open for specialization when there is no value or the value is only the "?" marker type.
     */
    @Override
    public boolean isSpecializable() {
        TypeName value = getValue();
        if (value == null) {
            return true;
        }
        if (value.getName().equals(UNSPECIFIED_NAME)) {
            return true;
        }
        return false;
    }

    public String getName() {
        return name;
    }

    /**
     * The parameters name and value hide the fields, so getName() and getValue() are what read
     * this instance. Substitution reaches only the bounds and any existing value; this variable's
     * own name is never compared with name.
     */
    public DefTypeName specializeVar(String name, TypeName value) {
        TypeName[] b = new TypeName[getBounds().length];
        for (int i = 0; i < b.length; i++) {
            b[i] = getBounds()[i].specializeVar(name, value);
        }
        TypeName[] lb = new TypeName[getLowerBounds().length];
        for (int i = 0; i < lb.length; i++) {
            lb[i] = getLowerBounds()[i].specializeVar(name, value);
        }
        return new DefTypeName(
                getName(),
                b,
                lb,
                getValue() == null ? null : getValue().specializeVar(name, value),
                getArrayDimensions()
        );
    }

    /**
     * Returns a new instance with fresh arrays holding the same bound elements and the given
     * value; a null argument throws RuntimeException.
     */
    public DefTypeName setValue(TypeName value) {
        if(value==null){
            throw new RuntimeException("Already have val");
        }
        TypeName[] b = new TypeName[getBounds().length];
        for (int i = 0; i < b.length; i++) {
            b[i] = getBounds()[i];
        }
        TypeName[] lb = new TypeName[getLowerBounds().length];
        for (int i = 0; i < lb.length; i++) {
            lb[i] = getLowerBounds()[i];
        }
        return new DefTypeName(
                getName(),
                b,
                lb,
                value,
                getArrayDimensions()
        );
    }

    /**
     * Adds one array level, e.g. T becomes T[], keeping name, bounds and value.
     */
    public TypeName toArrayType() {
        DefTypeName a=new DefTypeName(name, bounds, lowerBounds, value,getArrayDimensions()+1);
        a.arrayDimensions = getArrayDimensions()+1;
        return a;
    }
}
