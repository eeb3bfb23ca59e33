/*
 * Type information for a type variable. It takes its primitive, interface, enum and annotation
 * flags and its modifiers from a reference TypeInfo, and it answers supertype, field, method and
 * interface queries by asking that reference type. Constructors and generic types are always
 * empty, and bounds are resolved through the type manager.
 */
package net.evdetix.j2cs.model;

import java.util.ArrayList;
import java.util.List;

import net.evdetix.j2cs.TypeManager;

/**
 * type info of a type variable, delegating to its reference type
 */
public class VarTypeInfo extends TypeInfo {
    private TypeInfo referenceType;

    public VarTypeInfo(TypeManager repository, TypeInfo referenceType, TypeName name) {
        // The superclass gets placeholder false flags and 0 modifiers, which the next lines
        // overwrite from referenceType; a null referenceType throws NullPointerException.
        super(repository, name, false, false, false, false, 0);
        this.referenceType = referenceType;
        this.primitiveType = referenceType.isPrimitive();
        this.interfaceType = referenceType.isInterface();
        this.enumType = referenceType.isEnum();
        this.annotationType = referenceType.isAnnotation();
        this.modifiers = referenceType.getModifiers();
    }

    @Override
    public TypeInfo getSuperTypeImpl() {
        return referenceType.getSuperType();
    }

    @Override
    public FieldInfo[] getDeclaredFieldsImpl() {
        return referenceType.getDeclaredFields();
    }

    @Override
    public MethodInfo[] getDeclaredMethodsImpl() {
        return referenceType.getDeclaredMethods();
    }

    @Override
    protected ConstructorInfo[] getDeclaredConstructorsImpl() {
        List<ConstructorInfo> constructors = new ArrayList<ConstructorInfo>();
        return constructors.toArray(new ConstructorInfo[constructors.size()]);
    }

    @Override
    public TypeInfo[] getInterfacesImpl() {
        return referenceType.getInterfaces();
    }

    @Override
    public TypeName[] getGenericTypesImpl() {
        ArrayList<TypeName> t = new ArrayList<TypeName>();
        return t.toArray(new TypeName[t.size()]);
    }

    public TypeInfo[] getBounds() {
        // The type name must be a DefTypeName, else ClassCastException; a variable without bounds
        // throws IllegalArgumentException, and each bound name is looked up in order.
        TypeName[] boundNames = ((DefTypeName) getTypeName()).getBounds();
        if (boundNames.length == 0) {
            throw new IllegalArgumentException();
        }
        TypeInfo[] ti = new TypeInfo[boundNames.length];
        for (int i = 0; i < ti.length; i++) {
            ti[i] = getTypeManager().getType(boundNames[i]);
        }
        return ti;
    }
}
