/*
 * Describes a method by name, modifier int, varargs flag, parameters, type variables, return type
 * name and an opaque code object. toString and getSignature both build on getParameterTypes, which
 * maps each parameter to its type name.
 */
package net.evdetix.j2cs.csharp.model;

import java.util.Arrays;

public class CsMethodInfoDeclaration implements CsTypeMemberDeclaration {
    private String name;
    private int modifiers;
    private boolean varArg;
    private CsParamInfo[] parameters;
    private CsVarType[] varTypes;
    private String[] varTypeNames;
    private String returnType;
    private Object code;

    public CsMethodInfoDeclaration(String name, int modifiers, boolean varArg, CsParamInfo[] parameters, CsVarType[] varTypes, String returnType, Object code) {
        this.name = name;
        this.modifiers = modifiers;
        this.varArg = varArg;
        // Null arrays are replaced by empty ones, so the getters and the loops below never meet a
        // null array.
        this.parameters = parameters==null?new CsParamInfo[0]:parameters;
        this.varTypes = varTypes==null?new CsVarType[0]:varTypes;
        this.varTypeNames = varTypeNames==null?new String[0]:varTypeNames;
        this.returnType = returnType;
        this.code = code;
    }

    public CsParamInfo[] getParameters() {
        return parameters;
    }

    public int getModifiers() {
        return modifiers;
    }

    public boolean isVarArgs() {
        return varArg;
    }

    public CsVarType[] getVarTypes() {
        return varTypes;
    }

    public String[] getVarTypeNames() {
        return varTypeNames;
    }

    public String[] getParameterTypes() {
        String[] r = new String[parameters.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = parameters[i].getType();
        }
        return r;
    }

    public String getName() {
        return name;
    }

    public String getReturnType() {
        return returnType;
    }

    @Override
    public String toString() {
        String s = Arrays.toString(getParameterTypes());
        // Arrays.toString yields "[int, String]"; dropping the first and last characters leaves
        // "int, String", or "" with no parameters, so toString gives "void f(int, String)".
        s = s.substring(1, s.length() - 1);
        return getReturnType() + " " + name + "(" + s + ')';
    }

    public Object getCode() {
        return code;
    }

    public String getSignature() {
        StringBuilder b=new StringBuilder();
        b.append(getName());
        b.append("(");
        boolean first=true;
        // Joins with a bare comma and no spaces, so f taking int and String gives "f(int,String)"
        // and f with no parameters gives "f()".
        for (String p : getParameterTypes()) {
            if(first){
                first=false;
            }else{
                b.append(",");
            }
            b.append(p);
        }
        b.append(")");
        return b.toString();
    }

}
