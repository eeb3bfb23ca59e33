/*
 * Adapts a reflective Constructor to ConstructorInfo: modifiers and varargs come straight from the
 * Constructor, while generic parameter types are resolved through the declaring type's TypeManager
 * each time they are requested, with nothing cached.
 */
package net.evdetix.j2cs.model;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;

import net.evdetix.j2cs.TypeManager;

public class LibConstructorInfo implements ConstructorInfo {
    private Constructor constructor;
    private TypeInfo declaringType;
    public LibConstructorInfo(TypeInfo declaringType,Constructor constructor) {
        this.constructor = constructor;
        this.declaringType=declaringType;
    }

    /**
     * Each ParamInfo gets a null name; only its type is filled in, by resolving the generic
     * parameter type to a TypeInfo and taking its TypeName.
     */
    public ParamInfo[] getParameters() {
        final Type[] parameters = constructor.getGenericParameterTypes();
        ParamInfo[] r = new ParamInfo[parameters == null ? 0 : parameters.length];
        for (int i = 0; i < r.length; i++) {
            Type p = parameters[i];
            r[i] = new ParamInfo(null, getTypeManager().getType(p).getTypeName());
        }
        return r;
    }

    @Override
    public int getModifiers() {
        return constructor.getModifiers();
    }

    public TypeManager getTypeManager(){
        return declaringType.getTypeManager();
    }

    public boolean isVarArgs(){
        return constructor.isVarArgs();
    }

    public TypeInfo getDeclaringType() {
        return declaringType;
    }

    /**
     * Uses the same generic parameter types as getParameters but returns the resolved TypeInfo
     * objects themselves, in declaration order.
     */
    public TypeInfo[] getParameterTypes() {
        final Type[] gparameters = constructor.getGenericParameterTypes();
        TypeInfo[] r = new TypeInfo[gparameters == null ? 0 : gparameters.length];
        for (int i = 0; i < r.length; i++) {
            Type gp = gparameters[i];
            r[i] = getTypeManager().getType(gp);
        }
        return r;
    }
}
