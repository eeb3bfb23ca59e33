package net.evdetix.j2cs.model;

/**
 * A method or constructor parameter. The name is null for reflected library parameters.
 */
public class ParamInfo {
    private String name;
    private TypeName type;

    public ParamInfo(String name, TypeName type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public TypeName getType() {
        return type;
    }
}
