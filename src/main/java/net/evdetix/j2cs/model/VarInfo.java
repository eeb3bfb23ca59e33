package net.evdetix.j2cs.model;

/**
 * A declared variable and its type, held by a declaration context.
 */
public class VarInfo {
    private String name;
    private TypeInfo type;

    public VarInfo(String name, TypeInfo type) {
        this.name = name;
        this.type = type;
    }

    public TypeInfo getType() {
        return type;
    }
}
