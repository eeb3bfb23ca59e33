/*
 * Describes a method from values supplied directly to the constructor instead of from parsed
 * source. Each *Impl getter returns the value it was given. Being abstract or static is not
 * stored: it is worked out from the modifier bits through ModifierSet. The property flag reports
 * whether the method is treated as a property.
 */
package net.evdetix.j2cs.model;

import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.parser.ast.body.ModifierSet;

public class CustomMethodInfo extends AbstractMethodInfo {
    private String name;
    private int modifiers;
    private boolean varArg;
    private TypeInfo declaringClass;
    private ParamInfo[] parameters;
    private DefTypeName[] varTypes;
    private String[] varTypeNames;
    private TypeInfo returnType;
    private TypeManager typeManager;
    private boolean property;

    public CustomMethodInfo(
        String name,
        int modifiers,
        boolean varArg,
        TypeInfo declaringClass,
        ParamInfo[] params,
        DefTypeName[] varTypes,
        String[] varTypeNames,
        TypeInfo returnType,
        TypeManager typeManager,
        boolean property) {
        this.name = name;
        this.modifiers = modifiers;
        this.varArg = varArg;
        this.declaringClass = declaringClass;
        // The parameter, type-variable and name arrays are stored as given, not copied, so later
        // changes by the caller show through these getters.
        this.parameters = params;
        this.varTypes = varTypes;
        this.varTypeNames = varTypeNames;
        this.returnType = returnType;
        this.typeManager = typeManager;
        this.property = property;
    }

    @Override
    public boolean isPropertyImpl() {
        return property;
    }

    @Override
    public ParamInfo[] getParametersImpl() {
        return parameters;
    }

    @Override
    public int getModifiersImpl() {
        return modifiers;
    }

    @Override
    public TypeManager getTypeManager() {
        return typeManager;
    }

    @Override
    public boolean isVarArgsImpl() {
        return varArg;
    }

    @Override
    public TypeInfo getDeclaringType() {
        return declaringClass;
    }

    @Override
    public DefTypeName[] getVarTypesImpl() {
        return varTypes;
    }
    @Override
    public String[] getVarTypeNamesImpl() {
        return varTypeNames;
    }

    @Override
    public String getNameImpl() {
        return name;
    }

    @Override
    public TypeInfo getReturnTypeImpl() {
        return returnType;
    }

    @Override
    public boolean isAbstractImpl() {
        // Goes through getModifiers() rather than the modifiers field, so it uses whatever value
        // that method returns.
        return ModifierSet.isAbstract(getModifiers());
    }

    @Override
    public boolean isStaticImpl() {
        return ModifierSet.isStatic(getModifiers());
    }
}
