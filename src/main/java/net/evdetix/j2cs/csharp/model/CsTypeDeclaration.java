/*
 * Holds a C# type's members in insertion order, keyed by member class and name, and splits a
 * dotted full name into namespace and simple name. New types start as sealed internal until
 * setModifiers replaces the whole value.
 */
package net.evdetix.j2cs.csharp.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CsTypeDeclaration implements CsTypeMemberDeclaration {
    private int modifiers;
    private String name;
    private LinkedHashMap<String,CsTypeMemberDeclaration> members = new LinkedHashMap<String,CsTypeMemberDeclaration>();

    public CsTypeDeclaration(String name) {
        this.name = name;
        this.modifiers=CsModifier.SEALED|CsModifier.INTERNAL;
    }

    public void setModifiers(int modifiers) {
        this.modifiers = modifiers;
    }

    public int getModifiers() {
        return modifiers;
    }

    public void addMember(CsTypeMemberDeclaration declaration){
        addMember(declaration,true);
    }
    public void addMember(CsTypeMemberDeclaration declaration,boolean ignoreWhenFound){
        // A key such as "CsMethodInfoDeclaration:run" ignores parameters, so a second method with
        // the same name is dropped when ignoreWhenFound is true and throws
        // IllegalArgumentException otherwise.
        String id = declaration.getClass().getSimpleName()+":"+declaration.getName();
        CsTypeMemberDeclaration m = members.get(id);
        if(m!=null){
            if(ignoreWhenFound){
                //skip
                return;
            }
            throw new IllegalArgumentException();
        }
        members.put(id, declaration);
    }

    public List<CsTypeMemberDeclaration> getMembers() {
        // Returns a fresh list in insertion order, so changing it does not alter the stored
        // members.
        return new ArrayList<CsTypeMemberDeclaration>(members.values());
    }

    public String getName() {
        return name;
    }

    public String getSimpleName() {
        int i = name.lastIndexOf('.');
        // With i > 0, a name with no dot or only a leading dot has no namespace: "a.b.C" gives "C"
        // and "a.b", while "C" gives "C" and null.
        if (i > 0) {
            return name.substring(i + 1);
        }else{
            return name;
        }
    }

    public String getNamespace() {
        int i = name.lastIndexOf('.');
        if (i > 0) {
            return name.substring(0, i);
        }else{
            return null;
        }
    }
}
