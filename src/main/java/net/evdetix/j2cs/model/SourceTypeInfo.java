/*
 * Describes a type declared in parsed source (a class, interface, enum or annotation) through the
 * TypeInfo model. Each query reads the stored declaration node and resolves any type it names with
 * the TypeManager against the stored DeclarationContext, whose list of type variable names tells
 * the resolver which names are variables. The type name is built on first request and kept in the
 * inherited typeName field. Declared methods and constructors are wrapped as SourceMethodInfo and
 * SourceConstructorInfo; annotation members and the implicit enum methods are built as
 * CustomMethodInfo.
 */
package net.evdetix.j2cs.model;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.parser.ast.TypeParameter;
import net.evdetix.j2cs.parser.ast.body.AnnotationDeclaration;
import net.evdetix.j2cs.parser.ast.body.AnnotationMemberDeclaration;
import net.evdetix.j2cs.parser.ast.body.BodyDeclaration;
import net.evdetix.j2cs.parser.ast.body.ClassOrInterfaceDeclaration;
import net.evdetix.j2cs.parser.ast.body.ConstructorDeclaration;
import net.evdetix.j2cs.parser.ast.body.EnumConstantDeclaration;
import net.evdetix.j2cs.parser.ast.body.EnumDeclaration;
import net.evdetix.j2cs.parser.ast.body.FieldDeclaration;
import net.evdetix.j2cs.parser.ast.body.MethodDeclaration;
import net.evdetix.j2cs.parser.ast.body.ModifierSet;
import net.evdetix.j2cs.parser.ast.body.TypeDeclaration;
import net.evdetix.j2cs.parser.ast.body.VariableDeclarator;
import net.evdetix.j2cs.parser.ast.body.VariableDeclaratorId;
import net.evdetix.j2cs.parser.ast.type.ClassOrInterfaceType;

public class SourceTypeInfo extends TypeInfo {
    /**
     * The parsed node every query reads; its concrete class decides which kind of type this is.
     */
    private TypeDeclaration typeDeclaration;
    /**
     * Resolution context, also handed to every method and constructor wrapper built here;
     * getTypeName adds names to it and removes them again while it resolves bounds.
     */
    private DeclarationContext declarationContext;

    public SourceTypeInfo(TypeManager repository, TypeDeclaration typeDeclaration, DeclarationContext declarationContext) {
        // The name is passed as null so that getTypeName builds it on demand; the interface, enum
        // and annotation flags come from the node's class, and a class declaration counts as an
        // interface only when its isInterface flag is set.
        super(repository, null, false,
                typeDeclaration instanceof ClassOrInterfaceDeclaration
                        && ((ClassOrInterfaceDeclaration) typeDeclaration).isInterface(),
                typeDeclaration instanceof EnumDeclaration,
                typeDeclaration instanceof AnnotationDeclaration,
                typeDeclaration.getModifiers());
        this.typeDeclaration = typeDeclaration;
        this.declarationContext = declarationContext;
    }

    @Override
    public TypeName getTypeName() {
        // Built once, then reused; for enums and annotations the variable list stays empty.
        if (typeName == null) {
            List<DefTypeName> vars = new ArrayList<DefTypeName>();
            if (typeDeclaration instanceof ClassOrInterfaceDeclaration) {
                ClassOrInterfaceDeclaration c = (ClassOrInterfaceDeclaration) typeDeclaration;
                List<TypeParameter> typeParameters = c.getTypeParameters();
                if (typeParameters != null && typeParameters.size() > 0) {
                    // A bound naming this class (<T extends Nd<T>>) sees it with unbounded
                    // variables meanwhile, instead of building this name again.
                    List<DefTypeName> unbound = new ArrayList<DefTypeName>();
                    for (TypeParameter typeParameter : typeParameters) {
                        unbound.add(new DefTypeName(typeParameter.getName(), new TypeName[0], null, null, 0));
                    }
                    this.typeName = new ClassTypeName(typeDeclaration.getFullName(), 0, unbound.toArray(new DefTypeName[unbound.size()]));
                    for (TypeParameter typeParameter : typeParameters) {
                        // make the type parameter visible while resolving its own bounds
                        declarationContext.getContextVarTypeNames().add(typeParameter.getName());
                        List<ClassOrInterfaceType> typeBound = typeParameter.getTypeBound();
                        String typeParamName = typeParameter.getName();
                        // A parameter with no bound gets an empty array; <T extends A & B> gives
                        // two entries, resolved in order.
                        TypeName[] typeNameBound = new TypeName[typeBound == null ? 0 : typeBound.size()];
                        for (int i = 0; i < typeNameBound.length; i++) {
                            ClassOrInterfaceType type = typeBound.get(i);
                            typeNameBound[i] = typeManager.getTypeName(type, declarationContext);
                        }
                        vars.add(new DefTypeName(typeParamName, typeNameBound, null, null, 0));
                        // Removing the name right after resolving keeps the shared context as it
                        // was before this parameter, so the variable is not seen by later lookups
                        // that use the same context.
                        declarationContext.getContextVarTypeNames().remove(typeParameter.getName());
                    }
                }

            } else if (typeDeclaration instanceof EnumDeclaration) {
                //nothing to do
            } else if (typeDeclaration instanceof AnnotationDeclaration) {
                //nothing to do
            } else {
                // Only the three declaration kinds above have a name model; any other
                // TypeDeclaration subclass fails here.
                throw new IllegalArgumentException();
            }
            // Replaces the placeholder with the full declared name and the variables carrying
            // their resolved bounds; for Nd<T extends Comparable<T>> the single variable T has the
            // bound Comparable<T>.
            this.typeName = new ClassTypeName(typeDeclaration.getFullName(), 0, vars.toArray(new DefTypeName[vars.size()]));
        }
        return super.getTypeName();
    }

