/*
 * Holds a field's name, type name, modifier int and default value as one member of a C# type.
 */
package net.evdetix.j2cs.csharp.model;

public class CsFieldInfoDeclaration implements CsTypeMemberDeclaration {
    private String type;
    private String name;
    private int modifiers;
    private Object defaultValue;

    /**
     * The constructor takes name before type, so callers must pass arguments as (name, type,
     * modifiers, defaultValue).
     */
    public CsFieldInfoDeclaration(String name, String type, int modifiers, Object defaultValue) {
        this.type = type;
        this.name = name;
        this.defaultValue = defaultValue;
        this.modifiers = modifiers;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getModifiers() {
        return modifiers;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}
