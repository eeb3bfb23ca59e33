/*
 * Holds a field's declaring type, type, name and a special flag, all fixed at construction; getId
 * builds a qualified identifier from them.
 */
package net.evdetix.j2cs.model;

public class FieldInfo {
    private TypeInfo declaringClass;
    private TypeInfo type;
    private String name;
    private boolean special;

    public FieldInfo(TypeInfo declaringClass, TypeInfo type, String name, boolean special) {
        this.declaringClass = declaringClass;
        this.type = type;
        this.name = name;
        this.special=special;
    }

    /**
     * Joins the declaring type's name and the field name with a dot, prefixing ":" for special
     * fields. Example: a special field x in a type named Foo gives ":Foo.x"; a normal one gives
     * "Foo.x".
     */
    public String getId() {
        return special?
                (
                    ":"+getDeclaringType().getName()+"."+name
                ):(
                    getDeclaringType().getName()+"."+name
                );
    }

    public TypeInfo getDeclaringType() {
        return declaringClass;
    }

    public TypeInfo getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isSpecial() {
        return special;
    }
}
