/*
 * Describes a type backed by a java.lang.Class: the constructor passes the class's primitive,
 * interface, enum and annotation flags and its modifiers to TypeInfo, and the Impl methods list
 * declared fields, methods, constructors, interfaces and the superclass on request. Every
 * reflective generic Type is turned into a TypeInfo or TypeName through the TypeManager, and the
 * TypeName of the class itself is resolved lazily on first use.
 */
package net.evdetix.j2cs.model;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.evdetix.j2cs.TypeManager;

public class LibTypeInfo extends TypeInfo {

    private Class javaClass;

    public LibTypeInfo(TypeManager repository, Class javaClass) {
        super(repository, null,javaClass.isPrimitive(), javaClass.isInterface(), javaClass.isEnum(), javaClass.isAnnotation(), javaClass.getModifiers());
        this.javaClass = javaClass;
    }

    /**
     * Fills the inherited typeName field on first call from the Class and then returns it through
     * the superclass getter.
     */
    public TypeName getTypeName() {
        if (typeName == null) {
            typeName = getTypeManager().getTypeName(javaClass);
        }
        return super.getTypeName();
    }

    /**
     * getGenericSuperclass returns null for Object, interfaces, primitives and void, and in that
     * case no supertype is reported.
     */
    public TypeInfo getSuperTypeImpl() {
        Type superclass = javaClass.getGenericSuperclass();
        return superclass==null?null:getTypeManager().getType(superclass);
    }

    /**
     * Covers every declared field regardless of access or static, each with its generic type
     * resolved and the special flag off.
     */
    @Override
    public FieldInfo[] getDeclaredFieldsImpl() {
        List<FieldInfo> fields = new ArrayList<FieldInfo>();
        for (Field fd : javaClass.getDeclaredFields()) {
            TypeInfo fieldType = typeManager.getType(fd.getGenericType());
            fields.add(new FieldInfo(this,fieldType,fd.getName(),false));
        }
        return fields.toArray(new FieldInfo[fields.size()]);
    }

    /**
     * Synthetic methods, such as compiler bridges, and default interface methods are left out; all
     * other declared methods are wrapped.
     */
    @Override
    public MethodInfo[] getDeclaredMethodsImpl() {
        List<MethodInfo> methods = new ArrayList<MethodInfo>();
        for (Method method : javaClass.getDeclaredMethods()) {
            if(!method.isSynthetic()) {
                if(!method.isDefault()) {
                    methods.add(
                            new LibMethodInfo(this,method)
                    );
                }
            }
        }
        return methods.toArray(new MethodInfo[methods.size()]);
    }

    /**
     * Wraps every declared constructor, whatever its access.
     */
    @Override
    protected ConstructorInfo[] getDeclaredConstructorsImpl() {
        List<ConstructorInfo> constructors = new ArrayList<ConstructorInfo>();
        for (Constructor constructor : javaClass.getDeclaredConstructors()) {
            constructors.add(
                            new LibConstructorInfo(this,constructor)
            );
        }
        return constructors.toArray(new ConstructorInfo[constructors.size()]);
    }

    /**
     * Directly implemented interfaces only, in declaration order, keeping their generic arguments.
     */
    public TypeInfo[] getInterfacesImpl() {
        List<TypeInfo> found=new ArrayList<TypeInfo>();
        for (Type ii : javaClass.getGenericInterfaces()) {
            found.add(getTypeManager().getType(ii));
        }
        return found.toArray(new TypeInfo[found.size()]);
    }

    public TypeName[] getGenericTypesImpl() {
        ArrayList<TypeName> t=new ArrayList<TypeName>();
        javaClass.getGenericSuperclass();
        javaClass.getGenericInterfaces();
        return t.toArray(new TypeName[t.size()]);
    }

    /**
     * Goes through getTypeName(), so printing also triggers the lazy type-name lookup.
     */
    public String toString() {
        return getTypeName().toString();
    }

}
