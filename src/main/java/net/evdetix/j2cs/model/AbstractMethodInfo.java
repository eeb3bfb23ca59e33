/*
 * Computes each method property once through a subclass hook and caches it, so each Impl method
 * runs at most once per property once it has returned a non-null result. The cached values feed
 * the text forms (toString, getSignature, getSignatureNoTemplates), name-and-type matching in
 * equals, and getVarUsage. getVarUsage folds the usage of a type variable over type definitions,
 * parameters and return type.
 */
package net.evdetix.j2cs.model;

import java.lang.reflect.Modifier;

import net.evdetix.j2cs.util.VarUsage;

public abstract class AbstractMethodInfo implements MethodInfo {

    /**
     * Each cache field stays null until its getter first runs; a null field means the value is not
     * computed yet.
     */
    private TypeInfo _getReturnType;
    private ParamInfo[] _getParameters;
    private DefTypeName[] _getVarTypes;
    private Boolean _isProperty;
    private Boolean _isVarArgs;
    private String[] _getVarTypeNames;
    private Integer _getModifiers;
    private Boolean _isAbstract;
    private Boolean _isStatic;
    private String _getName;

    protected abstract boolean isPropertyImpl();

    protected abstract int getModifiersImpl();

    protected abstract boolean isVarArgsImpl();

    protected abstract ParamInfo[] getParametersImpl();

    protected abstract String getNameImpl();

    protected abstract DefTypeName[] getVarTypesImpl();

    protected abstract String[] getVarTypeNamesImpl();

    protected abstract TypeInfo getReturnTypeImpl();

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(getReturnType()).append(" ");
        b.append(getName());
        b.append("(");
        // The flag puts a comma before every parameter except the first, so a method with two
        // parameters yields "name(A,B)" and one with none yields "name()".
        boolean first = true;
        for (ParamInfo p : getParameters()) {
            if (first) {
                first = false;
            } else {
                b.append(",");
            }
            TypeName type = p.getType();
            b.append(type.getExplicitName().getName());
        }
        b.append(")");
        return b.toString();
    }

    /**
     * Same layout as toString but without the return type, and each parameter is written with
     * toJavaString. getSignatureNoTemplates differs only in using toJavaStringNoTemplates.
     */
    public String getSignature() {
        StringBuilder b = new StringBuilder();
        b.append(getName());
        b.append("(");
        boolean first = true;
        for (ParamInfo p : getParameters()) {
            if (first) {
                first = false;
            } else {
                b.append(",");
            }
            TypeName type = p.getType();
            b.append(type.toJavaString());
        }
        b.append(")");
        return b.toString();
    }
    public String getSignatureNoTemplates() {
        StringBuilder b = new StringBuilder();
        b.append(getName());
        b.append("(");
        boolean first = true;
        for (ParamInfo p : getParameters()) {
            if (first) {
                first = false;
            } else {
                b.append(",");
            }
            TypeName type = p.getType();
            b.append(type.toJavaStringNoTemplates());
        }
        b.append(")");
        return b.toString();
    }

    protected abstract boolean isAbstractImpl();

    protected abstract boolean isStaticImpl();

    @Override
    public String getName() {
        if (_getName == null) {
            _getName = getNameImpl();
        }
        return _getName;
    }

    @Override
    public boolean isProperty() {
        if (_isProperty == null) {
            _isProperty = isPropertyImpl();
        }
        return _isProperty;
    }

    @Override
    public TypeInfo getReturnType() {
        if (_getReturnType == null) {
            _getReturnType = getReturnTypeImpl();
        }
        return _getReturnType;
    }

    @Override
    public ParamInfo[] getParameters() {
        if (_getParameters == null) {
            _getParameters = getParametersImpl();
        }
        return _getParameters;
    }

    @Override
    public TypeName[] getParameterTypes() {
        // Parameters are cached, but this builds a fresh array on every call.
        ParamInfo[] parameters = getParameters();
        TypeName[] all = new TypeName[parameters.length];
        for (int i = 0; i < all.length; i++) {
            all[i] = parameters[i].getType();
        }
        return all;
    }

    @Override
    public DefTypeName[] getVarTypes() {
        if (_getVarTypes == null) {
            _getVarTypes = getVarTypesImpl();
        }
        return _getVarTypes;
    }

    @Override
    public String[] getVarTypeNames() {
        if (_getVarTypeNames == null) {
            _getVarTypeNames = getVarTypeNamesImpl();
        }
        return _getVarTypeNames;
    }

    @Override
    public int getModifiers() {
        if (_getModifiers == null) {
            _getModifiers = getModifiersImpl();
        }
        return _getModifiers;
    }

    @Override
    public boolean isPrivate() {
        // Reads the cached modifier bits with java.lang.reflect.Modifier, so modifiers are
        // expected in the reflection bit layout.
        return Modifier.isPrivate(getModifiers());
    }

    @Override
    public boolean isVarArgs() {
        if (_isVarArgs == null) {
            _isVarArgs = isVarArgsImpl();
        }
        return _isVarArgs;
    }

    @Override
    public boolean isAbstract() {
        if (_isAbstract == null) {
            _isAbstract = isAbstractImpl();
        }
        return _isAbstract;
    }

    @Override
    public boolean isStatic() {
        if (_isStatic == null) {
            _isStatic = isStaticImpl();
        }
        return _isStatic;
    }

    /**
     * Extracts each parameter's type and delegates to the TypeName overload.
     */
    public boolean equals(String methodName, ParamInfo[] params) {
        TypeName[] types = new TypeName[params.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = params[i].getType();
        }
        return equals(methodName, types);
    }

    /**
     * Matches when the names are equal, the arities are equal, and each own parameter type,
     * resolved through the type manager, has the same name as the given type at that position.
     * Only names are compared. With equal names and zero parameters on both sides, the loop never
     * runs and the result is true.
     */
    public boolean equals(String methodName, TypeName[] types) {
        if (getName().equals(methodName) && getParameters().length == types.length) {
            boolean ok = true;
            for (int i = 0; i < getParameters().length; i++) {
                TypeInfo typeInfo = getTypeManager().getType(getParameters()[i].getType());
                if (!typeInfo.getName().equals(types[i].getName())) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Starts from UNUSED and combines, through getMostSpecificUsage, the usage found in each
     * type-variable definition, then each parameter type, then the return type name.
     */
    public VarUsage getVarUsage(String varName) {
        VarUsage varUsage = VarUsage.UNUSED;
        for (DefTypeName o : getVarTypes()) {
            varUsage = VarUsage.getMostSpecificUsage(varUsage, o.getValue().getVarUsage(varName));
        }
        for (ParamInfo paramInfo : getParameters()) {
            varUsage = VarUsage.getMostSpecificUsage(varUsage, paramInfo.getType().getVarUsage(varName));
        }
        varUsage = VarUsage.getMostSpecificUsage(varUsage, getReturnType().getTypeName().getVarUsage(varName));
        return varUsage;
    }

}
