/*
 * Type model for an array type, marked public and final. Its supertype is Object, and it has no
 * interfaces, generic types, constructors or methods. The single field, length, has int type, is
 * built once in the constructor, and is returned in every field lookup.
 */
package net.evdetix.j2cs.model;

import java.lang.reflect.Modifier;

import net.evdetix.j2cs.TypeManager;

public class ArrayTypeInfo extends TypeInfo {
    private FieldInfo length;

    public ArrayTypeInfo(TypeManager repository, TypeName typeName) {
        super(repository, typeName, false, false, false, false, Modifier.PUBLIC | Modifier.FINAL);
        length=new FieldInfo(
                this,
                getTypeManager().getType(Integer.TYPE),
                "length",
                true
        );
    }


    public ConstructorInfo[] getDeclaredConstructorsImpl() {
        return new ConstructorInfo[0];
    }

    public TypeInfo getSuperTypeImpl() {
        return getTypeManager().getType(Object.class);
    }

    @Override
    public TypeInfo[] getInterfacesImpl() {
        return new TypeInfo[0];
    }

    @Override
    public TypeName[] getGenericTypesImpl() {
        return new TypeName[0];
    }

    public FieldInfo[] getDeclaredFieldsImpl() {
        return new FieldInfo[]{
               length
        };
    }

    @Override
    public boolean isPrimitive() {
        return false;
    }

    /**
     * Both the public accessor and its Impl are overridden, so either path gives an empty method
     * array.
     */
    @Override
    public MethodInfo[] getDeclaredMethods() {
        return new MethodInfo[0];
    }

    @Override
    public MethodInfo[] getDeclaredMethodsImpl() {
        return new MethodInfo[0];
    }

    @Override
    public String toString() {
        return getTypeName().toString();
    }
}
