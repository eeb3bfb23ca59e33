/*
 * Models a generic type whose variables are bound to values, such as List<String> over List. Kind
 * flags and modifiers are copied from the generic type at construction. Supertype, interfaces,
 * fields and constructors are derived from the generic type's members by substituting
 * getTemplateValuesMap into their type names. Methods are wrapped in SpecializedMethodInfo, which
 * does its own substitution.
 */
package net.evdetix.j2cs.model;

import net.evdetix.j2cs.TypeManager;

public class SpecializedTypeInfo extends TypeInfo {
    private TypeInfo genericTypeInfo;

    public SpecializedTypeInfo(TypeManager typeManager, TypeName typeName, TypeInfo genericTypeInfo) {
        super(typeManager, typeName, false, genericTypeInfo.isInterface(), genericTypeInfo.isEnum(), genericTypeInfo.isAnnotation(), genericTypeInfo.getModifiers());
        this.genericTypeInfo = genericTypeInfo;
    }

    public TypeInfo specializeType(TypeInfo t) {
        // A null input, as for the supertype of an interface or of Object, stays null instead of
        // failing.
        return t == null ? null : getTypeManager().getType(t.getTypeName().specialize(getTemplateValuesMap()));
    }

    @Override
    protected TypeInfo getSuperTypeImpl() {
        TypeInfo superType = genericTypeInfo.getSuperType();

        return specializeType(superType);
    }

    @Override
    protected TypeInfo[] getInterfacesImpl() {
        TypeInfo[] r1 = genericTypeInfo.getInterfaces();
        TypeInfo[] r2 = new TypeInfo[r1.length];
        for (int i = 0; i < r1.length; i++) {
            r2[i] = specializeType(r1[i]);
        }
        return r2;
    }

    @Override
    protected MethodInfo[] getDeclaredMethodsImpl() {
        MethodInfo[] r = genericTypeInfo.getDeclaredMethods();
        MethodInfo[] r2 = new MethodInfo[r.length];
        getTypeName().getVarTypesMap();
        for (int i = 0; i < r2.length; i++) {
            // No extra bindings are passed, so only this type's variable values apply and the
            // method's own variables stay free.
            r2[i] = new SpecializedMethodInfo(this, r[i], null);
        }
        return r2;
    }

    @Override
    protected FieldInfo[] getDeclaredFieldsImpl() {
        FieldInfo[] r1 = genericTypeInfo.getDeclaredFields();
        FieldInfo[] r2 = new FieldInfo[r1.length];
        for (int i = 0; i < r1.length; i++) {
            TypeInfo type = specializeType(r1[i].getType());
            // The name and special flag are kept, so enum constants stay marked; only the field
            // type is specialized.
            r2[i] = new FieldInfo(this, type, r1[i].getName(), r1[i].isSpecial());
        }
        return r2;
    }

    @Override
    protected TypeName[] getGenericTypesImpl() {
        throw new RuntimeException();
    }

    @Override
    protected ConstructorInfo[] getDeclaredConstructorsImpl() {
        ConstructorInfo[] r = genericTypeInfo.getDeclaredConstructors();
        ConstructorInfo[] r2 = new ConstructorInfo[r.length];
        for (int i = 0; i < r2.length; i++) {
            r2[i] = new SpecializedConstructorInfo(this, r[i]);
        }
        return r2;
    }
}
