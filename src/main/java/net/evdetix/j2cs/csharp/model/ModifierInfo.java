/*
 * Bundles four public boolean flags, all false until set, with no behavior of their own.
 */
package net.evdetix.j2cs.csharp.model;

public class ModifierInfo {
    public boolean virtual;
    public boolean override;
    public boolean inherited;
    public boolean inheritedAbstract;
}
