/*
 * Type model for an anonymous class. Its supertype, interfaces, fields and methods are derived on
 * demand from the base type and from the class body of the creation expression. Field types and
 * methods are resolved against the anonymous declaration context, so names inside the body resolve
 * in that scope.
 */
package net.evdetix.j2cs.model;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.parser.ast.body.BodyDeclaration;
import net.evdetix.j2cs.parser.ast.body.FieldDeclaration;
import net.evdetix.j2cs.parser.ast.body.MethodDeclaration;
import net.evdetix.j2cs.parser.ast.body.VariableDeclarator;

public class AnonymousTypeInfo extends TypeInfo {
    private AnonymousClass cls;
    private AnonymousDeclarationContext declarationContext;

    public AnonymousTypeInfo(TypeManager typeManager, AnonymousClass cls, AnonymousDeclarationContext declarationContext) {
        super(typeManager, null, false, false, false, false, Modifier.PRIVATE);
        this.cls = cls;
        this.declarationContext = declarationContext;
    }

    @Override
    protected TypeInfo getSuperTypeImpl() {
        // For an interface base, the supertype is Object and the base becomes the only interface,
        // as in new Runnable(){...}. For a class base, the base is the supertype and there are no
        // interfaces.
        TypeInfo baseType = cls.getBaseType();
        return baseType.isInterface() ? typeManager.getType(TypeManager.OBJECT) : baseType;
    }

    @Override
    protected TypeInfo[] getInterfacesImpl() {
        TypeInfo baseType = cls.getBaseType();
        return baseType.isInterface() ? new TypeInfo[]{baseType} : new TypeInfo[0];
    }

    @Override
    public FieldInfo[] getDeclaredFieldsImpl() {
        List<FieldInfo> fields = new ArrayList<FieldInfo>();
        // A missing body (null) yields an empty array. The field type is resolved once per
        // declaration and shared by each declarator, so "int a, b;" gives two fields with the same
        // TypeInfo.
        List<BodyDeclaration> members = cls.getExpression().getAnonymousClassBody();
        if (members != null) {
            for (BodyDeclaration bodyDeclaration : members) {
                if (bodyDeclaration instanceof FieldDeclaration) {
                    FieldDeclaration fd = (FieldDeclaration) bodyDeclaration;
                    TypeInfo fieldType = typeManager.getType(fd.getType(), declarationContext);
                    for (VariableDeclarator variable : fd.getVariables()) {
                        fields.add(new FieldInfo(
                                this,
                                fieldType,
                                variable.getId().getName(),
                                false
                        ));
                    }
                }
            }
        }
        return fields.toArray(new FieldInfo[fields.size()]);
    }

    @Override
    public MethodInfo[] getDeclaredMethodsImpl() {
        List<MethodInfo> methods = new ArrayList<MethodInfo>();
        // Only method declarations are taken; any other body members, such as initializers or
        // nested types, are skipped.
        List<BodyDeclaration> members = cls.getExpression().getAnonymousClassBody();
        if (members != null) {
            for (BodyDeclaration bodyDeclaration : members) {
                if (bodyDeclaration instanceof MethodDeclaration) {
                    MethodDeclaration md = (MethodDeclaration) bodyDeclaration;
                    methods.add(new SourceMethodInfo(this, md, declarationContext));
                }
            }
        }
        return methods.toArray(new MethodInfo[methods.size()]);
    }

    @Override
    public ConstructorInfo[] getDeclaredConstructorsImpl() {
        // An anonymous class cannot declare constructors in Java, so this is always an empty
        // array.
        List<ConstructorInfo> constructors = new ArrayList<ConstructorInfo>();
        return constructors.toArray(new ConstructorInfo[constructors.size()]);
    }


    @Override
    public TypeName[] getGenericTypesImpl() {
        // Always throws IllegalArgumentException, so callers must not ask an anonymous type for
        // its generic types.
        throw new IllegalArgumentException();
    }

    public AnonymousClass getCls() {
        return cls;
    }

    public AnonymousDeclarationContext getDeclarationContext() {
        return declarationContext;
    }

}
