/*
 * Read-only view of a constructor: its modifiers, declaring type, parameter types and details,
 * whether it takes variable arguments, and its type manager.
 */
package net.evdetix.j2cs.model;

import net.evdetix.j2cs.TypeManager;

public interface ConstructorInfo {
    int getModifiers();
    TypeManager getTypeManager();
    TypeInfo getDeclaringType();
    
    TypeInfo[] getParameterTypes();
    ParamInfo[] getParameters();
    boolean isVarArgs();

}
