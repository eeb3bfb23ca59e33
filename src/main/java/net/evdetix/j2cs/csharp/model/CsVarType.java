/*
 * Holds a type variable's name and its bounds as a string, as stored in a method declaration's
 * varTypes array.
 */
package net.evdetix.j2cs.csharp.model;

public class CsVarType {
    private String name;
    private String bounds;
    public CsVarType(String name, String bounds) {
        this.name = name;
        this.bounds = bounds;
    }

    public String getName() {
        return name;
    }

    public String getBounds() {
        return bounds;
    }
}
