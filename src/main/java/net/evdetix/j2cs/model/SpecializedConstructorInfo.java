/*
 * Presents a constructor of a generic type as it appears on one parameterized form of that type.
 * It delegates to the generic constructor and substitutes the declaring type's variable values
 * into the parameter types each time they are asked for. Modifiers and varargs pass through
 * unchanged.
 */
package net.evdetix.j2cs.model;

import net.evdetix.j2cs.TypeManager;

public class SpecializedConstructorInfo implements ConstructorInfo {
    private ConstructorInfo genericConstructor;
    private SpecializedTypeInfo declaringType;

    public SpecializedConstructorInfo(SpecializedTypeInfo declaringType, ConstructorInfo genericConstructor) {
        this.genericConstructor = genericConstructor;
        this.declaringType = declaringType;
    }

    @Override
    public ParamInfo[] getParameters() {
        ParamInfo[] r1 = genericConstructor.getParameters();
        ParamInfo[] r2 = new ParamInfo[r1.length];
        for (int i = 0; i < r1.length; i++) {
            ParamInfo paramInfo = r1[i];
            // The parameter's TypeName is resolved to a TypeInfo, specialized by the declaring
            // type and turned back into a name; for Box<String>, a parameter declared as T reports
            // String.
            TypeName t2 = declaringType.specializeType(getTypeManager().getType(paramInfo.getType())).getTypeName();
            r2[i] = new ParamInfo(paramInfo.getName(), t2);
        }
        return r2;
    }

    @Override
    public int getModifiers() {
        return genericConstructor.getModifiers();
    }

    @Override
    public TypeManager getTypeManager() {
        return declaringType.getTypeManager();
    }

    @Override
    public boolean isVarArgs() {
        return genericConstructor.isVarArgs();
    }

    @Override
    public TypeInfo getDeclaringType() {
        return declaringType;
    }

    @Override
    public TypeInfo[] getParameterTypes() {
        TypeInfo[] r1 = genericConstructor.getParameterTypes();
        TypeInfo[] r2 = new TypeInfo[r1.length];
        for (int i = 0; i < r1.length; i++) {
            r2[i] = declaringType.specializeType(r1[i]);
        }
        return r2;
    }
}
