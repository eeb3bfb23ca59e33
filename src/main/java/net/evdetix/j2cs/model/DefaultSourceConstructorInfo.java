/*
 * Describes a public, non-varargs constructor taking no parameters for a type declared in source;
 * both parameter views return empty arrays and the TypeManager is taken from the declaring type.
 */
package net.evdetix.j2cs.model;

import java.lang.reflect.Modifier;

import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.parser.ast.body.TypeDeclaration;

public class DefaultSourceConstructorInfo implements ConstructorInfo{
    private TypeDeclaration typeDeclaration;
    private TypeInfo declaringType;

    public DefaultSourceConstructorInfo(TypeInfo declaringType, TypeDeclaration typeDeclaration) {
        this.typeDeclaration=typeDeclaration;
        this.declaringType=declaringType;
    }

    @Override
    public ParamInfo[] getParameters() {
        return new ParamInfo[0];
    }

    @Override
    public int getModifiers() {
        // Uses the java.lang.reflect.Modifier bit, so callers reading these modifiers as
        // reflective flags see a public constructor.
        return Modifier.PUBLIC;
    }

    @Override
    public TypeManager getTypeManager() {
        return declaringType.getTypeManager();
    }

    @Override
    public boolean isVarArgs() {
        return false;
    }

    @Override
    public TypeInfo getDeclaringType() {
        return declaringType;
    }

    @Override
    public TypeInfo[] getParameterTypes() {
        return new TypeInfo[0];
    }
}
