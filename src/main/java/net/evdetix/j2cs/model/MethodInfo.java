/*
 * Describes a method to the rest of the model: its declaring type, type variables, parameters,
 * return type, modifiers, property flag and signature strings, with or without template parts.
 * LibMethodInfo fills it from reflection via AbstractMethodInfo.
 */
package net.evdetix.j2cs.model;

import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.util.VarUsage;

public interface MethodInfo {
    boolean isProperty();

    int getModifiers();

    TypeManager getTypeManager();

    TypeInfo getDeclaringType();

    DefTypeName[] getVarTypes();

    String[] getVarTypeNames();

    ParamInfo[] getParameters();

    TypeName[] getParameterTypes();

    String getName();

    TypeInfo getReturnType();

    boolean isPrivate();

    boolean isVarArgs();

    String getSignature();

    String getSignatureNoTemplates();

    boolean isAbstract();

    VarUsage getVarUsage(String varName);

    boolean isStatic();

    /**
     * Match a method by name together with either bare parameter types or full parameter
     * descriptions.
     */
    boolean equals(String name, TypeName[] parameterTypes);

    boolean equals(String name, ParamInfo[] parameters);
}
