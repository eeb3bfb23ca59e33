/*
 * Describes a constructor read from source, answering parameter, modifier and generic questions
 * straight from its ConstructorDeclaration node. Types resolve through the declaring type's
 * TypeManager with this object as context, so the constructor's own type parameters are found
 * before those of the enclosing context base. Package, import, compilation unit and type queries
 * are delegated to base. Nothing is cached; every call re-resolves the parameter types.
 */
package net.evdetix.j2cs.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.parser.ast.CompilationUnit;
import net.evdetix.j2cs.parser.ast.TypeParameter;
import net.evdetix.j2cs.parser.ast.body.ConstructorDeclaration;
import net.evdetix.j2cs.parser.ast.body.Parameter;

public class SourceConstructorInfo extends AbstractDeclarationContext implements ConstructorInfo {
    private DeclarationContext base;
    private ConstructorDeclaration constructorDeclaration;
    private TypeInfo declaringType;

    public SourceConstructorInfo(TypeInfo declaringType,ConstructorDeclaration constructorDeclaration, DeclarationContext base) {
        super(declaringType.getTypeManager());
        this.constructorDeclaration = constructorDeclaration;
        this.base = base;
        this.declaringType=declaringType;
    }

    @Override
    public ParamInfo[] getParameters() {
        // A null parameter list gives an empty array; each type is resolved with this as context
        // so a constructor type parameter like T is recognized.
        List<Parameter> parameters = constructorDeclaration.getParameters();
        ParamInfo[] result = new ParamInfo[parameters == null ? 0 : parameters.size()];
        for (int i = 0; i < result.length; i++) {
            Parameter p = parameters.get(i);
            TypeInfo type = getTypeManager().getType(p, this);
            result[i] = new ParamInfo(p.getId().getName(), type.getTypeName());
        }
        return result;
    }

    @Override
    public int getModifiers() {
        return constructorDeclaration.getModifiers();
    }


    @Override
    public TypeManager getTypeManager() {
        return declaringType.getTypeManager();
    }

    /**
     * True when any parameter is declared varargs, which in valid Java can only be the last.
     */
    @Override
    public boolean isVarArgs() {
        List<Parameter> parameters = constructorDeclaration.getParameters();
        if (parameters != null) {
            for (Parameter p : parameters) {
                if (p.isVarArgs()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public TypeInfo getDeclaringType() {
        return declaringType;
    }

    @Override
    public TypeInfo[] getParameterTypes() {
        List<Parameter> parameters = constructorDeclaration.getParameters();
        TypeInfo[] result = new TypeInfo[parameters == null ? 0 : parameters.size()];
        for (int i = 0; i < result.length; i++) {
            Parameter p = parameters.get(i);
            result[i] = getTypeManager().getType(p, this);
        }
        return result;
    }

    @Override
    public String toString() {
        // Arrays.toString gives "[A, B]", and the brackets are cut off, so two parameters print as
        // Ctor(A, B), a varargs one as Ctor(A, B...), and none as Ctor().
        String typeList = Arrays.toString(getParameterTypes());
        typeList = typeList.substring(1, typeList.length() - 1);
        if (isVarArgs()) {
            typeList += "...";
        }
        return constructorDeclaration.getName() + '(' + typeList + ')';
    }

    public ConstructorDeclaration getConstructorDeclaration() {
        return constructorDeclaration;
    }

    @Override
    public DeclarationContext getParentDeclarationContext() {
        return base;
    }

    @Override
    public TypeName getVarType(String name) {
        // The constructor's own type parameters are checked first, so one of them shadows an
        // enclosing type variable of the same name.
        TypeName m = getVarType(name, constructorDeclaration.getTypeParameters());
        if (m != null) {
            return m;
        }
        return base.getVarType(name);
    }

    @Override
    public CompilationUnit getCompilationUnit() {
        return base.getCompilationUnit();
    }

    @Override
    public String getPackageName() {
        return base.getPackageName();
    }

    @Override
    public List<String> getImports() {
        return base.getImports();
    }

    @Override
    public TypeInfo getTypeInfo() {
        return base.getTypeInfo();
    }

    @Override
    public Set<String> getContextVarTypeNames() {
        // The base set is copied, so adding the constructor's type parameters never alters what
        // base returns.
        HashSet<String> names = new HashSet<String>(base.getContextVarTypeNames());
        List<TypeParameter> typeParameters = constructorDeclaration.getTypeParameters();
        if (typeParameters != null) {
            for (TypeParameter typeParameter : typeParameters) {
                names.add(typeParameter.getName());
            }
        }
        return names;
    }
}