    @Override
    public TypeInfo getSuperTypeImpl() {
        if (typeDeclaration instanceof ClassOrInterfaceDeclaration) {
            ClassOrInterfaceDeclaration c = (ClassOrInterfaceDeclaration) typeDeclaration;
            // Interfaces report no superclass, and their parents come from getInterfacesImpl. This
            // check runs before the Object check, so an interface never falls back to Object.
            if (c.isInterface()) {
                return null;
            }
            List<ClassOrInterfaceType> anExtends = c.getExtends();
            // Object is the root; without this, an Object declaration with no extends clause would
            // resolve Object as its own parent.
            if (getName().equals("java.lang.Object")) {
                return null;
            }
            if (anExtends == null || anExtends.size() == 0) {
                return typeManager.getType(Object.class);
            }
            // A class extends at most one type, so the first entry of the extends list is the
            // superclass.
            return typeManager.getType(anExtends.get(0), declarationContext);
        } else if (typeDeclaration instanceof EnumDeclaration) {
            // Enums and annotations cannot name a superclass, so their implicit one is returned.
            return typeManager.getType(Enum.class);
        } else if (typeDeclaration instanceof AnnotationDeclaration) {
            return typeManager.getType(Annotation.class);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public FieldInfo[] getDeclaredFieldsImpl() {
        List<FieldInfo> fields = new ArrayList<FieldInfo>();
        if (typeDeclaration.getMembers() != null) {
            for (BodyDeclaration bodyDeclaration : typeDeclaration.getMembers()) {
                if (bodyDeclaration instanceof FieldDeclaration) {
                    FieldDeclaration fd = (FieldDeclaration) bodyDeclaration;
                    TypeInfo fieldType = typeManager.getType(fd.getType(), declarationContext);
                    // One declaration can introduce several variables, each with its own extra
                    // brackets: int a, b[]; gives a of type int and b of type int[], since
                    // arrayCount is 1 for b.
                    for (VariableDeclarator variable : fd.getVariables()) {
                        VariableDeclaratorId id = variable.getId();
                        int arrayCount = id.getArrayCount();
                        TypeInfo variableType = fieldType.toArrayType(arrayCount);
                        fields.add(
                                new FieldInfo(
                                        this, variableType, id.getName(), false
                                )
                        );

                    }
                }
            }
        }
        // Enum constants are added after the ordinary fields as fields of the enum's own type with
        // the special flag set; enum Color { RED } yields field RED of type Color.
        if (typeDeclaration instanceof EnumDeclaration) {
            EnumDeclaration e = (EnumDeclaration) typeDeclaration;
            for (EnumConstantDeclaration ec : e.getEntries()) {
                fields.add(
                        new FieldInfo(
                                this, this, ec.getName(), true
                        )
                );
            }
        }
        return fields.toArray(new FieldInfo[fields.size()]);
    }

    @Override
    public MethodInfo[] getDeclaredMethodsImpl() {
        List<MethodInfo> methods = new ArrayList<MethodInfo>();
        if (typeDeclaration.getMembers() != null) {
            for (BodyDeclaration bodyDeclaration : typeDeclaration.getMembers()) {
                if (bodyDeclaration instanceof MethodDeclaration) {
                    MethodDeclaration md = (MethodDeclaration) bodyDeclaration;
                    methods.add(
                            new SourceMethodInfo(
                                    this,
                                    md,
                                    declarationContext
                            ));

                } else if (bodyDeclaration instanceof AnnotationMemberDeclaration) {
                    // Annotation members are called as no-argument methods (tag.value()).
                    AnnotationMemberDeclaration a = (AnnotationMemberDeclaration) bodyDeclaration;
                    // The member becomes a public abstract method with no parameters or type
                    // variables whose return type is the member's declared type.
                    methods.add(new CustomMethodInfo(a.getName(), ModifierSet.PUBLIC | ModifierSet.ABSTRACT, false, this, new ParamInfo[0], new DefTypeName[0],
                            new String[0], typeManager.getType(a.getType(), declarationContext), getTypeManager(), false));
                }
            }
        }


        // implicit enum methods values() and valueOf(String)
        if (typeDeclaration instanceof EnumDeclaration) {
            // values() returns this enum as an array via toArrayType(), and valueOf takes one
            // String parameter and returns the enum itself; for enum Color they read as Color[]
            // values() and Color valueOf(String).
            methods.add(
                    new CustomMethodInfo("values",
                            ModifierSet.PUBLIC | ModifierSet.STATIC,
                            false,
                            this,
                            new ParamInfo[0],
                            new DefTypeName[0],
                            new String[0],
                            toArrayType(),
                            getTypeManager(),
                            false
                    )
            );
            methods.add(
                    new CustomMethodInfo("valueOf",
                            ModifierSet.PUBLIC | ModifierSet.STATIC,
                            false,
                            this,
                            new ParamInfo[]{new ParamInfo("name",
                                    TypeManager.STRING)},
                            new DefTypeName[0],
                            new String[0],
                            this,
                            getTypeManager(),
                            false
                    )
            );
        }
        return methods.toArray(new MethodInfo[methods.size()]);
    }


    @Override
    public ConstructorInfo[] getDeclaredConstructorsImpl() {
        List<ConstructorInfo> constructors = new ArrayList<ConstructorInfo>();
        if (typeDeclaration.getMembers() != null) {
            for (BodyDeclaration bodyDeclaration : typeDeclaration.getMembers()) {
                if (bodyDeclaration instanceof ConstructorDeclaration) {
                    ConstructorDeclaration cd = (ConstructorDeclaration) bodyDeclaration;
                    constructors.add(
                            new SourceConstructorInfo(
                                    this,
                                    cd,
                                    declarationContext
                            ));

                }
            }
        }
        // Whenever the members hold no ConstructorDeclaration, including when the member list is
        // null, one default constructor is supplied, whatever the declaration kind.
        if (constructors.size() == 0) {
            constructors.add(
                    new DefaultSourceConstructorInfo(
                            this, typeDeclaration
                    ));
        }
        return constructors.toArray(new ConstructorInfo[constructors.size()]);
    }

    @Override
    public TypeInfo[] getInterfacesImpl() {
        if (typeDeclaration instanceof ClassOrInterfaceDeclaration) {
            ClassOrInterfaceDeclaration c = (ClassOrInterfaceDeclaration) typeDeclaration;
            // For an interface, the extends list names its parent interfaces, so that list is
            // reported here.
            if (c.isInterface()) {
                List<ClassOrInterfaceType> found = c.getExtends();
                // A missing list gives an empty array, never null.
                if (found == null) {
                    return new TypeInfo[0];
                } else {
                    List<TypeInfo> r = new ArrayList<TypeInfo>();
                    for (ClassOrInterfaceType anExtend : found) {
                        r.add(typeManager.getType(anExtend, declarationContext));
                    }
                    return r.toArray(new TypeInfo[r.size()]);
                }
            } else {
                // For a class, only the implements list counts; its extends entry is the
                // superclass.
                List<ClassOrInterfaceType> found = c.getImplements();
                if (found == null) {
                    return new TypeInfo[0];
                } else {
                    List<TypeInfo> r = new ArrayList<TypeInfo>();
                    for (ClassOrInterfaceType anExtend : found) {
                        r.add(typeManager.getType(anExtend, declarationContext));
                    }
                    return r.toArray(new TypeInfo[r.size()]);
                }
            }
        } else if (typeDeclaration instanceof EnumDeclaration) {
            EnumDeclaration c = (EnumDeclaration) typeDeclaration;
            List<ClassOrInterfaceType> found = c.getImplements();
            if (found == null) {
                return new TypeInfo[0];
            } else {
                List<TypeInfo> r = new ArrayList<TypeInfo>();
                for (ClassOrInterfaceType anExtend : found) {
                    r.add(typeManager.getType(anExtend, declarationContext));
                }
                return r.toArray(new TypeInfo[r.size()]);
            }
        } else if (typeDeclaration instanceof AnnotationDeclaration) {
            // An annotation reports none here; Annotation is reported as its supertype instead.
            return new TypeInfo[0];
        } else {
            throw new RuntimeException();
        }
    }


    @Override
    public TypeName[] getGenericTypesImpl() {
        // Source types do not answer this query; every call throws.
        throw new IllegalArgumentException();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Exposes the scope this type was declared in, so names can be resolved the same way outside
     * this class.
     */
    public DeclarationContext getDeclarationContext() {
        return declarationContext;
    }
}
