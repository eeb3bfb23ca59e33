package net.evdetix.j2cs.csharp.model;

/**
 * A parameter of a generated C# helper: name and type, both C# source text.
 */
public class CsParamInfo {
    private String name;
    private String type;

    public CsParamInfo(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
