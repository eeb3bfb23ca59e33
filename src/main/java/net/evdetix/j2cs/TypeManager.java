/*
 * Resolves type names written in parsed Java source into TypeName values, and maps those to
 * TypeInfo models backed either by registered source declarations or by classes loaded through a
 * class loader. It also infers, for AST nodes, their static type, the type the surrounding code
 * expects, and the method or constructor a call resolves to. register must see each compilation
 * unit first, because every lookup by name checks typesByName before trying reflection;
 * getType(TypeName) then caches one TypeInfo per full name in types. Name lookup walks
 * DeclarationContext chains outward through enclosing classes, imports, the current package and
 * java.lang. Several results are cached on the AST nodes themselves, some only when enableCache is
 * set, and a per-name registry of CsTypeDeclaration objects is kept alongside.
 */
package net.evdetix.j2cs;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Stack;

import net.evdetix.j2cs.csharp.CsCustomFile;
import net.evdetix.j2cs.csharp.model.CsTypeDeclaration;
import net.evdetix.j2cs.model.ArrayTypeInfo;
import net.evdetix.j2cs.model.ClassDeclarationContext;
import net.evdetix.j2cs.model.ClassTypeName;
import net.evdetix.j2cs.model.ConstructorInfo;
import net.evdetix.j2cs.model.DeclarationContext;
import net.evdetix.j2cs.model.DeclarationInfo;
import net.evdetix.j2cs.model.DefTypeName;
import net.evdetix.j2cs.model.FieldInfo;
import net.evdetix.j2cs.model.LibTypeInfo;
import net.evdetix.j2cs.model.MethodActualTypes;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.model.ParamInfo;
import net.evdetix.j2cs.model.SourceMethodInfo;
import net.evdetix.j2cs.model.SourceTypeInfo;
import net.evdetix.j2cs.model.SpecializedMethodInfo;
import net.evdetix.j2cs.model.SpecializedTypeInfo;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.model.TypeName;
import net.evdetix.j2cs.model.VarInfo;
import net.evdetix.j2cs.model.VarTypeInfo;
import net.evdetix.j2cs.model.VarTypeName;
import net.evdetix.j2cs.parser.ast.CompilationUnit;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.PackageDeclaration;
import net.evdetix.j2cs.parser.ast.TypeParameter;
import net.evdetix.j2cs.parser.ast.body.AnnotationMemberDeclaration;
import net.evdetix.j2cs.parser.ast.body.BodyDeclaration;
import net.evdetix.j2cs.parser.ast.body.EmptyTypeDeclaration;
import net.evdetix.j2cs.parser.ast.body.ClassOrInterfaceDeclaration;
import net.evdetix.j2cs.parser.ast.body.ConstructorDeclaration;
import net.evdetix.j2cs.parser.ast.body.EnumDeclaration;
import net.evdetix.j2cs.parser.ast.body.FieldDeclaration;
import net.evdetix.j2cs.parser.ast.body.MethodDeclaration;
import net.evdetix.j2cs.parser.ast.body.Parameter;
import net.evdetix.j2cs.parser.ast.body.TypeDeclaration;
import net.evdetix.j2cs.parser.ast.body.VariableDeclarator;
import net.evdetix.j2cs.parser.ast.body.VariableDeclaratorId;
import net.evdetix.j2cs.parser.ast.expr.ArrayAccessExpr;
import net.evdetix.j2cs.parser.ast.expr.ArrayCreationExpr;
import net.evdetix.j2cs.parser.ast.expr.ArrayInitializerExpr;
import net.evdetix.j2cs.parser.ast.expr.AssignExpr;
import net.evdetix.j2cs.parser.ast.expr.BinaryExpr;
import net.evdetix.j2cs.parser.ast.expr.BooleanLiteralExpr;
import net.evdetix.j2cs.parser.ast.expr.CastExpr;
import net.evdetix.j2cs.parser.ast.expr.CharLiteralExpr;
import net.evdetix.j2cs.parser.ast.expr.ClassExpr;
import net.evdetix.j2cs.parser.ast.expr.ConditionalExpr;
import net.evdetix.j2cs.parser.ast.expr.DoubleLiteralExpr;
import net.evdetix.j2cs.parser.ast.expr.EnclosedExpr;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.FieldAccessExpr;
import net.evdetix.j2cs.parser.ast.expr.ImplicitVarArgArrayCreationExpr;
import net.evdetix.j2cs.parser.ast.expr.InstanceOfExpr;
import net.evdetix.j2cs.parser.ast.expr.IntegerLiteralExpr;
import net.evdetix.j2cs.parser.ast.expr.LiteralExpr;
import net.evdetix.j2cs.parser.ast.expr.LongLiteralExpr;
import net.evdetix.j2cs.parser.ast.expr.MarkerAnnotationExpr;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.parser.ast.expr.NameExpr;
import net.evdetix.j2cs.parser.ast.expr.NormalAnnotationExpr;
import net.evdetix.j2cs.parser.ast.expr.NullLiteralExpr;
import net.evdetix.j2cs.parser.ast.expr.ObjectCreationExpr;
import net.evdetix.j2cs.parser.ast.expr.QualifiedNameExpr;
import net.evdetix.j2cs.parser.ast.expr.StringLiteralExpr;
import net.evdetix.j2cs.parser.ast.expr.SuperExpr;
import net.evdetix.j2cs.parser.ast.expr.ThisExpr;
import net.evdetix.j2cs.parser.ast.expr.UnaryExpr;
import net.evdetix.j2cs.parser.ast.expr.VariableDeclarationExpr;
import net.evdetix.j2cs.parser.ast.stmt.BlockStmt;
import net.evdetix.j2cs.parser.ast.stmt.DoStmt;
import net.evdetix.j2cs.parser.ast.stmt.ExplicitConstructorInvocationStmt;
import net.evdetix.j2cs.parser.ast.stmt.ExpressionStmt;
import net.evdetix.j2cs.parser.ast.stmt.ForStmt;
import net.evdetix.j2cs.parser.ast.stmt.ForeachStmt;
import net.evdetix.j2cs.parser.ast.stmt.IfStmt;
import net.evdetix.j2cs.parser.ast.stmt.ReturnStmt;
import net.evdetix.j2cs.parser.ast.stmt.SwitchEntryStmt;
import net.evdetix.j2cs.parser.ast.stmt.SwitchStmt;
import net.evdetix.j2cs.parser.ast.stmt.ThrowStmt;
import net.evdetix.j2cs.parser.ast.stmt.WhileStmt;
import net.evdetix.j2cs.parser.ast.type.ClassOrInterfaceType;
import net.evdetix.j2cs.parser.ast.type.PrimitiveType;
import net.evdetix.j2cs.parser.ast.type.ReferenceType;
import net.evdetix.j2cs.parser.ast.type.Type;
import net.evdetix.j2cs.parser.ast.type.VoidType;
import net.evdetix.j2cs.parser.ast.type.WildcardType;
import net.evdetix.j2cs.util.VisitorHelper;

public class TypeManager {

    /**
     * Shared name constants. The primitive ones are the exact instances getKnownTypeName returns
     * for those names, so a primitive resolved through this class is that constant; BOOLEAN and
     * INT also serve directly as expected types for conditions and array indexes.
     */
    public static final ClassTypeName OBJECT = new ClassTypeName(Object.class.getName());
    public static final ClassTypeName STRING = new ClassTypeName(String.class.getName());
    public static final ClassTypeName BOOLEAN = new ClassTypeName("boolean");
    public static final ClassTypeName INT = new ClassTypeName("int");
    public static final ClassTypeName SHORT = new ClassTypeName("short");
    public static final ClassTypeName LONG = new ClassTypeName("long");
    public static final ClassTypeName FLOAT = new ClassTypeName("float");
    public static final ClassTypeName DOUBLE = new ClassTypeName("double");
    public static final ClassTypeName BYTE = new ClassTypeName("byte");
    public static final ClassTypeName CHAR = new ClassTypeName("char");
    /**
     * Names that resolve without imports or a class loader. void is included so getType(TypeName)
     * can map it to void.class, but it has no constant, so getKnownTypeName throws
     * IllegalArgumentException for it; source-level void is handled earlier, by the VoidType
     * checks in getTypeNameNoCache.
     */
    private static Set<String> primitiveTypes = new HashSet<String>(Arrays.asList("boolean", "int", "long", "byte", "short", "char", "float", "double", "void"));
    private ClassLoader classLoader;
    /**
     * Cache of resolved types keyed by full TypeName, type arguments and array dimensions
     * included, so List and List<String> get separate entries. Type-variable names never land
     * here: getType(TypeName) builds a fresh VarTypeInfo for them on each call.
     */
    private Map<TypeName, TypeInfo> types = new HashMap<TypeName, TypeInfo>();
    /**
     * Source types registered by full dotted name, member types included (for example
     * a.b.Outer.Inner). Lookups by name check this map before the class loader, so a registered
     * source type shadows a library class of the same name.
     */
    private Map<String, TypeInfo> typesByName = new HashMap<String, TypeInfo>();
    /**
     * Names declared through declareTypeName. Only isKnownType reads this set, so such a name
     * counts as known but is not thereby resolvable by getKnownTypeName or getType.
     */
    private Set<String> knownClasses = new HashSet<String>();
    private Set<CsCustomFile> csCustomFiles = new HashSet<CsCustomFile>();
    /**
     * One CsTypeDeclaration per name, created on first request by getCsTypeDeclaration and reused
     * afterwards.
     */
    private HashMap<String, CsTypeDeclaration> csTypeDeclarations = new HashMap<String, CsTypeDeclaration>();
    /**
     * Off by default. It governs caching on AST nodes in getTypeName(Type, ...),
     * getDeclarationInfo, getExpectedType and the write side of getType(Node); getInferredType,
     * getMethod, getMethodActualTypes and getTypeName(TypeDeclaration, ...) cache on the node
     * whatever its value.
     */
    private boolean enableCache = false;

    /**
     * Uses the calling thread's context class loader for loading library classes by name.
     */
    public TypeManager() {
        this(Thread.currentThread().getContextClassLoader());
    }

    public TypeManager(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * A null name selects the C# declaration tied to the nearest enclosing class context, found by
     * walking parent contexts; IllegalArgumentException if the chain holds no class context. Any
     * other name is looked up or created, so two calls with the same name share one instance.
     */
    public CsTypeDeclaration getCsTypeDeclaration(String name, DeclarationContext declarationContext) {
        if (name == null) {
            DeclarationContext d = declarationContext;
            while (d != null && !(d instanceof ClassDeclarationContext)) {
                d = d.getParentDeclarationContext();
            }
            if (d == null) {
                throw new IllegalArgumentException();
            }
            return ((ClassDeclarationContext) d).getAssociatedCsTypeDeclaration();
        }
        CsTypeDeclaration csTypeDeclaration = csTypeDeclarations.get(name);
        if (csTypeDeclaration == null) {
            csTypeDeclaration = new CsTypeDeclaration(name);
            csTypeDeclarations.put(name, csTypeDeclaration);
        }
        return csTypeDeclaration;
    }

    /**
     * Returns a fresh list, so callers may change it freely; its order follows HashMap iteration,
     * not the order of creation.
     */
    public List<CsTypeDeclaration> getCsTypeDeclarations() {
        return new ArrayList<CsTypeDeclaration>(csTypeDeclarations.values());
    }

    public void declareTypeName(String type) {
        knownClasses.add(type);
    }

    /**
     * Checks registered source types, then declared names, then tries to load the name as a class.
     * The last step goes through loadTypeByName, which also finds nested classes written with dots
     * and initializes any class it loads.
     */
    public boolean isKnownType(String type) {
        if (typesByName.containsKey(type)) {
            return true;
        }
        if (knownClasses.contains(type)) {
            return true;
        }
        return loadTypeByName(type) != null;
    }

    public TypeName getTypeName(Type type, DeclarationContext declaration) {
        return getTypeName(type, declaration, false);
    }

    /**
     * With caching on, the first result computed for a node is stored on it and reused, whatever
     * declaration context or ignoreTypeArgs later calls pass; with it off every call resolves
     * afresh.
     */
    public TypeName getTypeName(Type type, DeclarationContext declaration, boolean ignoreTypeArgs) {
        if (enableCache) {
            TypeName cache = type.getTypeName();
            if (cache != null) {
                return cache;
            }
            cache = getTypeNameNoCache(type, declaration, ignoreTypeArgs);
            type.setTypeName(cache);
            return cache;
        }
        return getTypeNameNoCache(type, declaration, ignoreTypeArgs);
    }

    /**
     * Wildcards return the TypeName already attached to the node, else the DefTypeName "?" bounded
     * by the extends type (Object when there is none), with the super type as lower bound. A
     * ReferenceType supplies the array count and the wrapped type.
     */
    private TypeName getTypeNameNoCache(Type type, DeclarationContext declaration, boolean ignoreTypeArgs) {
        if (type instanceof VoidType) {
            return new ClassTypeName("void");
        }
        // A wildcard already bound to a TypeName keeps it. Otherwise ? extends Number gives an
        // unnamed DefTypeName bounded by Number, ? super Integer one bounded by Object with
        // Integer as lower bound, and a bare ? one bounded by Object.
        if (type instanceof WildcardType) {
            WildcardType jtv = (WildcardType) type;
            if (jtv.getTypeName() != null) {
                return jtv.getTypeName();
            }
            ReferenceType lowerBounds = jtv.getSuper();
            ReferenceType upperBounds = jtv.getExtends();
            TypeName[] bounds = null;

            bounds = (upperBounds == null) ? null : new TypeName[]{getTypeName(upperBounds, declaration, ignoreTypeArgs)};

            if (bounds == null || bounds.length == 0) {
                bounds = new TypeName[]{OBJECT};
            }
            return new DefTypeName(DefTypeName.UNSPECIFIED_NAME, bounds, lowerBounds == null ? null : new TypeName[]{getTypeName(lowerBounds, declaration, ignoreTypeArgs)}, null, 0);
        }
        // VisitorHelper supplies the name to resolve; a type that yields none cannot be resolved
        // and a RuntimeException is thrown.
        String className = VisitorHelper.getClassName(type);
        if (className == null) {
            throw new RuntimeException("Why");
        }
        String name = null;
        String pckName = null;
        int arr = 0;
        List<Type> typeArgs = null;
        // Array levels are peeled here and put back at the end through toArrayType(arr): for
        // Map<K, V>[][] arr is 2 and the rest of the method works on Map<K, V>.
        if (type instanceof ReferenceType) {
            arr = ((ReferenceType) type).getArrayCount();
            type = ((ReferenceType) type).getType();
        }
        // The primitive kind's constant name, lower-cased, becomes the simple name, later matched
        // against the primitive names in getTypeName0.
        if (type instanceof PrimitiveType) {
            PrimitiveType r = (PrimitiveType) type;
            name = r.getType().name().toLowerCase();
        } else if (type instanceof ClassOrInterfaceType) {
            // For a class type the simple name and its type arguments are taken, and the scope
            // chain is walked outward to build the dotted qualifier.
            ClassOrInterfaceType r = (ClassOrInterfaceType) type;
            name = r.getName();
            typeArgs = r.getTypeArgs();
            StringBuilder sb = new StringBuilder();
            ClassOrInterfaceType x = r.getScope();
            while (x != null) {
                if (sb.length() > 0) {
                    sb.insert(0, '.');
                }
                sb.insert(0, x.getName());
                x = x.getScope();
            }
            pckName = sb.length() == 0 ? null : sb.toString();
        } else if (type instanceof VoidType) {
            return new ClassTypeName("void");
        } else {
            throw new RuntimeException();
        }
        // The written name is resolved without type arguments first, to get the canonical full
        // name the specialized lookup below starts from; an unresolvable name aborts with a
        // RuntimeException naming it.
        TypeName typeName0 = getTypeName0(className, null, declaration);
        if (typeName0 == null) {
            throw new RuntimeException("Unable to locate class " + className);
        }
        String clsName = typeName0.getName();
        // When the type is written with arguments, each is resolved in turn. If the simple name is
        // one of the context's variable type names, the arguments are resolved with ignoreTypeArgs
        // set, dropping their own arguments; ignoreTypeArgs on this call drops them all and leaves
        // the raw type.
        if (typeArgs != null && typeArgs.size() > 0) {
            List<TypeName> tvals = new ArrayList<TypeName>();
            if (declaration.getContextVarTypeNames().contains(name)) {
                if (typeArgs != null && !ignoreTypeArgs) {
                    for (Type typeArg : typeArgs) {
                        tvals.add(getTypeName(typeArg, declaration, true));
                    }
                }
            } else {
                if (typeArgs != null && !ignoreTypeArgs) {
                    for (Type typeArg : typeArgs) {
                        tvals.add(getTypeName(typeArg, declaration));
                    }
                }
            }
            // A type variable in scope under the written name takes precedence over the class
            // found above. Otherwise the full name is resolved again with the collected arguments,
            // so java.util.List with [String] becomes List<String>, and an empty list means no
            // specialization.
            TypeName typeName = declaration.getVarType(className);
            if (typeName == null) {
                typeName = getTypeName(clsName, tvals.size() == 0 ? null : tvals.toArray(new TypeName[tvals.size()]), declaration);
            }
            return typeName.toArrayType(arr);
        } else {
            // Raw or non-generic use: the simple name is recorded once in the declaration's
            // partial type definition set.
            if (declaration.getPartialTypeDefinition().contains(name)) {
                int i = 0;
            } else {
                declaration.getPartialTypeDefinition().add(name);
            }
            List<TypeName> tvals = new ArrayList<TypeName>();
            if (declaration.getContextVarTypeNames().contains(name)) {
                if (typeArgs != null && !ignoreTypeArgs) {
                    for (Type typeArg : typeArgs) {
                        tvals.add(getTypeName(typeArg, declaration, true));
                    }
                }
            } else {
                if (typeArgs != null && !ignoreTypeArgs) {
                    for (Type typeArg : typeArgs) {
                        tvals.add(getTypeName(typeArg, declaration));
                    }
                }
            }
            // Same final step as the generic branch: an in-scope type variable wins, then the
            // array levels peeled at the start are restored.
            TypeName typeName = declaration.getVarType(className);
            if (typeName == null) {
                typeName = getTypeName(clsName, tvals.size() == 0 ? null : tvals.toArray(new TypeName[tvals.size()]), declaration);
            }
            return typeName.toArrayType(arr);
        }
    }

    /**
     * Always stores the inferred type on the node, regardless of enableCache, so later calls with
     * another context get the first result.
     */
    public TypeInfo getInferredType(Type type, DeclarationContext declaration) {
        TypeInfo cache = type.getInferredType();
        if (cache != null) {
            return cache;
        }
        cache = getInferredTypeNoCache(type, declaration);
        type.setInferredType(cache);
        return cache;
    }

    /**
     * Only a class type written without type arguments whose class declares type variables is
     * refined, as with new ArrayList<>(); its expected type from context carries arguments down,
     * so an ArrayList headed for a List<String> comes back specialized from that List<String>.
     * Everything else returns the plain resolved type.
     */
    public TypeInfo getInferredTypeNoCache(Type type, DeclarationContext declaration) {
        TypeInfo typeInfo = getType(type, declaration);
        TypeName typeName = typeInfo.getTypeName();
        if (type instanceof ClassOrInterfaceType) {
            ClassOrInterfaceType classOrInterfaceType = (ClassOrInterfaceType) type;
            List<Type> args = classOrInterfaceType.getTypeArgs();
            if (args == null || args.size() == 0) {
                if (((ClassTypeName) typeName).getVars().length > 0) {
                    TypeInfo expectedType = getExpectedType(type, typeInfo, declaration);
                    if (expectedType != null) {
                        return specializeByParent(typeInfo, expectedType);
                    }
                    return typeInfo;
                }
            }
        }
        return typeInfo;
    }

    /**
     * Walks the path from parent down to type and lets each specialized step specialize the next.
     * For ArrayList against List<String> the path is [List<String>, AbstractList, ArrayList]:
     * List<String> specializes AbstractList, that result specializes ArrayList, and the last entry
     * is returned. An entry that is not a SpecializedTypeInfo leaves the next one unchanged.
     */
    public TypeInfo specializeByParent(TypeInfo type, TypeInfo parent) {
        TypeInfo[] pathToParent = getPathToParent(type, parent);
        for (int i = 1; i < pathToParent.length; i++) {
            // (i-1) must be specialized
            if (pathToParent[i - 1] instanceof SpecializedTypeInfo) {
                pathToParent[i] = ((SpecializedTypeInfo) pathToParent[i - 1]).specializeType(pathToParent[i]);
            }
        }
        return pathToParent[pathToParent.length - 1];
    }

    /**
     * Depth-first search by name, trying the superclass before the interfaces in declaration
     * order; the first path found is returned, ordered from the matched ancestor down to type. The
     * ancestor slot holds parent itself, which is what lets specializeByParent carry parent's
     * arguments down. Returns null when parent is not an ancestor.
     */
    public TypeInfo[] getPathToParent(TypeInfo type, TypeInfo parent) {
        if (type.getName().equals(parent.getName())) {
            return new TypeInfo[]{parent};
        }
        if (type.getSuperType() != null) {
            TypeInfo s = type.getSuperType();
            TypeInfo[] pathToParent = getPathToParent(s, parent);
            if (pathToParent != null) {
                List<TypeInfo> li = new ArrayList<TypeInfo>(Arrays.asList(pathToParent));
                li.add(type);
                return li.toArray(new TypeInfo[li.size()]);
            }
        }
        for (TypeInfo s : type.getInterfaces()) {
            TypeInfo[] pathToParent = getPathToParent(s, parent);
            if (pathToParent != null) {
                List<TypeInfo> li = new ArrayList<TypeInfo>(Arrays.asList(pathToParent));
                li.add(type);
                return li.toArray(new TypeInfo[li.size()]);
            }
        }
        return null;
    }

    public TypeInfo getType(Type type, DeclarationContext declaration) {
        return getType(getTypeName(type, declaration));
    }

    /**
     * A varargs parameter such as String... names has the array type String[] in the method body.
     */
    public TypeInfo getType(Parameter parameter, DeclarationContext declaration) {
        TypeInfo t = getType(parameter.getType(), declaration);
        if (parameter.isVarArgs()) {
            return t.toArrayType();
        }
        return t;
    }

    /**
     * Builds a fresh top-level class context for the declaration, with no enclosing class, so only
     * the unit's package and imports and the declaration's own members are visible while resolving
     * its name.
     */
    public TypeInfo getType(TypeDeclaration typeDeclaration, CompilationUnit compilationUnit) {
        return getType(typeDeclaration.getName(), new ClassDeclarationContext(this, typeDeclaration, compilationUnit, null));
    }

    public TypeInfo getType(String name, DeclarationContext declaration) {
        return getType(name, null, declaration);
    }

    /**
     * Returns null, rather than throwing, when the name cannot be resolved.
     */
    public TypeInfo getType(String name, TypeName[] specializedTypesValues, DeclarationContext declaration) {
        TypeName typeName = getTypeName0(name, specializedTypesValues, declaration);
        if (typeName == null) {
            return null;
        }
        return getType(typeName);
    }

    /**
     * Throwing counterpart of getTypeName0: NoSuchElementException when the name cannot be
     * resolved.
     */
    public TypeName getTypeName(String name, TypeName[] specializedTypesValues, DeclarationContext declaration) {
        TypeName typeName0 = getTypeName0(name, specializedTypesValues, declaration);
        if (typeName0 == null) {
            getTypeName0(name, specializedTypesValues, declaration);
            throw new NoSuchElementException("Unable te resolve type " + name);
        }
        return typeName0;
    }

    /**
     * Resolves a simple or dotted source name to a TypeName and applies specializedTypesValues to
     * whatever is found. A dotted name is tried as written, relative to the current package and
     * through each import; a simple name goes through primitives, enclosing and member classes,
     * single-type imports, the current package, on-demand imports and java.lang, with in-scope
     * type variables last. A null declaration leaves only fully qualified names, primitives and
     * java.lang.
     */
    public TypeName getTypeName0(String name, TypeName[] specializedTypesValues, DeclarationContext declaration) {
        String currentPackageName = declaration == null ? null : declaration.getPackageName();
        List<String> imports = declaration == null ? Collections.<String>emptyList() : declaration.getImports();
        String currentClassName = null;
        if (declaration != null) {
            if (declaration instanceof SourceMethodInfo) {
                currentClassName = ((SourceMethodInfo) declaration).getName();
            } else if (declaration instanceof ClassDeclarationContext) {
                currentClassName = ((ClassDeclarationContext) declaration).getTypeDeclaration().getName();
            }
        }
        String p;
        // Splits at the last dot: java.util.List gives qualifier java.util and simple name List,
        // Map.Entry gives Map and Entry. A name starting with a dot has its first dot at index 0
        // and is kept whole as an unqualified name.
        if (name.indexOf('.') >= 0) {
            String n = null;
            if (name.indexOf('.') > 0) {
                int i = name.lastIndexOf('.');
                n = name.substring(i + 1);
                p = name.substring(0, i);
            } else {
                n = name;
                p = null;
            }
            name = n;

        } else {
            p = null;
        }
        // Qualified lookup. For Map.Entry with import java.util.Map the attempts are Map.Entry,
        // then <package>.Map.Entry, then java.util.Map.Map.Entry, and finally, since the import
        // ends in .Map, java.util.Map.Entry, which loadTypeByName finds as a nested class of
        // java.util.Map.
        if (p != null) {
            String s = p + "." + name;
            TypeName knownTypeName = getKnownTypeName(s);
            if (knownTypeName != null) {
                return knownTypeName.specializeDefinition(specializedTypesValues);
            }
            if (declaration != null) {
                if (currentPackageName != null) {
                    knownTypeName = getKnownTypeName(currentPackageName + "." + p + "." + name);
                    if (knownTypeName != null) {
                        return knownTypeName.specializeDefinition(specializedTypesValues);
                    }
                }

                for (String pp : imports) {
                    if (pp.endsWith(".*")) {
                        // An on-demand import such as java.util.* keeps its trailing dot as
                        // prefix, giving java.util.Map.Entry for Map.Entry.
                        String packagePrefix = pp.substring(0, pp.length() - 1);
                        knownTypeName = getKnownTypeName(packagePrefix + p + "." + name);
                        if (knownTypeName != null) {
                            return knownTypeName.specializeDefinition(specializedTypesValues);
                        }
                    } else if (pp.endsWith("." + p + "." + name)) {
                        // A single-type import that already ends with the whole qualified name is
                        // used as it stands.
                        knownTypeName = getKnownTypeName(pp);
                        if (knownTypeName != null) {
                            return knownTypeName.specializeDefinition(specializedTypesValues);
                        }
                    } else {
                        knownTypeName = getKnownTypeName(pp + "." + p + "." + name);
                        if (knownTypeName != null) {
                            return knownTypeName.specializeDefinition(specializedTypesValues);
                        }
                        if (pp.endsWith("." + p)) {
                            knownTypeName = getKnownTypeName(pp + "." + name);
                            if (knownTypeName != null) {
                                return knownTypeName.specializeDefinition(specializedTypesValues);
                            }
                        }
                    }
                }
            }
        } else {
            TypeName knownTypeName = null;

            // Primitive names resolve at once and cannot be shadowed by classes or imports.
            if (primitiveTypes.contains(name)) {
                knownTypeName = getKnownTypeName(name);
                if (knownTypeName != null) {
                    return knownTypeName.specializeDefinition(specializedTypesValues);
                }
            }

            // try inner classes, of the nearest class scope (also from an anonymous body's method)
            // and then of each enclosing class
            ClassDeclarationContext classContext = null;
            // The walk stops at the first ClassDeclarationContext found; with a null declaration
            // there is none and the member-type search below is skipped.
            for (DeclarationContext d = declaration; d != null && classContext == null; d = d.getParentDeclarationContext()) {
                classContext = d instanceof ClassDeclarationContext ? (ClassDeclarationContext) d : null;
            }
            // From that class outward through enclosing classes: a name equal to a class's own
            // simple name denotes that class, otherwise Outer.Name is tried as a member type. For
            // Inner used inside Outer.Mid, Outer.Mid.Inner is tried before Outer.Inner.
            for (; classContext != null; classContext = classContext.getParent()) {
                if (name.equals(classContext.getTypeDeclaration().getName())) {
                    knownTypeName = getKnownTypeName(classContext.getTypeDeclaration().getFullName());
                    if (knownTypeName != null) {
                        return knownTypeName.specializeDefinition(specializedTypesValues);
                    }
                }

                String pp = classContext.getTypeDeclaration().getFullName() + "." + name;
                knownTypeName = getKnownTypeName(pp);
                if (knownTypeName != null) {
                    return knownTypeName.specializeDefinition(specializedTypesValues);
                }
            }

            // Single-type imports come before the current package and on-demand imports, matching
            // Java's shadowing order. An import ending in .Name is used directly; any other
            // non-wildcard import is tried as an outer class of Name, so import a.Outer makes its
            // member Name visible as a.Outer.Name.
            for (String pp : imports) {
                if (pp.endsWith(".*")) {
                } else if (pp.endsWith("." + name)) {
                    knownTypeName = getKnownTypeName(pp);
                    if (knownTypeName != null) {
                        return knownTypeName.specializeDefinition(specializedTypesValues);
                    }
                } else {
                    knownTypeName = getKnownTypeName(pp + "." + name);
                    if (knownTypeName != null) {
                        return knownTypeName.specializeDefinition(specializedTypesValues);
                    }

                }
            }
            if (currentPackageName != null) {
                knownTypeName = getKnownTypeName(currentPackageName + "." + name);
                if (knownTypeName != null) {
                    return knownTypeName.specializeDefinition(specializedTypesValues);
                }
            }
            for (String pp : imports) {
                if (pp.endsWith(".*")) {
                    String packagePrefix = pp.substring(0, pp.length() - 1);
                    knownTypeName = getKnownTypeName(packagePrefix + name);
                    if (knownTypeName != null) {
                        return knownTypeName.specializeDefinition(specializedTypesValues);
                    }
                }
            }

            // java.lang is tried last, after every import and the current package.
            knownTypeName = getKnownTypeName("java.lang." + name);
            if (knownTypeName != null) {
                return knownTypeName.specializeDefinition(specializedTypesValues);
            }
        }
        // Nothing matched as a class: a type variable declared in an enclosing scope, such as T in
        // class Box<T>, is returned as declared, without specializedTypesValues.
        if (declaration != null) {
            TypeName templateType = declaration.getVarType(name);
            if (templateType != null) {
                return templateType;
            }
            templateType = declaration.getVarType(name);
            if (templateType != null) {
                return templateType;
            }
        }

        // null tells callers the name is unknown; getTypeName(String, ...) turns that into an
        // exception, getType(String, ...) into a null result.
        return null;
    }

    /**
     * Cached on the declaration node regardless of enableCache; the result is the generic
     * definition, not a specialization.
     */
    public TypeName getTypeName(TypeDeclaration typeDeclaration, CompilationUnit compilationUnit) {
        TypeName cache = typeDeclaration.getTypeName();
        if (cache != null) {
            return cache;
        }
        cache = getTypeNameNoCache(typeDeclaration, compilationUnit);
        typeDeclaration.setTypeName(cache);
        return cache;
    }

    /**
     * class Box<T extends Number & Comparable<T>> becomes Box's full name with one DefTypeName T
     * whose two bounds are resolved in a fresh class context of Box, so a bound can refer to Box's
     * member types. An enum yields its full name with no variables; any other declaration kind is
     * rejected with IllegalArgumentException.
     */
    private TypeName getTypeNameNoCache(TypeDeclaration typeDeclaration, CompilationUnit compilationUnit) {
        List<DefTypeName> templateValues = new ArrayList<DefTypeName>();
        if (typeDeclaration instanceof ClassOrInterfaceDeclaration) {
            ClassOrInterfaceDeclaration c = (ClassOrInterfaceDeclaration) typeDeclaration;
            List<TypeParameter> typeParameters = c.getTypeParameters();
            if (typeParameters != null && typeParameters.size() > 0) {
                for (TypeParameter typeParameter : typeParameters) {
                    List<ClassOrInterfaceType> typeBound = typeParameter.getTypeBound();
                    String typeParamName = typeParameter.getName();
                    TypeName[] typeNameBound = new TypeName[typeBound == null ? 0 : typeBound.size()];
                    for (int i = 0; i < typeNameBound.length; i++) {
                        ClassOrInterfaceType type = typeBound.get(i);
                        typeNameBound[i] = getTypeName(type, new ClassDeclarationContext(this, typeDeclaration, compilationUnit, null));
                    }
                    templateValues.add(new DefTypeName(typeParamName, typeNameBound, null, null, 0));
                }
            }
        } else if (typeDeclaration instanceof EnumDeclaration) {
            EnumDeclaration declaration = (EnumDeclaration) typeDeclaration;
        } else {
            throw new IllegalArgumentException();
        }
        String typeName = typeDeclaration.getFullName();
        return new ClassTypeName(typeName, 0, templateValues.toArray(new DefTypeName[templateValues.size()]));
    }

    /**
     * Each call gets its own reference map, so type variables are shared only within the one type
     * being converted.
     */
    public TypeName getTypeName(java.lang.reflect.Type javaType) {
        return getTypeName(javaType, new HashMap<String, TypeName>());
    }

    /**
     * Seeds the reference map with the declaring class's type variables, so a class variable such
     * as E in a method's generic signature maps to the same DefTypeName as in the class's own
     * name.
     */
    public TypeName getTypeName(java.lang.reflect.Type javaType, Method method) {
        TypeVariable<Method>[] typeParameters = method.getTypeParameters();
        ClassTypeName typeName = (ClassTypeName) getTypeName(method.getDeclaringClass());
        HashMap<String, TypeName> refs = new HashMap<String, TypeName>();
        for (DefTypeName v : typeName.getVars()) {
            refs.put(v.getName(), v);
        }
        HashMap<String, VarTypeName> refs2 = new HashMap<String, VarTypeName>();
        for (TypeVariable variable : typeParameters) {

        }
        refs.putAll(refs2);
        return getTypeName(javaType, refs);
    }

    /**
     * Converts a reflected type, threading refs through the recursion so every occurrence of a
     * type variable within one conversion yields the same DefTypeName. A null refs map is replaced
     * by an empty one.
     */
    public TypeName getTypeName(java.lang.reflect.Type javaType, Map<String, TypeName> refs) {
        TypeName n = null;
        if (refs == null) {
            refs = new HashMap<String, TypeName>();
        }
        // A Class: array levels are counted off, nested-class dollar signs become dots, and the
        // class's own type parameters become its variables. String[][] gives java.lang.String with
        // 2 dimensions; the binary name java.util.Map$Entry gives java.util.Map.Entry.
        if (javaType instanceof Class) {
            Class javaClass = (Class) javaType;
            Class a = javaClass;
            int d = 0;
            while (a.isArray()) {
                a = a.getComponentType();
                d++;
            }
            n = new ClassTypeName(a.getName().replace('$', '.'), d);
            TypeVariable<Class>[] typeParameters = javaClass.getTypeParameters();
            DefTypeName[] vars = new DefTypeName[typeParameters.length];
            for (int i = 0; i < typeParameters.length; i++) {
                TypeVariable<Class> type = typeParameters[i];
                vars[i] = (DefTypeName) getTypeName(type, refs);
            }
            ((ClassTypeName) n).vars = vars;
            n.check();
        } else if (javaType instanceof ParameterizedType) {
            // A parameterized type starts from the raw class's declared variables and binds each
            // to the matching actual argument through setValue, so List<String> becomes
            // java.util.List whose variable E has value String. A raw type that is not a Class is
            // rejected with IllegalArgumentException.
            ParameterizedType ptype = (ParameterizedType) javaType;
            java.lang.reflect.Type[] actualTypeArguments = ptype.getActualTypeArguments();
            java.lang.reflect.Type ownerType = ptype.getOwnerType();
            java.lang.reflect.Type rawType = ptype.getRawType();
            TypeName rawTypeName = rawType == null ? null : getTypeName(rawType, refs);
            n = new ClassTypeName(rawTypeName.getName());
            TypeName ownerTypeName = ownerType == null ? null : getTypeName(ownerType, refs);
            DefTypeName[] actualTypeArgumentsNames = new DefTypeName[actualTypeArguments == null ? 0 : actualTypeArguments.length];
            if (!(rawType instanceof Class)) {
                throw new IllegalArgumentException();
            } else {
                Class c = (Class) rawType;
                for (int i = 0; i < actualTypeArgumentsNames.length; i++) {
                    actualTypeArgumentsNames[i] = (DefTypeName) getTypeName(c.getTypeParameters()[i], refs);
                }
            }
            for (int i = 0; i < actualTypeArgumentsNames.length; i++) {
                java.lang.reflect.Type type = actualTypeArguments[i];
                TypeName tn = getTypeName(type, refs);
                actualTypeArgumentsNames[i] = actualTypeArgumentsNames[i].setValue(tn);
            }
            ((ClassTypeName) n).vars = actualTypeArgumentsNames;
            n.check();
        } else if (javaType instanceof TypeVariable) {
            // A type variable already in refs is reused. A new one is registered before its bounds
            // are converted, which ends the recursion for self-referencing bounds: in E extends
            // Enum<E> the inner E is found in refs and reuses the placeholder. A name bound to
            // something other than a DefTypeName aborts with a RuntimeException.
            TypeVariable jtv = (TypeVariable) javaType;
            String name = jtv.getName();
            if (refs.containsKey(name)) {
                TypeName tt = refs.get(name);
                if (tt instanceof DefTypeName) {
                    return tt;
                }
                throw new RuntimeException("Why");
            }
            DefTypeName n0 = new DefTypeName(name, null, null, null, 0);
            refs.put(name, n0);
            java.lang.reflect.Type[] typeBound = jtv.getBounds();
            TypeName[] typeNameBound = new TypeName[typeBound.length];
            for (int i = 0; i < typeNameBound.length; i++) {
                java.lang.reflect.Type type = typeBound[i];
                typeNameBound[i] = getTypeName(type, refs);
            }
            n0.setBounds(typeNameBound);
            n0.check();
            n = n0;
        } else if (javaType instanceof java.lang.reflect.WildcardType) {
            // A reflected wildcard becomes an unnamed DefTypeName carrying both bound lists;
            // reflection reports Object as the upper bound of ? and of ? super X.
            java.lang.reflect.WildcardType jtv = (java.lang.reflect.WildcardType) javaType;
            java.lang.reflect.Type[] lowerBounds = jtv.getLowerBounds();
            java.lang.reflect.Type[] upperBounds = jtv.getUpperBounds();
            java.lang.reflect.Type[] typeBound = upperBounds;
            TypeName[] typeNameBound = new TypeName[typeBound.length];
            for (int i = 0; i < typeNameBound.length; i++) {
                java.lang.reflect.Type type = typeBound[i];
                typeNameBound[i] = getTypeName(type, refs);
            }
            typeBound = lowerBounds;
            TypeName[] lowerTypeNameBound = new TypeName[typeBound.length];
            for (int i = 0; i < lowerTypeNameBound.length; i++) {
                java.lang.reflect.Type type = typeBound[i];
                lowerTypeNameBound[i] = getTypeName(type, refs);
            }
            n = new DefTypeName(DefTypeName.UNSPECIFIED_NAME, typeNameBound, lowerTypeNameBound, null, 0);
            n.check();
        } else if (javaType instanceof GenericArrayType) {
            // A generic array such as T[] or List<String>[] is its component with one more array
            // level.
            GenericArrayType jtv = (GenericArrayType) javaType;
            n = getTypeName(jtv.getGenericComponentType(), refs).toArrayType();
        } else {
            throw new IllegalArgumentException("Not supported");
        }

        return n;
    }

    private boolean isTemplateName(String name, ClassOrInterfaceDeclaration declaration) {
        List<TypeParameter> typeParameters = declaration.getTypeParameters();
        if (typeParameters != null) {
            for (TypeParameter tn : typeParameters) {
                if (tn.getName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * null for names that are neither registered, primitive nor loadable.
     */
    public TypeInfo getTypeInfo(String name) {
        TypeName typeName = getKnownTypeName(name);
        if (typeName != null) {
            return getType(typeName);
        }
        return null;
    }

    /**
     * Resolution order for a full name: registered source types, then primitive names, then the
     * class loader. A source type yields the TypeName it was registered with; a library class is
     * converted through reflection with its type variables unbound.
     */
    public TypeName getKnownTypeName(String name) {
        if (typesByName.containsKey(name)) {
            return typesByName.get(name).getTypeName();
        }
        if (primitiveTypes.contains(name)) {
            if (name.equals("int")) {
                return INT;
            }
            if (name.equals("long")) {
                return LONG;
            }
            if (name.equals("short")) {
                return SHORT;
            }
            if (name.equals("byte")) {
                return BYTE;
            }
            if (name.equals("char")) {
                return CHAR;
            }
            if (name.equals("boolean")) {
                return BOOLEAN;
            }
            if (name.equals("double")) {
                return DOUBLE;
            }
            if (name.equals("float")) {
                return FLOAT;
            }
            throw new IllegalArgumentException();
        }
        Class<?> aClass = loadTypeByName(name);
        if (aClass == null) {
            return null;
        }
        return getTypeName(aClass);
    }

    /**
     * Class.forName with initialization on. When that fails, the name is read as a nested class
     * written with dots: for a.b.Outer.Inner the method loads a.b.Outer, recursively so deeper
     * nesting works, and returns its declared member class with simple name Inner. Returns null
     * when no split finds a class.
     */
    private Class loadTypeByName(String name) {
        try {
            return Class.forName(name, true, classLoader);
        } catch (Exception e) {
            int p = name.lastIndexOf('.');
            if (p > 0) {
                String parent = name.substring(0, p);
                String curr = name.substring(p + 1);
                Class aClass = loadTypeByName(parent);
                if (aClass != null) {
                    for (Class<?> cc : aClass.getDeclaredClasses()) {
                        if (cc.getSimpleName().equals(curr)) {
                            return cc;
                        }
                    }
                }
            }
            //not found
            return null;
        }
    }

    /**
     * Registers the top-level types of the unit with no parent context, and their member types,
     * each with its enclosing class context as parent.
     */
    public void register(CompilationUnit cu) {
        List<TypeDeclaration> typeDeclarations = cu.getTypes();
        if (typeDeclarations != null) {
            for (TypeDeclaration typeDeclaration : typeDeclarations) {
                registerWithMembers(typeDeclaration, cu, null);
            }
        }
    }

    /**
     * Registers the type first so its context exists, then recurses into member type declarations
     * with that context as parent; this parent link is what getTypeName0 walks to find enclosing
     * and member types. Empty type declarations are skipped.
     */
    private void registerWithMembers(TypeDeclaration td, CompilationUnit cu, ClassDeclarationContext parent) {
        SourceTypeInfo typeInfo = register(td, cu, parent);
        for (BodyDeclaration b : td.getMembers() == null ? Collections.<BodyDeclaration>emptyList() : td.getMembers()) {
            if (b instanceof TypeDeclaration && !(b instanceof EmptyTypeDeclaration)) {
                registerWithMembers((TypeDeclaration) b, cu, (ClassDeclarationContext) typeInfo.getDeclarationContext());
            }
        }
    }

    /**
     * Creates the source model for one declaration and files it by full name. A second
     * registration of the same full name throws IllegalArgumentException, so each compilation unit
     * can be registered once only. A null declaration registers nothing and returns null.
     */
    public SourceTypeInfo register(TypeDeclaration typeDeclaration, CompilationUnit cu, ClassDeclarationContext parent) {
        if (typeDeclaration != null) {
            SourceTypeInfo typeInfo = new SourceTypeInfo(this, typeDeclaration, new ClassDeclarationContext(this, typeDeclaration, cu, parent));
            String n = null;
            if (typeDeclaration instanceof TypeDeclaration) {
                n = typeDeclaration.getFullName();
                if (typesByName.containsKey(n)) {
                    throw new IllegalArgumentException(" type " + n + " already exists");
                }
                typesByName.put(n, typeInfo);
                return typeInfo;
            } else {
                throw new IllegalArgumentException("Not Supported Empty Type");
            }

        }
        return null;
    }

    /**
     * Reflected types go through getTypeName(java.lang.reflect.Type) and then the usual TypeName
     * lookup and cache.
     */
    public TypeInfo getType(java.lang.reflect.Type t) {
        return getType(getTypeName(t));
    }

    /**
     * The explicit name is taken first, so a bound type variable is looked up by its value. Type
     * variables give a fresh VarTypeInfo over Object, or over the bound value's type, and are
     * never cached. Other names are cached in types on first use: arrays get an ArrayTypeInfo,
     * primitives and void a LibTypeInfo over the matching class, registered source types a
     * specialization of the registered model, anything else a loaded library class.
     */
    public TypeInfo getType(TypeName t) {
        if (t == null) {
            throw new RuntimeException("Null Type");
        }
        t = t.getExplicitName();
        if (t instanceof VarTypeName) {
            return new VarTypeInfo(this, getType(OBJECT), t);
        }
        if (t instanceof DefTypeName) {
            DefTypeName dt = (DefTypeName) t;
            if (dt.getValue() == null) {
                return new VarTypeInfo(this, getType(OBJECT), t);
            }
            return new VarTypeInfo(this, getType(dt.getValue()), t);
        }
        TypeInfo typeInfo = types.get(t);
        if (typeInfo == null) {
            if (t.isArray()) {
                types.put(t, typeInfo = new ArrayTypeInfo(this, t));
            } else if (primitiveTypes.contains(t.getName())) {
                if (t.getName().equals("int")) {
                    types.put(t, typeInfo = new LibTypeInfo(this, int.class));
                } else if (t.getName().equals("long")) {
                    types.put(t, typeInfo = new LibTypeInfo(this, long.class));
                } else if (t.getName().equals("short")) {
                    types.put(t, typeInfo = new LibTypeInfo(this, short.class));
                } else if (t.getName().equals("byte")) {
                    types.put(t, typeInfo = new LibTypeInfo(this, byte.class));
                } else if (t.getName().equals("char")) {
                    types.put(t, typeInfo = new LibTypeInfo(this, char.class));
                } else if (t.getName().equals("boolean")) {
                    types.put(t, typeInfo = new LibTypeInfo(this, boolean.class));
                } else if (t.getName().equals("double")) {
                    types.put(t, typeInfo = new LibTypeInfo(this, double.class));
                } else if (t.getName().equals("float")) {
                    types.put(t, typeInfo = new LibTypeInfo(this, float.class));
                } else if (t.getName().equals("void")) {
                    types.put(t, typeInfo = new LibTypeInfo(this, void.class));
                }
            } else if (typesByName.containsKey(t.getName())) {
                // A source type: the registered generic model is specialized to the requested
                // arguments, or reused as is when the requested name equals its own.
                TypeInfo ti = typesByName.get(t.getName());
                types.put(t, typeInfo = specialize(ti, t));
            } else if (t instanceof VarTypeName) {
                throw new RuntimeException("Fix me");
            } else {
                // Library path: an unloadable name throws IllegalArgumentException. The raw
                // LibTypeInfo is cached under its own TypeName, then the specialization under the
                // requested one, so getType(List<String>) also leaves plain List cached.
                Class<?> aClass = loadTypeByName(t.getName());
                if (aClass == null) {
                    throw new IllegalArgumentException("Type not found " + t);
                }
                typeInfo = new LibTypeInfo(this, aClass);
                types.put(typeInfo.getTypeName(), typeInfo);
                types.put(t, typeInfo = specialize(typeInfo, t));
            }
        }
        return typeInfo;
    }

    /**
     * With caching on, the first result for a node is stored on it and returned to later calls,
     * whatever context they pass.
     */
    public DeclarationInfo getDeclarationInfo(Node t, DeclarationContext declaration) {
        if (enableCache) {
            DeclarationInfo cache = t.getDeclarationInfo();
            if (cache != null) {
                return cache;
            }
            cache = getDeclarationInfoNoCache(t, declaration);
            t.setDeclarationInfo(cache);
            return cache;
        }
        return getDeclarationInfoNoCache(t, declaration);
    }

    /**
     * Only names, method calls, object creations and explicit constructor calls are resolved; any
     * other node gives null.
     */
    public DeclarationInfo getDeclarationInfoNoCache(Node t, DeclarationContext declaration) {
        DeclarationInfo declarationInfo = null;
        if (t instanceof NameExpr) {
            declarationInfo = getNameExprDeclarationInfo((NameExpr) t, declaration);
        }
        if (t instanceof MethodCallExpr) {
            declarationInfo = getMethodCallExprDeclarationInfo((MethodCallExpr) t, declaration);
        }
        if (t instanceof ObjectCreationExpr) {
            declarationInfo = getObjectCreationExprDeclarationInfo((ObjectCreationExpr) t, declaration);
        }
        if (t instanceof ExplicitConstructorInvocationStmt) {
            declarationInfo = getExplicitConstructorInvocationStmtDeclarationInfo((ExplicitConstructorInvocationStmt) t, declaration);
        }
        if (declarationInfo != null) {
            return declarationInfo;
        }
        return null;
    }

    /**
     * Argument types are computed once, in the innermost context. Then each context from the
     * innermost outward is searched: an unscoped call looks in the context's own type, a scoped
     * one in the scope's type seen from that context. The first match is returned with its context
     * and depth, 0 for the innermost; a call no context resolves gives null.
     */
    private DeclarationInfo getMethodCallExprDeclarationInfo(MethodCallExpr n, DeclarationContext declaration) {
        Expression scope = n.getScope();
        String methodName = n.getName();
        List<Expression> args = n.getArgs();
        TypeInfo[] argTypes = new TypeInfo[args == null ? 0 : args.size()];
        for (int i = 0; i < argTypes.length; i++) {
            Expression n1 = args.get(i);
            argTypes[i] = getType(n1, declaration);
        }
        MethodInfo mi = null;
        DeclarationContext d1 = declaration;
        int depth = 0;
        while (d1 != null) {
            TypeInfo type = null;
            if (scope == null) {
                type = d1.getTypeInfo();
            } else {
                type = getType(scope, d1);
                if (type == null) {
                    type = getType(scope, d1);
                }
            }
            mi = type.getMethod(methodName, argTypes);
            if (mi != null) {
                return new DeclarationInfo(mi, d1, depth);
            }
            d1 = d1.getParentDeclarationContext();
            depth++;
        }
        return null;

    }

    /**
     * An anonymous class creation resolves to the instantiated type itself, not a constructor, at
     * depth 0.
     */
    private DeclarationInfo getObjectCreationExprDeclarationInfo(ObjectCreationExpr n, DeclarationContext declaration) {
        if (n.getAnonymousClassBody() != null) {
            TypeInfo type = getType(n.getType(), declaration);
            return new DeclarationInfo(type, declaration, 0);
        }
        // Otherwise the constructor is picked from the created type by argument types; a missing
        // argument list counts as no arguments.
        TypeInfo type1 = getType(n.getType(), declaration);
        List<Expression> args1 = n.getArgs();
        TypeInfo[] argTypes = new TypeInfo[args1 == null ? 0 : args1.size()];
        if (args1 != null) {
            for (int i = 0; i < argTypes.length; i++) {
                argTypes[i] = getType(args1.get(i), declaration);
            }
        }
        ConstructorInfo constructor = type1.getConstructor(argTypes);
        return new DeclarationInfo(constructor, declaration, 0);
    }

    /**
     * this(...) looks up a constructor of the current type, super(...) one of its superclass, both
     * matched by argument types.
     */
    private DeclarationInfo getExplicitConstructorInvocationStmtDeclarationInfo(ExplicitConstructorInvocationStmt n, DeclarationContext declaration) {
        TypeInfo type1 = declaration.getTypeInfo();
        List<Expression> args1 = n.getArgs();
        TypeInfo[] argTypes = new TypeInfo[args1 == null ? 0 : args1.size()];
        if (args1 != null) {
            for (int i = 0; i < argTypes.length; i++) {
                argTypes[i] = getType(args1.get(i), declaration);
            }
        }
        if (n.isThis()) {
            ConstructorInfo constructor = type1.getConstructor(argTypes);
            return new DeclarationInfo(constructor, declaration, 0);
        }
        ConstructorInfo constructor = type1.getSuperType().getConstructor(argTypes);
        return new DeclarationInfo(constructor, declaration, 0);
    }

    private DeclarationInfo getNameExprDeclarationInfo(NameExpr t, DeclarationContext declaration) {
        Node parent = t.getParent();
        // A bare name as a case label, like RED in case RED:, is first tried as a constant of the
        // switch selector's enum type, since enum labels are written without the enum name. The
        // general search follows when the selector is not an enum or has no such constant.
        if (parent instanceof SwitchEntryStmt) {
            SwitchStmt ss = (SwitchStmt) parent.getParent();
            TypeInfo typeOf = getType(ss.getSelector(), declaration);
            if (typeOf.isEnum()) {
                FieldInfo declaredField = typeOf.getDeclaredField(t.getName());
                if (declaredField != null) {
                    return new DeclarationInfo(declaredField, declaration, 0);
                }
            }
        }

        // Outward walk over contexts. At each level the order is: the whole qualified name as a
        // known type, a local variable, fields declared on the context's type, fields of all its
        // supertypes, fields of all its interfaces, and last the name as a type. Depth counts the
        // levels climbed before the match.
        DeclarationContext d = declaration;
        int depth = 0;
        while (d != null) {
            if (t instanceof QualifiedNameExpr) {
                String s = convertQualifiedNameExprToTypeInfo((QualifiedNameExpr) t);
                if (s != null && this.isKnownType(s)) {
                    return new DeclarationInfo(getType(getTypeName(s, null, d)), d, depth);
                }
            }
            VarInfo tt = d.getVar(t.getName());
            if (tt != null) {
                return new DeclarationInfo(tt, d, depth);
            }
            TypeInfo thisType = d.getTypeInfo();
            for (FieldInfo fieldInfo : thisType.getDeclaredFields()) {
                if (fieldInfo.getName().equals(t.getName())) {
                    return new DeclarationInfo(fieldInfo, d, depth);
                }
            }
            for (TypeInfo typeInfo : thisType.getAllSuperTypes()) {
                for (FieldInfo fieldInfo : typeInfo.getDeclaredFields()) {
                    if (fieldInfo.getName().equals(t.getName())) {
                        return new DeclarationInfo(fieldInfo, d, depth);
                    }
                }
            }
            for (TypeInfo typeInfo : thisType.getAllInterfaces()) {
                for (FieldInfo fieldInfo : typeInfo.getDeclaredFields()) {
                    if (fieldInfo.getName().equals(t.getName())) {
                        return new DeclarationInfo(fieldInfo, d, depth);
                    }
                }
            }
            // otherwise the name may denote a type
            TypeInfo type = getType(getExpressionName(t), d);
            // getType(String, ...) gives null for an unknown name, letting the walk move on to the
            // parent context.
            if (type != null) {
                return new DeclarationInfo(type, d, depth);
            }
            d = d.getParentDeclarationContext();
            depth++;
        }

        return null;
    }

    /**
     * Same order as getNameExprDeclarationInfo without the type-name step: local variable, own
     * fields, supertype fields, interface fields, then the parent context recursively. Returns
     * null when no context declares the name, which getTypeNoCache takes as a sign that the name
     * is a type.
     */
    public TypeInfo getVariableType(String name, DeclarationContext declaration) {
        VarInfo tt = declaration.getVar(name);
        if (tt != null) {
            return tt.getType();
        }
        TypeInfo thisType = declaration.getTypeInfo();
        for (FieldInfo fieldInfo : thisType.getDeclaredFields()) {
            if (fieldInfo.getName().equals(name)) {
                return fieldInfo.getType();
            }
        }
        for (TypeInfo typeInfo : thisType.getAllSuperTypes()) {
            for (FieldInfo fieldInfo : typeInfo.getDeclaredFields()) {
                if (fieldInfo.getName().equals(name)) {
                    return fieldInfo.getType();
                }
            }
        }
        for (TypeInfo typeInfo : thisType.getAllInterfaces()) {
            for (FieldInfo fieldInfo : typeInfo.getDeclaredFields()) {
                if (fieldInfo.getName().equals(name)) {
                    return fieldInfo.getType();
                }
            }
        }
        DeclarationContext parentDeclarationContext = declaration.getParentDeclarationContext();
        if (parentDeclarationContext != null) {
            return getVariableType(name, parentDeclarationContext);
        }
        return null;
    }

    /**
     * Returns the type itself or its first ancestor in getAllParents order that has the given full
     * name and a class TypeName, keeping the type arguments that ancestor carries. When none
     * matches, the type comes back unchanged rather than null.
     */
    public TypeInfo narrowTo(TypeInfo type, String parent) {
        if (type.getTypeName() instanceof ClassTypeName && type.getName().equals(parent)) {
            return type;
        }
        for (TypeInfo typeInfo : type.getAllParents()) {
            if (typeInfo.getTypeName() instanceof ClassTypeName && typeInfo.getName().equals(parent)) {
                return typeInfo;
            }
        }
        return type;
    }

    /**
     * A name not bound to a DefTypeName in the context, or any name with a null context, gets a
     * new unbounded variable under that name, so callers always receive a DefTypeName.
     */
    public DefTypeName getVarType(String n, DeclarationContext declaration) {
        TypeName t = declaration == null ? null : declaration.getVarType(n);
        return t instanceof DefTypeName ? (DefTypeName) t : new DefTypeName(n, null, null, null, 0);
    }

    /**
     * A null node stands for this and gives the context's own type. A type stored on the node is
     * reused even with caching off, but new results are stored only when enableCache is set. A
     * null literal is the one node allowed to have no type; any other null result throws.
     */
    public TypeInfo getType(Node n, DeclarationContext declaration) {
        if (n == null) {
            return declaration.getTypeInfo();
        }
        TypeInfo cache = n.getTypeOf();
        if (cache != null) {
            return cache;
        }
        cache = getTypeNoCache(n, declaration);
        if (enableCache) {
            n.setTypeOf(cache);
        }
        if (cache == null) {
            if (!(n instanceof NullLiteralExpr)) {
                throw new RuntimeException("Unable to get type of " + n);
            }
        }
        return cache;
    }

    private TypeInfo getTypeNoCache(Node n, DeclarationContext declaration) {
        if (n == null) {
            return declaration.getTypeInfo();
        }
        // Literals map straight to their Java types; a null literal has no type and yields null.
        if (n instanceof LiteralExpr) {
            if (n instanceof IntegerLiteralExpr) {
                return getType(int.class);
            }
            if (n instanceof LongLiteralExpr) {
                return getType(long.class);
            }
            if (n instanceof DoubleLiteralExpr) {
                return getType(double.class);
            }
            if (n instanceof CharLiteralExpr) {
                return getType(char.class);
            }
            if (n instanceof NullLiteralExpr) {
                return null;
            }
            if (n instanceof StringLiteralExpr) {
                return getType(String.class);
            }
        }
        if (n instanceof BooleanLiteralExpr) {
            return getType(boolean.class);
        }

        // A name is first tried as a variable or field; when nothing declares it, it is read as a
        // type name, as Math is in Math.abs(x).
        if (n instanceof NameExpr) {
            NameExpr t = (NameExpr) n;
            TypeInfo fieldType = getVariableType(t.getName(), declaration);
            if (fieldType == null) {
                return getType(getExpressionName(t), declaration);
            } else {
                return fieldType;
            }
        }
        if (n instanceof ThisExpr) {
            return declaration.getTypeInfo();
        }
        // String.class has type Class<String>: the operand's TypeName becomes the single argument
        // of java.lang.Class.
        if (n instanceof ClassExpr) {
            ClassExpr c = (ClassExpr) n;
            TypeName typeName = getTypeName(c.getType(), declaration);
            TypeInfo specializedType = getType(getTypeName(Class.class.getName(), new TypeName[]{typeName}, declaration));
            return specializedType;
        }
        // super denotes the current type's superclass.
        if (n instanceof SuperExpr) {
            return declaration.getTypeInfo().getSuperType();
        }
        // The resolved method's declared return type. When it is a type variable named
        // DefTypeName.UNSPECIFIED_NAME and the context binds that name with bounds, the first
        // bound's type is used instead.
        if (n instanceof MethodCallExpr) {
            TypeInfo returnType = getMethod((MethodCallExpr) n, declaration).getReturnType();
            TypeName typeName = returnType.getTypeName();
            if (typeName instanceof VarTypeName) {
                DefTypeName t = getVarType(typeName.getName(), declaration);
                if (typeName != null) {
                    if (typeName.getName().equals(DefTypeName.UNSPECIFIED_NAME) && t.getBounds().length > 0) {
                        return getType(t.getBounds()[0]);
                    }

                }
                return returnType;
            }
            return returnType;
        }
        if (n instanceof CastExpr) {
            return getType(((CastExpr) n).getType(), declaration);
        }
        if (n instanceof EnclosedExpr) {
            return getType(((EnclosedExpr) n).getInner(), declaration);
        }
        // A conditional takes the nearest common type of its branches: int and long give long,
        // String and Integer their first shared ancestor. A null branch is ignored, so b ? s :
        // null has the type of s.
        if (n instanceof ConditionalExpr) {
            TypeInfo v1 = getType(((ConditionalExpr) n).getThenExpr(), declaration);
            TypeInfo v2 = getType(((ConditionalExpr) n).getElseExpr(), declaration);
            return veryFirstCommonSuperClass(v1, v2);
        }
        // A chain of names that spells a known type, such as java.util.List, is that type;
        // otherwise the field is looked up on the scope's type and its declared type returned.
        if (n instanceof FieldAccessExpr) {
            FieldAccessExpr n1 = (FieldAccessExpr) n;
            TypeInfo typeNameFrom = convertFieldAccessExprToTypeInfo(n1);
            if (typeNameFrom != null) {
                return typeNameFrom;
            }
            if (n1.getScope() != null) {
                return getType(n1.getScope(), declaration).getField(n1.getField()).getType();
            }
            getVariableType(n1.getField(), declaration);
        }
        // new int[3][4] has two dimension expressions and yields int[][]; with no dimension list
        // one array level is added to the element type.
        if (n instanceof ArrayCreationExpr) {
            ArrayCreationExpr n1 = (ArrayCreationExpr) n;
            TypeInfo aClass = getType(n1.getType(), declaration);
            int x = 0;
            if (n1.getDimensions() != null) {
                x = n1.getDimensions().size();
            } else {
                x = 1;
            }
            while (x > 0) {
                aClass = aClass.toArrayType();
                x--;
            }
            return aClass;
        }
        // Both operand types are computed and combined by operator in getBinaryExprTypeInfo.
        if (n instanceof BinaryExpr) {
            BinaryExpr n1 = (BinaryExpr) n;
            TypeInfo left = getType(n1.getLeft(), declaration);
            TypeInfo right = getType(n1.getRight(), declaration);
            return getBinaryExprTypeInfo(left, right, n1.getOperator());
        }
        // A unary expression keeps its operand's type, so -x, x++ and !b are typed as x or b.
        if (n instanceof UnaryExpr) {
            UnaryExpr n1 = (UnaryExpr) n;
            return getType(n1.getExpr(), declaration);
        }
        // a[i] has the component type of a: int for an int[], int[] for an int[][].
        if (n instanceof ArrayAccessExpr) {
            ArrayAccessExpr n1 = (ArrayAccessExpr) n;
            TypeInfo left = getType(n1.getName(), declaration);
            return left.getComponentType();
        }
        // A type that takes no arguments is the result as written. For a specializable one the
        // constructor is resolved and its declaring type is the result.
        if (n instanceof ObjectCreationExpr) {
            ObjectCreationExpr oc = (ObjectCreationExpr) n;
            TypeInfo type = getType(oc.getType(), declaration);
            if (!type.getTypeName().isSpecializable()) {
                return type;
            }
            ConstructorInfo constructor = getConstructor(oc, declaration);
            return constructor.getDeclaringType();
        }
        if (n instanceof ClassOrInterfaceType) {
            return getType((ClassOrInterfaceType) n, declaration);
        }
        // An assignment, compound ones included, has the type of its target.
        if (n instanceof AssignExpr) {
            return getType(((AssignExpr) n).getTarget(), declaration);
        }
        // An annotation is typed as the annotation type it names.
        if (n instanceof MarkerAnnotationExpr) {
            return getType(getExpressionName(((MarkerAnnotationExpr) n).getName()), declaration);
        }
        if (n instanceof VariableDeclarationExpr) {
            VariableDeclarationExpr r = (VariableDeclarationExpr) n;
            return getType(r.getType(), declaration);
        }
        // An array initializer has no type of its own: it takes the type of the array creation
        // around it, of the field it initializes, or of the annotation member it defaults.
        if (n instanceof ArrayInitializerExpr) {
            Node parent = n.getParent();
            if (parent instanceof ArrayCreationExpr) {
                return getType(parent, declaration);
            }
            if (parent instanceof VariableDeclarator) {
                Node pp = parent.getParent();
                if (pp instanceof FieldDeclaration) {
                    return getType(((FieldDeclaration) pp).getType(), declaration);
                }
            } else if (parent instanceof AnnotationMemberDeclaration) {
                return getType(((AnnotationMemberDeclaration) parent).getType(), declaration);
            }
        }
        if (n instanceof InstanceOfExpr) {
            return getType(BOOLEAN);
        }
        if (n instanceof NormalAnnotationExpr) {
            return getType(getExpressionName(((NormalAnnotationExpr) n).getName()), declaration);
        }
        // A declarator takes the declared type of its field or local declaration; anywhere else
        // its name is resolved as a variable through a synthetic NameExpr with no position.
        if (n instanceof VariableDeclarator) {
            Node parent = n.getParent();
            if (parent instanceof FieldDeclaration) {
                FieldDeclaration fd = (FieldDeclaration) parent;
                return getType(fd.getType(), declaration);
            }
            if (parent instanceof VariableDeclarationExpr) {
                VariableDeclarationExpr fd = (VariableDeclarationExpr) parent;
                return getType(fd.getType(), declaration);
            }
            return getType(new NameExpr(-1, -1, -1, -1, null, ((VariableDeclarator) n).getId().getName()), declaration);
        }
        // Brackets after the name add levels: in int a[][] the parent's type gets two more array
        // dimensions.
        if (n instanceof VariableDeclaratorId) {
            int arrayCount = ((VariableDeclaratorId) n).getArrayCount();
            TypeInfo typeOf = getType(n.getParent(), declaration);
            return typeOf.toArrayType(arrayCount);
        }
        // A varargs wrapper built by updateMethodArgs carries its array TypeName directly.
        if (n instanceof ImplicitVarArgArrayCreationExpr) {
            ImplicitVarArgArrayCreationExpr t = (ImplicitVarArgArrayCreationExpr) n;
            return getType(t.getType());
        }
        // Any node kind not handled above is rejected, with its class and debug position in the
        // message.
        throw new IllegalArgumentException("Unsupported Expression Type " + (n == null ? "null" : n.getClass()) + " in " + n + " " + (n == null ? "null" : n.getDebugInfo()));
    }

    /**
     * Comparison and logical operators give boolean. Any other operator gives String when either
     * side is a String, which is concatenation. Otherwise it gives the widest numeric type of
     * double, float, long, int, in that order, and int for short, byte and char operands; & | ^
     * on booleans give boolean.
     */
    private TypeInfo getBinaryExprTypeInfo(TypeInfo left, TypeInfo right, BinaryExpr.Operator op) {
        // Short-circuit logic and comparisons are boolean whatever the operands.
        switch (op) {
            case and:
            case or:
            case equals:
            case notEquals:
            case greater:
            case greaterEquals:
            case less:
            case lessEquals: {
                return getType(boolean.class);
            }
            default: {
                // ref records whether either side is a reference type; if so a numeric result is
                // boxed, so Integer + int gives Integer while int + int gives int.
                boolean ref = !left.isPrimitive() || !right.isPrimitive();
                // String is tested before any numeric type, so "a" + 1 and 1 + "a" are both
                // String.
                if (left.matches(String.class) || right.matches(String.class)) {
                    return getType(String.class);
                } else if ((left.matches(double.class, Double.class))
                        || (right.matches(double.class, Double.class))) {
                    return ref ? getType(Double.class) : getType(double.class);
                } else if ((left.matches(float.class, Float.class)) || (right.matches(float.class, Float.class))) {
                    return ref ? getType(Float.class) : getType(float.class);
                } else if ((left.matches(long.class, Long.class)) || (right.matches(long.class, Long.class))) {
                    return ref ? getType(Long.class) : getType(long.class);
                } else if ((left.matches(int.class, Integer.class)) || (right.matches(int.class, Integer.class))) {
                    return ref ? getType(Integer.class) : getType(int.class);
                } else if ((left.matches(short.class, Short.class)) || (right.matches(short.class, Short.class))) {
                    // short and byte arithmetic is int arithmetic, as in Java and C#.
                    return ref ? getType(Integer.class) : getType(int.class);
                } else if ((left.matches(byte.class, Byte.class)) || (right.matches(byte.class, Byte.class))) {
                    return ref ? getType(Integer.class) : getType(int.class);
                } else if ((left.matches(Character.class) || right.matches(Character.class))
                        || (left.matches(char.class) || right.matches(char.class))) {
                    // char arithmetic is int arithmetic (Character operands are unboxed).
                    return getType(int.class);
                } else if (left.matches(boolean.class, Boolean.class) && right.matches(boolean.class, Boolean.class)) {
                    // & | ^ on booleans are logical operators.
                    return ref ? getType(Boolean.class) : getType(boolean.class);
                }
                // Any other pairing, such as two unrelated reference types, is rejected.
                throw new IllegalArgumentException("Unsupported Binary Expression");
            }
        }
    }

    /**
     * A dotted qualified name that names a known type gives that type, otherwise null.
     */
    public TypeInfo convertFieldAccessExprToTypeInfo(QualifiedNameExpr a) {
        String typeNameFrom = convertQualifiedNameExprToTypeInfo(a);
        if (typeNameFrom != null && isKnownType(typeNameFrom)) {
            return getType(getKnownTypeName(typeNameFrom));
        }
        return null;
    }

    public TypeInfo convertFieldAccessExprToTypeInfo(FieldAccessExpr a) {
        String typeNameFrom = convertFieldAccessExprToTypeName(a);
        if (typeNameFrom != null && isKnownType(typeNameFrom)) {
            return getType(getKnownTypeName(typeNameFrom));
        }
        return null;
    }

    /**
     * Builds a.b.c from nested field accesses whose innermost scope is a plain name; any other
     * scope, such as the method call in a().b, gives null.
     */
    public String convertFieldAccessExprToTypeName(FieldAccessExpr a) {
        String field = a.getField();
        if (a.getScope() == null) {
            return field;
        }
        if (a.getScope() instanceof FieldAccessExpr) {
            String s = convertFieldAccessExprToTypeName((FieldAccessExpr) a.getScope());
            if (s == null) {
                return null;
            }
            return s + "." + field;
        }
        if (a.getScope() instanceof NameExpr) {
            return ((NameExpr) a.getScope()).getName() + "." + field;
        }
        return null;
    }

    /**
     * Same for qualified names: the chain for java.util.List rebuilds as "java.util.List"; a
     * qualifier whose name is null gives null.
     */
    public String convertQualifiedNameExprToTypeInfo(QualifiedNameExpr a) {
        String name = a.getName();
        if (a.getQualifier() == null) {
            return name;
        }
        if (a.getQualifier() instanceof QualifiedNameExpr) {
            String s = convertQualifiedNameExprToTypeInfo((QualifiedNameExpr) a.getQualifier());
            if (s == null) {
                return null;
            }
            return s + "." + name;
        }
        String s = a.getQualifier().getName();
        if (s == null) {
            return null;
        }
        return s + "." + name;
    }

    /**
     * Caches the resolved method on the call node regardless of enableCache, in the same slot
     * updateMethodArgs writes.
     */
    public MethodInfo getMethod(MethodCallExpr n, DeclarationContext declaration) {
        MethodInfo cache = n.getMethod();
        if (cache != null) {
            return cache;
        }
        cache = getMethodNoCache(n, declaration);
        n.setMethod(cache);
        return cache;
    }

    /**
     * Argument types are computed once in the innermost context, then each context outward is
     * searched as in getMethodCallExprDeclarationInfo, throwing if a scope's type cannot be found.
     * If no context matches, the lookup in the innermost context is repeated and its result,
     * possibly null, returned.
     */
    private MethodInfo getMethodNoCache(MethodCallExpr n, DeclarationContext declaration) {
        String methodName = n.getName();
        DeclarationContext d = declaration;
        List<Expression> args = n.getArgs();
        TypeInfo[] argTypes = new TypeInfo[args == null ? 0 : args.size()];
        for (int i = 0; i < argTypes.length; i++) {
            Expression n1 = args.get(i);
            argTypes[i] = getType(n1, d);
        }
        while (d != null) {
            Expression scope = n.getScope();
            TypeInfo type = null;
            if (scope == null) {
                type = d.getTypeInfo();
            } else {
                type = getType(scope, d);
                if (type == null) {
                    type = getType(scope, d);
                }
            }
            if (type == null) {
                throw new RuntimeException("Type is null");
            }
            MethodInfo method0 = type.getMethod(methodName, argTypes);
            if (method0 != null) {
                return method0;
            }
            d = d.getParentDeclarationContext();
        }
        d = declaration;
        Expression scope = n.getScope();
        TypeInfo type = null;
        if (scope == null) {
            type = d.getTypeInfo();
        } else {
            type = getType(scope, d);
        }

        return type.getMethod(methodName, argTypes);
    }

    /**
     * Constructor of the created type matched by argument types.
     */
    public ConstructorInfo getConstructor(ObjectCreationExpr n, DeclarationContext declaration) {
        TypeInfo type = getType(n.getType(), declaration);
        List<Expression> args = n.getArgs();
        TypeInfo[] argTypes = new TypeInfo[args == null ? 0 : args.size()];
        for (int i = 0; i < argTypes.length; i++) {
            argTypes[i] = getType(args.get(i), declaration);
        }
        return type.getConstructor(argTypes);
    }

    /**
     * this(...) picks among the current type's constructors, super(...) among the superclass's.
     */
    public ConstructorInfo getConstructor(ExplicitConstructorInvocationStmt n, DeclarationContext declaration) {
        TypeInfo type = null;
        if (n.isThis()) {
            type = declaration.getTypeInfo();
        } else {
            type = declaration.getTypeInfo().getSuperType();
        }
        List<Expression> args = n.getArgs();
        TypeInfo[] argTypes = new TypeInfo[args == null ? 0 : args.size()];
        for (int i = 0; i < argTypes.length; i++) {
            argTypes[i] = getType(args.get(i), declaration);
        }
        return type.getConstructor(argTypes);
    }

    /**
     * Dotted package name, or null for the default package.
     */
    public String getPackage(CompilationUnit cu) {
        PackageDeclaration p = cu.getPackage();
        if (p == null) {
            return null;
        }
        return getExpressionName(p.getName());
    }

    /**
     * A qualified name is a chain of qualifiers from its last part backward; the parts are pushed
     * on a stack and popped in source order, so List <- util <- java becomes java.util.List.
     * Returns null for a null name.
     */
    public String getExpressionName(NameExpr expression) {
        if (expression == null) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        Stack<String> r = new Stack<String>();
        NameExpr n = expression;
        while (n != null) {
            r.push(n.getName());
            if (n instanceof QualifiedNameExpr) {
                n = ((QualifiedNameExpr) n).getQualifier();
            } else {
                n = null;
            }
        }
        while (!r.isEmpty()) {
            if (s.length() > 0) {
                s.append(".");
            }
            s.append(r.pop());
        }
        return s.toString();
    }

    /**
     * Reuses the generic model when the requested name equals its own, so raw names cache the
     * generic model itself.
     */
    private TypeInfo specialize(TypeInfo genericType, TypeName specializedTypeName) {
        TypeName myTypeName = genericType.getTypeName();
        if (specializedTypeName.equals(myTypeName)) {
            return genericType;
        }
        return new SpecializedTypeInfo(this, specializedTypeName, genericType);
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * Finds node's argument slot by identity and returns the type that slot expects. In a varargs
     * call with more arguments than parameters a trailing argument expects the element type; type
     * variables it shares with the return type are read off the call's own static type. For <T>
     * List<T> asList(T... a) whose call types as List<String>, T is String, so each argument
     * expects String. Returns null when node is not an argument.
     */
    private TypeInfo getExpectedTypeByArg(Node node, List<Expression> args, ParamInfo[] parameters, TypeInfo returnTypeInfo, boolean varArgs, DeclarationContext declarationContext) {
        if (args != null) {
            for (int i = 0; i < args.size(); i++) {
                Expression a = args.get(i);
                if (a == node) {
                    if (varArgs && i >= (parameters.length - 1)) {
                        if (args.size() > parameters.length) {
                            TypeName componentType = parameters[parameters.length - 1].getType().getComponentType();
                            Set<String> usedVarTypes = componentType.getUsedVarTypes();
                            if (usedVarTypes.size() > 0) {
                                TypeName returnType = returnTypeInfo.getTypeName();
                                Map<String, TypeName> specialization = new HashMap<String, TypeName>();
                                for (String uvt : usedVarTypes) {
                                    if (returnType.isUsingVarType(uvt)) {
                                        TypeName parentExpected = getType(node.getParent(), declarationContext).getTypeName();
                                        TypeName varTypeName = this.detectVarTypeDown(uvt, returnType, parentExpected);
                                        if (varTypeName != null) {
                                            specialization.put(uvt, varTypeName);
                                        }
                                    }
                                }
                                if (specialization.size() > 0) {
                                    TypeInfo expectedComponentType = getType(componentType.specializeValues(specialization));
                                    TypeInfo foundType = getType(a, declarationContext);
                                    // An argument already one level deeper than the element type,
                                    // such as a String[] among String varargs, expects an array of
                                    // it.
                                    if (foundType.getArrayDimensions() == expectedComponentType.getArrayDimensions() + 1) {
                                        return expectedComponentType.toArrayType();
                                    }
                                    return expectedComponentType;
                                } else {
                                    return getType(returnType);
                                }
                            } else {
                                // An element type that uses no type variables is expected as is.
                                return getType(componentType);
                            }
                        } else {
                            // With no more arguments than parameters, even the varargs slot
                            // expects its declared array type.
                            return getType(parameters[i].getType());
                        }
                    } else {
                        // A plain parameter expects its declared type.
                        return getType(parameters[i].getType());
                    }
                }
            }
        }
        return null;
    }

    /**
     * Derives the type the surrounding code wants node to have, from the kind of its parent and
     * node's place in it; defaultType, usually node's own type, is the fallback. Returns null
     * where no conversion context exists, such as statement expressions, throw operands and
     * declaration headers. Parents not handled here are reported on stderr and get defaultType.
     */
    public TypeInfo getExpectedTypeByParent(Node node, TypeInfo defaultType, DeclarationContext declarationContext) {
        Node parentNode = node.getParent();
        if (parentNode == null) {
            //may be at root.
            return defaultType;
        }
        // A return statement as the node itself expects the enclosing method's return type, taken
        // from the first context that is a MethodInfo; IllegalArgumentException if there is none.
        if (node instanceof ReturnStmt) {
            DeclarationContext dc = declarationContext;
            while (dc != null) {
                if (dc instanceof MethodInfo) {
                    return ((MethodInfo) dc).getReturnType();
                }
                dc = dc.getParentDeclarationContext();
            }
            throw new IllegalArgumentException("Unexpected");
        } else if (node instanceof ClassOrInterfaceType) {
            // A type in an extends or implements list or in a throw statement has no expectation;
            // inside a ReferenceType, such as List<String>[], it inherits the reference type's.
            if (parentNode instanceof ClassOrInterfaceDeclaration) {
                return null;
            } else if (parentNode instanceof ReferenceType) {
                return getExpectedType(parentNode, defaultType, declarationContext);
            } else if (parentNode instanceof ThrowStmt) {
                return null;
            }
        }
        // node sits inside a class type. An array creation expects the component of what that type
        // expects.
        if (parentNode instanceof ClassOrInterfaceType) {
            if (node instanceof ArrayCreationExpr) {
                TypeInfo expectedType = getExpectedType(parentNode, defaultType, declarationContext);
                return expectedType == null ? null : expectedType.getComponentType();
            } else if (node instanceof MethodCallExpr) {
                // For a method call, each type variable of the method is bound by a parameter: one
                // declared exactly as T keeps T; one declared as Class<T> takes T from the
                // argument's Class type, so passing String.class binds T to String. Any other use
                // of the variable in a parameter throws IllegalArgumentException. The declaring
                // type, specialized with these bindings, is the expectation.
                MethodCallExpr rr = (MethodCallExpr) node;
                DeclarationInfo declarationInfo = getDeclarationInfo(rr, declarationContext);
                MethodInfo mi = (MethodInfo) declarationInfo.getValue();
                TypeInfo returnType = mi.getReturnType();
                List<Expression> args = rr.getArgs();
                List<TypeInfo> argEffectiveTypes = new ArrayList<TypeInfo>();
                if (args != null) {
                    for (Expression arg : args) {
                        argEffectiveTypes.add(getType(arg, declarationContext));
                    }
                }
                ParamInfo[] pt = mi.getParameters();
                String[] varTypeNames = mi.getVarTypeNames();
                Map<String, TypeName> map = new HashMap<String, TypeName>();
                for (int e = 0; e < varTypeNames.length; e++) {
                    String varTypeName = varTypeNames[e];
                    for (int i = 0; i < pt.length; i++) {
                        TypeInfo typeInfo = getType(pt[i].getType());
                        TypeName tn = typeInfo.getTypeName();
                        if (tn.isUsingVarType(varTypeName)) {
                            if (tn instanceof VarTypeName && tn.getName().equals(varTypeName)) {
                                map.put(varTypeName, tn);
                            } else if (typeInfo.getName().equals("java.lang.Class") && ((ClassTypeName) tn).getVars()[0].getValue().getName().equals(varTypeName)) {
                                TypeName name = ((ClassTypeName) argEffectiveTypes.get(i).getTypeName()).getVars()[0].getValue();
                                map.put(varTypeName, name);
                            } else {
                                throw new IllegalArgumentException();
                            }
                        }
                    }
                }
                TypeName specialized = mi.getDeclaringType().getTypeName().specialize(map);
                return getType(specialized);
            }
            return getExpectedType(parentNode, defaultType, declarationContext);
        } else if (parentNode instanceof ReturnStmt) {
            // In return expr the method's return type is expected. For a generic method its
            // variables are mapped to same-named VarTypeNames, so <T> T get() expects T as a
            // variable rather than its bound.
            DeclarationContext dc = declarationContext;
            while (dc != null) {
                if (dc instanceof MethodInfo) {
                    MethodInfo dc1 = (MethodInfo) dc;
                    TypeInfo returnType = dc1.getReturnType();
                    if (dc1.getVarTypeNames().length > 0) {
                        Map<String, TypeName> r = new HashMap<String, TypeName>();
                        for (String s : dc1.getVarTypeNames()) {
                            r.put(s, new VarTypeName(s));
                        }
                        return getType(returnType.getTypeName().specialize(r));
                    } else {
                        return returnType;
                    }
                }
                dc = dc.getParentDeclarationContext();
            }
            throw new IllegalArgumentException("Unexpected");
        } else if (parentNode instanceof MethodCallExpr) {
            // An argument expects its parameter's type via getExpectedTypeByArg; the call's scope
            // expects the method's declaring type, as list in list.add(x) expects the type
            // declaring add. Anything else falls to the stderr report at the end.
            MethodCallExpr mc = (MethodCallExpr) parentNode;
            List<Expression> args = mc.getArgs();
            DeclarationInfo declarationInfo = getDeclarationInfo(mc, declarationContext);
            MethodInfo methodInfo = (MethodInfo) declarationInfo.getValue();
            ParamInfo[] parameters = methodInfo.getParameters();
            TypeInfo returnTypeInfo = methodInfo.getReturnType();
            boolean varArgs = methodInfo.isVarArgs();
            TypeInfo vt = getExpectedTypeByArg(node, args, parameters, returnTypeInfo, varArgs, declarationContext);
            if (vt != null) {
                return vt;
            }
            if (mc.getScope() == node) {
                return methodInfo.getDeclaringType();
            }
        } else if (parentNode instanceof ObjectCreationExpr) {
            // Constructor arguments work the same way, with defaultType standing for the result
            // type used to infer varargs variables.
            ObjectCreationExpr mc = (ObjectCreationExpr) parentNode;
            List<Expression> args = mc.getArgs();
            DeclarationInfo declarationInfo = getDeclarationInfo(mc, declarationContext);
            ConstructorInfo cstrInfo = (ConstructorInfo) declarationInfo.getValue();
            ParamInfo[] parameters = cstrInfo.getParameters();
            TypeInfo returnTypeInfo = defaultType;
            boolean varArgs = cstrInfo.isVarArgs();
            TypeInfo vt = getExpectedTypeByArg(node, args, parameters, returnTypeInfo, varArgs, declarationContext);
            if (vt != null) {
                return vt;
            }
            if (mc.getScope() == node) {
                return cstrInfo.getDeclaringType();
            }
        } else if (parentNode instanceof ArrayCreationExpr) {
            // The element type of new T[n] expects what the whole creation expects; dimension
            // expressions keep defaultType.
            ArrayCreationExpr a = (ArrayCreationExpr) parentNode;
            if (a.getType() == node) {
                return getExpectedType(a, defaultType, declarationContext);
            }
            return defaultType;
        } else if (parentNode instanceof ExpressionStmt) {
            // A value computed only for its side effect is not converted.
            return null;
        } else if (parentNode instanceof FieldDeclaration) {
            // A field's initializer, declarator or name expects the declared type plus any
            // brackets after the name, so String a[] = ... expects String[]. The field's type node
            // itself has no expectation.
            FieldDeclaration fieldDeclaration = (FieldDeclaration) parentNode;
            if (fieldDeclaration.getType() == node) {
                return null;
            }
            for (VariableDeclarator variableDeclarator : fieldDeclaration.getVariables()) {
                if (variableDeclarator.getInit() == node || variableDeclarator == node || variableDeclarator.getId() == node) {
                    TypeInfo type = getType(fieldDeclaration.getType(), declarationContext);
                    return type.toArrayType(variableDeclarator.getId().getArrayCount());
                }
            }
            return null;
        } else if (parentNode instanceof ClassExpr) {
            return getExpectedType(parentNode, defaultType, declarationContext);

        } else if (parentNode instanceof Parameter) {
            // A parameter's declared type, varargs turned into an array, plus the brackets after
            // its name.
            Parameter p = (Parameter) parentNode;
            return getType(p, declarationContext).toArrayType(p.getId().getArrayCount());
        } else if (parentNode instanceof VariableDeclarationExpr) {
            // A local declaration mirrors the field case: initializer or name expect the declared
            // type plus brackets, and the type node expects itself.
            VariableDeclarationExpr r = (VariableDeclarationExpr) parentNode;
            for (VariableDeclarator vd : r.getVars()) {
                Expression init = vd.getInit();
                if (init == node || vd.getId() == node) {
                    return getType(r, declarationContext).toArrayType(vd.getId().getArrayCount());
                }
            }
            if (r.getType() == node) {
                return getType(r.getType(), declarationContext);
            } else {
                return null;
            }
        } else if (parentNode instanceof ThrowStmt) {
            return null;
        } else if (parentNode instanceof EnclosedExpr) {
            return getExpectedType(parentNode, defaultType, declarationContext);

        } else if (parentNode instanceof VariableDeclarator) {
            // Within a declarator the variable's type is looked up by name in the context and
            // given the brackets after the name.
            VariableDeclarator vd = (VariableDeclarator) parentNode;
            TypeInfo variableType = getVariableType(vd.getId().getName(), declarationContext).toArrayType(vd.getId().getArrayCount());
            return variableType;
        } else if (parentNode instanceof AssignExpr) {
            // The right side of x = v expects x's type; the target inherits the assignment's own
            // expectation.
            AssignExpr r = (AssignExpr) parentNode;
            if (r.getValue() == node) {
                return getType(r.getTarget(), declarationContext);
            } else if (r.getTarget() == node) {
                return getExpectedType(parentNode, defaultType, declarationContext);
            }
        } else if (parentNode instanceof CastExpr) {
            // The operand of a cast expects the cast type, so in (long) i the i expects long.
            CastExpr r = (CastExpr) parentNode;
            return getType(r.getType(), declarationContext);
        } else if (parentNode instanceof MethodDeclaration) {
            // Declaration headers and instanceof operands carry no expected type.
            return null;
        } else if (parentNode instanceof ConstructorDeclaration) {
            return null;
        } else if (parentNode instanceof InstanceOfExpr) {
            return null;
        } else if (parentNode instanceof ConditionalExpr) {
            return getExpectedType(parentNode, defaultType, declarationContext);
        } else if (parentNode instanceof BinaryExpr) {
            BinaryExpr be = (BinaryExpr) parentNode;
            // An arithmetic operand needs no conversion: C# lifts + - * / % over nullables, and the
            // whole expression is unboxed as getBinaryExprTypeInfo types it (Integer + int is Integer).
            switch (be.getOperator()) {
                case plus: case minus: case times: case divide: case remainder:
                    return defaultType;
                default:
            }
            // Comparisons and logical or bitwise operators expect node to match the other operand:
            // in x == 0L, x expects long.
            Expression r = be.getRight();
            Expression l = be.getLeft();
            Expression o = (node == r) ? l : r;
            TypeInfo typeOf = this.getType(o, declarationContext);
            if (typeOf != null) {
                return typeOf;
            }
            return null;
        } else if (parentNode instanceof ExplicitConstructorInvocationStmt) {
            // Arguments of this(...) and super(...) expect their constructor's parameter types;
            // otherwise the report at the end applies.
            ExplicitConstructorInvocationStmt mc = (ExplicitConstructorInvocationStmt) parentNode;
            List<Expression> args = mc.getArgs();
            DeclarationInfo declarationInfo = getDeclarationInfo(mc, declarationContext);
            ConstructorInfo constructorInfo = (ConstructorInfo) declarationInfo.getValue();
            ParamInfo[] parameters = constructorInfo.getParameters();
            TypeInfo returnTypeInfo = null;
            boolean varArgs = constructorInfo.isVarArgs();
            TypeInfo vt = getExpectedTypeByArg(node, args, parameters, returnTypeInfo, varArgs, declarationContext);
            if (vt != null) {
                return vt;
            }

        } else if (parentNode instanceof ForeachStmt) {
            // The iterable of for (String s : xs) expects String[] when defaultType is an array,
            // otherwise Collection<String> built from the loop variable's type. The loop variable,
            // when xs is an array, expects xs's element type.
            ForeachStmt fe = (ForeachStmt) parentNode;
            VariableDeclarationExpr variable = fe.getVariable();
            Expression iterable = fe.getIterable();
            if (iterable == node) {
                if (node.toString().equals("other.entrySet()")) {
                    System.out.println("oki");
                }
                Iterator<VariableDeclarator> iterator = variable.getVars().iterator();
                if (iterator.hasNext()) {
                    VariableDeclarator v = iterator.next();
                    TypeInfo elementTypeInfo = getType(v.getId(), declarationContext);
                    if (elementTypeInfo == null) {
                        elementTypeInfo = getType(v.getId(), declarationContext);
                    }
                    if (defaultType.isArray()) {
                        return elementTypeInfo.toArrayType();
                    } else {
                        TypeName tn = getTypeName("java.util.Collection", new TypeName[]{elementTypeInfo.getTypeName()}, declarationContext);
                        return getType(tn);
                    }
                } else {
                    throw new IllegalArgumentException("Unexpected");
                }
            } else {
                TypeInfo typeOf = getType(iterable, declarationContext);
                if (typeOf.isArray()) {
                    return typeOf.getComponentType();
                }
                typeOf.narrowTo("java.util.Collection");
                throw new RuntimeException("Fix me");
            }
        } else if (parentNode instanceof ArrayInitializerExpr) {
            // An element of an initializer expects the component of what the initializer expects:
            // in int[][] m = {{1}}, the inner {1} expects int[] and 1 expects int.
            ArrayInitializerExpr a = (ArrayInitializerExpr) parentNode;
            Node initializerParent = a.getParent();
            TypeInfo parentExpectedType = getExpectedType(initializerParent, defaultType, declarationContext);
            return parentExpectedType.getComponentType();
        } else if (parentNode instanceof ArrayAccessExpr) {
            // An index expects int; the array expression has no expectation.
            ArrayAccessExpr a = (ArrayAccessExpr) parentNode;
            if (a.getIndex() == node) {
                return getType(INT);
            }
            return null;
        } else if (parentNode instanceof AnnotationMemberDeclaration) {
            // An annotation member's default expects the member's declared type.
            return getType(((AnnotationMemberDeclaration) parentNode).getType(), declarationContext);
        } else if (parentNode instanceof UnaryExpr) {
            // The operand of ! expects boolean; other unary operators keep defaultType.
            UnaryExpr.Operator operator = ((UnaryExpr) parentNode).getOperator();
            switch (operator) {
                case not: {
                    return getType(BOOLEAN);
                }
            }
            return defaultType;
        } else if (parentNode instanceof SwitchStmt) {
            // A switch selector keeps its own type. A case label defers to the entry's place under
            // the switch, which lands in this selector case and also yields defaultType.
            return defaultType;

        } else if (parentNode instanceof SwitchEntryStmt) {
            return getExpectedTypeByParent(parentNode, defaultType, declarationContext);

        } else if (parentNode instanceof WhileStmt) {
            // Loop and if conditions expect boolean; their bodies have no expectation.
            if (node == ((WhileStmt) parentNode).getCondition()) {
                return getType(BOOLEAN);
            }
            return null;
        } else if (parentNode instanceof DoStmt) {
            if (node == ((DoStmt) parentNode).getCondition()) {
                return getType(BOOLEAN);
            }
            return null;
        } else if (parentNode instanceof BlockStmt) {
            return null;
        } else if (parentNode instanceof IfStmt) {
            IfStmt s = (IfStmt) parentNode;
            if (node == s.getCondition()) {
                return getType(BOOLEAN);
            }
            return null;
        } else if (parentNode instanceof ForStmt) {
            ForStmt s = (ForStmt) parentNode;
            if (node == s.getCompare()) {
                return getType(BOOLEAN);
            }
            return null;
        }
        // Unhandled parent: the message tells a generic default type, whose arguments could not be
        // resolved from context, apart from a null one, and defaultType is returned in every case.
        System.err.println("getExpectedType(...) : Unsupported Parent Type " + parentNode.getClass().getSimpleName() + " : " + node.getDebugInfo());
        boolean genericsProblem = false;
        if (defaultType != null) {
            DefTypeName[] vars = defaultType.getTypeName().getVars();
            if (vars != null && vars.length > 0) {
                genericsProblem = true;
            }
        }
        if (genericsProblem) {
            System.err.println("Unable to resolve effective Type Generics for " + parentNode + " ( line " + parentNode.getBeginLine() + " ; column " + parentNode.getBeginColumn() + ")");
        } else {
            if (defaultType == null) {
                System.err.println("null default type for " + parentNode + " ( line " + parentNode.getBeginLine() + " ; column " + parentNode.getBeginColumn() + ")");
            }
        }
        return defaultType;
    }

    /**
     * With caching on, an expression's expected type is stored on it after the first computation
     * and reused; non-expression nodes are recomputed every time.
     */
    public TypeInfo getExpectedType(Node node, TypeInfo defaultType, DeclarationContext declarationContext) {
        if (node instanceof Expression) {
            Expression e = (Expression) node;
            if (enableCache) {
                TypeInfo expectedType = e.getExpectedType();
                if (expectedType != null) {
                    return expectedType;
                }
                expectedType = getExpectedTypeImpl(node, defaultType, declarationContext);
                e.setExpectedType(expectedType);
                return expectedType;
            } else {
                return getExpectedTypeImpl(node, defaultType, declarationContext);
            }
        } else {
            return getExpectedTypeImpl(node, defaultType, declarationContext);
        }
    }

    /**
     * An expected type already stored on the expression, through setExpectedType or the cache, is
     * returned even when caching is off. A name's expectation is the type of what it resolves to,
     * when that has one. Then the node's own kind is checked before its parent's.
     */
    private TypeInfo getExpectedTypeImpl(Node node, TypeInfo defaultType, DeclarationContext declarationContext) {
        if (node instanceof Expression) {
            Expression e = (Expression) node;
            TypeInfo expectedTypeInfo = e.getExpectedType();
            if (expectedTypeInfo != null) {
                return expectedTypeInfo;
            }
        }
        if (node instanceof NameExpr) {
            NameExpr e = (NameExpr) node;
            TypeInfo expectedTypeInfo = this.getNameExprDeclarationInfo(e, declarationContext).getTypeInfo();
            if (expectedTypeInfo != null) {
                return expectedTypeInfo;
            }
        }
        Node parentNode = node.getParent();
        if (node instanceof ReturnStmt) {
            DeclarationContext dc = declarationContext;
            while (dc != null) {
                if (dc instanceof MethodInfo) {
                    return ((MethodInfo) dc).getReturnType();
                }
                dc = dc.getParentDeclarationContext();
            }
            throw new IllegalArgumentException("Unexpected");
        } else if (node instanceof ArrayCreationExpr) {

        } else if (node instanceof AssignExpr) {
            AssignExpr r = (AssignExpr) node;
            if (r.getValue() == parentNode) {
                return getType(r.getTarget(), declarationContext);
            }

        } else if (node instanceof CastExpr) {
            // A cast expression itself expects its cast type.
            CastExpr r = (CastExpr) node;
            return getType(r.getType(), declarationContext);
        } else if (node instanceof VariableDeclarator) {
            VariableDeclarator vd = (VariableDeclarator) node;
            Expression init = vd.getInit();
            if (init == parentNode) {
                return getType(new NameExpr(-1, -1, -1, -1, null, vd.getId().getName()), declarationContext);
            }
        } else if (node instanceof ConditionalExpr) {
            // A conditional takes the expectation of its parent node, so in String s = b ? x : y
            // it expects String.
            return getExpectedType(parentNode, defaultType, declarationContext);
        } else if (parentNode instanceof Expression) {
        }
        return getExpectedTypeByParent(node, defaultType, declarationContext);
    }

    public TypeName detectVarTypeUp(String varName, TypeName implicitType, TypeName explicitType) {
        return detectVarTypeUp0(varName, implicitType, explicitType);
    }

    public TypeName detectVarTypeDown(String varName, TypeName implicitType, TypeName explicitType) {
        return detectVarTypeDown0(varName, implicitType, explicitType);
    }

    /**
     * Finds what varName is bound to by matching implicitType, written with variables, against
     * explicitType, an actual type. Array levels are peeled in step, and a level mismatch gives
     * null. The variable itself matches the whole actual type. A class type is matched against
     * explicitType's ancestor of the same name, then argument by argument, first binding wins: T
     * in List<T> against ArrayList<String> finds List<String> among ArrayList's parents and takes
     * its argument for T.
     */
    public TypeName detectVarTypeDown0(String varName, TypeName implicitType, TypeName explicitType) {
        if (explicitType == null) {
            return null;
        }

        if (implicitType.getArrayDimensions() > 0) {
            if (explicitType.getArrayDimensions() > 0) {
                return detectVarTypeDown0(varName, implicitType.getComponentType(), explicitType.getComponentType());
            } else {
                return null;
            }
        }
        if (implicitType instanceof VarTypeName) {
            VarTypeName varTypeName = (VarTypeName) implicitType;
            if (varTypeName.getName().equals(varName)) {
                return explicitType;
            } else {
                return null;
            }
        }
        if (implicitType instanceof ClassTypeName) {
            if (explicitType instanceof ClassTypeName) {
                ClassTypeName firstMatch = getFirstMatch((ClassTypeName) implicitType, (ClassTypeName) explicitType);
                if (firstMatch == null) {
                    return null;
                }
                DefTypeName[] vars1 = ((ClassTypeName) implicitType).getVars();
                DefTypeName[] vars2 = firstMatch.getVars();
                int max = Math.min(vars1.length, vars2.length);
                for (int i = 0; i < max; i++) {
                    TypeName e = detectVarTypeDown0(varName, vars1[i], vars2[i]);
                    if (e != null) {
                        return e;
                    }
                }
            } else {
                return null;
            }
        } else if (implicitType instanceof DefTypeName) {
            // A DefTypeName with a value is unwrapped and matched again; an unbound one with
            // varName's name matches the whole actual type.
            TypeName implicitType2 = implicitType.getExplicitName();
            if (implicitType2 != implicitType) {
                return detectVarTypeDown0(varName, implicitType2, explicitType);
            }
            if (implicitType.getName().equals(varName)) {
                return explicitType;
            }
        }
        return null;
    }

    /**
     * Matches in the other direction: the ancestor is searched among the parents of implicitType,
     * the declared type, for one named like explicitType. Array levels are peeled in step; a type
     * variable, a non-class type or no matching ancestor gives null.
     */
    public TypeName detectVarTypeUp0(String varName, TypeName implicitType, TypeName explicitType) {
        if (explicitType == null) {
            return null;
        }

        if (implicitType.getArrayDimensions() > 0) {
            if (explicitType.getArrayDimensions() > 0) {
                return detectVarTypeUp0(varName, implicitType.getComponentType(), explicitType.getComponentType());
            } else {
                return null;
            }
        }
        if (implicitType instanceof VarTypeName) {
            return null;
        }
        if (implicitType instanceof ClassTypeName) {
            if (explicitType instanceof ClassTypeName) {
                TypeInfo implicitTypeType = getType(implicitType);
                TypeName firstMatch = null;
                for (TypeInfo iparent : implicitTypeType.getAllParents()) {
                    if (iparent.getName().equals(explicitType.getName())) {
                        firstMatch = iparent.getTypeName();
                        break;
                    }
                }
                if (firstMatch == null) {
                    return null;
                }
                DefTypeName[] vars1 = ((ClassTypeName) firstMatch).getVars();
                DefTypeName[] vars2 = ((ClassTypeName) explicitType).getVars();
                int max = Math.min(vars1.length, vars2.length);
                for (int i = 0; i < max; i++) {
                    throw new RuntimeException("Fix me");
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * explicit itself when the names agree, else the first ancestor of explicit in getAllParents
     * order with implicit's name, keeping the arguments that ancestor carries; null when explicit
     * does not derive from it.
     */
    private ClassTypeName getFirstMatch(ClassTypeName implicit, ClassTypeName explicit) {
        if (implicit.getName().equals(explicit.getName())) {
            return explicit;
        }
        for (TypeInfo typeInfo : getType(explicit).getAllParents()) {
            TypeName typeName = typeInfo.getTypeName();
            if (typeName instanceof ClassTypeName) {
                if (implicit.getName().equals(typeName.getName())) {
                    return (ClassTypeName) typeInfo.getTypeName();
                }
            }
        }
        return null;
    }

    /**
     * Cached on the call node. Expects the call's method to be resolved already, by getMethod or
     * updateMethodArgs, and one argument per parameter, which updateMethodArgs arranges for
     * varargs calls. Binds the method's own type variables from the expected result type and from
     * each argument, then specializes return, parameter and template types with those bindings.
     */
    public MethodActualTypes getMethodActualTypes(MethodCallExpr n, DeclarationContext declarationContext) {
        if (n.getMethodActualTypes() != null) {
            return n.getMethodActualTypes();
        }
        MethodInfo method = n.getMethod();
        DefTypeName[] varTypes = method.getVarTypes();
        TypeInfo returnType = method.getReturnType();
        TypeInfo scopeType = null;
        if (n.getScope() == null) {
            scopeType = declarationContext.getTypeInfo();
        } else {
            scopeType = getType(n.getScope(), declarationContext);
        }
        scopeType.getDeclaredMethods();
        MethodActualTypes mat = new MethodActualTypes();
        TypeName methodReturnType = null;
        // The nearest enclosing method's declared return type, for calls that are themselves
        // returned.
        DeclarationContext dc = declarationContext;
        while (dc != null) {
            if (dc instanceof MethodInfo) {
                methodReturnType = ((MethodInfo) dc).getReturnType().getTypeName();
                break;
            } else {
                dc = dc.getParentDeclarationContext();
            }
        }
        List<DefTypeName> ret = new ArrayList<DefTypeName>();
        TypeName typeName = returnType.getTypeName();
        TypeInfo returnTypeInfo = getType(typeName);
        for (DefTypeName varType : varTypes) {
            List<DefTypeName> inferredVarTypes = new ArrayList<DefTypeName>();
            int paramIndex = 0;
            boolean found = false;
            for (ParamInfo paramInfo : method.getParameters()) {
                TypeName expectedType = paramInfo.getType();
                if (expectedType.isUsingVarType(varType.getName())) {
                    TypeInfo typeOf = getType(n.getArgs().get(paramIndex), declarationContext);
                    if (typeOf != null) {
                        TypeName foundType = typeOf.getTypeName();
                        TypeName typeName2 = detectVarTypeDown(varType.getName(), expectedType, foundType);
                        if (typeName2 != null) {
                            found = true;
                            break;
                        }
                    }
                }
                paramIndex++;
            }
            {
                if (!typeName.getName().equals("void")) {
                    Node parent = n.getParent();
                    if (typeName.isUsingVarType(varType.getName())) {
                        if (parent instanceof ReturnStmt) {
                            if (methodReturnType == null) {
                                throw new IllegalArgumentException();
                            }
                            detectVarTypeDown(varType.getName(), typeName, methodReturnType);
                        } else {
                            TypeInfo expectedType = getExpectedType(n, returnTypeInfo, declarationContext);
                            if (expectedType != null) {
                                detectVarTypeDown(varType.getName(), typeName, expectedType.getTypeName());
                            } else {
                                inferredVarTypes.add(varType);
                            }
                        }
                    }
                }
                TypeInfo expectedType = getExpectedType(n, returnTypeInfo, declarationContext);
                if (expectedType != null) {
                    TypeName typeName2 = expectedType.getTypeName();
                    if (!typeName2.getName().equals("void")) {
                        Node parent = n.getParent();
                        if (typeName2.isUsingVarType(varType.getName())) {
                            if (parent instanceof ReturnStmt) {
                                if (methodReturnType == null) {
                                    throw new IllegalArgumentException();
                                }
                                detectVarTypeDown(varType.getName(), typeName2, methodReturnType);
                            } else {
                                detectVarTypeDown(varType.getName(), typeName2, expectedType.getTypeName());
                            }
                        }
                    }
                }
                if (inferredVarTypes.size() > 0) {
                    ret.add(resolveBestInferredType(inferredVarTypes));
                } else {
                    ret.add(varType);
                }
            }
        }
        // For each method type variable, start from what the expected result type implies; each
        // argument that binds the variable replaces the earlier value, so the last binding
        // argument wins. For <T> T first(List<T> l) called on a List<String>, T becomes String
        // through the argument.
        Map<String, TypeName> specializations = new HashMap<String, TypeName>();
        for (DefTypeName varType : varTypes) {
            List<DefTypeName> ok = new ArrayList<DefTypeName>();
            TypeInfo returnExpectedType = getExpectedType(n, returnTypeInfo, declarationContext);
            TypeName e = null;
            if (returnExpectedType != null) {
                e = detectVarTypeDown(varType.getName(), returnType.getTypeName(), returnExpectedType.getTypeName());
            }
            ParamInfo[] mp = method.getParameters();
            for (int j = 0; j < mp.length; j++) {
                TypeInfo argType = getType(n.getArgs().get(j), declarationContext);
                if (argType != null) {
                    TypeName argTypeName = argType.getTypeName();
                    TypeName a = detectVarTypeDown(varType.getName(), method.getParameters()[j].getType(), argTypeName);
                    e = a == null ? e : a;
                }
            }
            if (e != null) {
                specializations.put(varType.getName(), e);
            }
            if (ok.isEmpty()) {
                returnExpectedType = getExpectedType(n, returnTypeInfo, declarationContext);
                e = null;
                if (returnExpectedType != null) {
                    e = detectVarTypeDown(varType.getName(), returnType.getTypeName(), returnExpectedType.getTypeName());
                }
                mp = method.getParameters();
                for (int j = 0; j < mp.length; j++) {
                    TypeInfo argType = getType(n.getArgs().get(j), declarationContext);
                    if (argType != null) {
                        TypeName argTypeName = argType.getTypeName();
                        e = detectVarTypeDown(varType.getName(), method.getParameters()[j].getType(), argTypeName);
                    }
                }
            }
            if (ok.isEmpty()) {
                TypeName typeName2 = varType.getValue();
                if (typeName2 instanceof VarTypeName) {
                    TypeName[] bounds = this.getVarType(typeName2.getName(), declarationContext).getBounds();
                    if (bounds.length > 0) {
                    }
                }
            }
            if (ok.isEmpty()) {
                TypeName typeName2 = varType.getExplicitName();
                if (typeName2 instanceof VarTypeName) {
                    TypeName[] bounds = this.getVarType(typeName2.getName(), declarationContext).getBounds();
                    if (bounds.length > 0) {
                    }
                }
            }
            resolveBestInferredType(ok);
        }
        // Return and parameter types are rebuilt with the collected bindings.
        mat.setReturnType(getType(returnType.getTypeName().specialize(specializations)));
        mat.setArgumentTypes(new TypeInfo[method.getParameters().length]);
        for (int i = 0; i < method.getParameters().length; i++) {
            TypeName type = method.getParameters()[i].getType();
            mat.getArgumentTypes()[i] = getType(type.specialize(specializations));
        }
        // The method's own type variables, as inferred (Object when nothing binds one).
        mat.setTemplateTypes(new TypeInfo[varTypes.length]);
        for (int i = 0; i < varTypes.length; i++) {
            TypeName value = specializations.get(varTypes[i].getName());
            mat.getTemplateTypes()[i] = getType(value == null ? OBJECT : value);
        }
        n.setMethodActualTypes(mat);
        return mat;

    }

    private DefTypeName resolveBestInferredType(List<DefTypeName> inferredVarTypes) {
        return null;
    }

    /**
     * Records method on the call and, for a varargs method, rewrites the arguments to one per
     * parameter with the last an array, the form matchArgs and getMethodActualTypes work with.
     * Non-varargs calls keep their arguments.
     */
    public void updateMethodArgs(MethodCallExpr n, MethodInfo method, DeclarationContext declarationContext) {
        n.setMethod(method);
        List<Expression> args = n.getArgs();
        if (method.isVarArgs()) {
            if (args == null) {
                args = Collections.EMPTY_LIST;
            }
            int expectedLength = method.getParameters().length;
            int foundLength = args.size();
            // Fewer arguments than parameters: f(String... s) called as f() gets an empty implicit
            // String[] appended.
            if (foundLength < expectedLength) {
                List<Expression> args2 = new ArrayList<Expression>();
                args2.addAll(args);
                ParamInfo paramInfo = method.getParameters()[method.getParameters().length - 1];
                TypeInfo type = getType(paramInfo.getType());
                ImplicitVarArgArrayCreationExpr rr = new ImplicitVarArgArrayCreationExpr(n.getBeginLine(), n.getBeginColumn(), n.getEndLine(), n.getEndColumn(), null, type.getTypeName(),
                        new ArrayInitializerExpr(n.getBeginLine(), n.getBeginColumn(), n.getEndLine(), n.getEndColumn(), null, new ArrayList<Expression>())
                );
                args2.add(rr);
                n.setArgs(args2);
            } else if (foundLength != expectedLength
                    || (getType(args.get(method.getParameters().length - 1), declarationContext) != null
                    && method.getParameters()[method.getParameters().length - 1].getType().getArrayDimensions()
                    != getType(args.get(method.getParameters().length - 1), declarationContext).getTypeName().getArrayDimensions())) {
                // wrap the trailing arguments into an implicit array
                List<Expression> args2 = new ArrayList<Expression>();
                // Arguments from the varargs position on move into one implicit array: f("a", "b")
                // becomes f(String[]{"a", "b"}), and f("a") is wrapped too because String has
                // fewer array levels than String[]. A single argument with the parameter's array
                // depth, or a null literal, which has no type, is passed through unchanged.
                for (int i = 0; i < expectedLength - 1; i++) {
                    Expression e = args.get(i);
                    args2.add(e);
                }
                List<Expression> initList = new ArrayList<Expression>();
                for (int i = expectedLength - 1; i < args.size(); i++) {
                    Expression e = args.get(i);
                    initList.add(e);
                }
                ParamInfo paramInfo = method.getParameters()[method.getParameters().length - 1];
                TypeInfo type = getType(paramInfo.getType());
                ImplicitVarArgArrayCreationExpr rr = new ImplicitVarArgArrayCreationExpr(n.getBeginLine(), n.getBeginColumn(), n.getEndLine(), n.getEndColumn(), null, type.getTypeName(),
                        new ArrayInitializerExpr(n.getBeginLine(), n.getBeginColumn(), n.getEndLine(), n.getEndColumn(), null, initList)
                );
                args2.add(rr);
                n.setArgs(args2);
            }
        }
    }

    /**
     * Returns the live set itself, so changes made by callers are seen here.
     */
    public Set<CsCustomFile> getCsCustomFiles() {
        return csCustomFiles;
    }

    /**
     * Boxes a primitive, int to Integer and void to Void; reference types and primitive names
     * without a branch here come back unchanged.
     */
    private TypeInfo toNonPrimitiveType(TypeInfo a) {
        if (a.isPrimitive()) {
            if (a.getName().equals("boolean")) {
                return getType(Boolean.class);
            }
            if (a.getName().equals("byte")) {
                return getType(Byte.class);
            }
            if (a.getName().equals("short")) {
                return getType(Short.class);
            }
            if (a.getName().equals("int")) {
                return getType(Integer.class);
            }
            if (a.getName().equals("long")) {
                return getType(Long.class);
            }
            if (a.getName().equals("float")) {
                return getType(Float.class);
            }
            if (a.getName().equals("double")) {
                return getType(Double.class);
            }
            if (a.getName().equals("void")) {
                return getType(Void.class);
            }
        }
        return a;
    }

    /**
     * Nearest common type of several expression types, ignoring nulls from null literals. Shared
     * array levels are peeled first and restored at the end; mixed primitive and reference
     * operands are boxed; all-primitive operands are promoted numerically; otherwise the first
     * shared ancestor in breadth-first order wins. Returns null when every input is null.
     */
    public TypeInfo veryFirstCommonSuperClass(TypeInfo... types) {
        TypeInfo[] all = new TypeInfo[types.length];
        System.arraycopy(types, 0, all, 0, types.length);

        List<TypeInfo> good = new ArrayList<TypeInfo>();
        int arr = 0;

        boolean exit;
        // Strip one level from every non-null type while all of them are arrays: String[] and
        // Integer[] become String and Integer with arr 1.
        do {
            exit = true;
            boolean allArray = true;
            for (TypeInfo a : all) {
                if (a != null) {
                    if (!a.isArray()) {
                        allArray = false;
                    }
                }
            }
            if (allArray) {
                for (int i = 0; i < all.length; i++) {
                    TypeInfo a = all[i];
                    if (a != null) {
                        all[i] = a.getComponentType();
                        exit = false;
                    }
                }
                arr++;
            }
        } while (!exit);
        boolean somePrimitives = false;
        boolean someNonPrimitives = false;
        for (TypeInfo a : all) {
            if (a != null) {
                if (a.isPrimitive()) {
                    somePrimitives = true;
                } else {
                    someNonPrimitives = true;
                }
            }
        }
        // int with Integer becomes Integer with Integer, so the two meet at Integer rather than at
        // Object.
        if (somePrimitives && someNonPrimitives) {
            for (int i = 0; i < all.length; i++) {
                TypeInfo a = all[i];
                if (a != null) {
                    if (a.isPrimitive()) {
                        all[i] = toNonPrimitiveType(a);
                    }
                }
            }
        }
        for (TypeInfo a : all) {
            if (a != null) {
                good.add(a);
            }
        }
        if (good.size() == 0) {
            return null;
        }
        if (good.size() == 1) {
            return good.get(0);
        }
        // Primitives share no ancestor but Object: int and long meet at long, as in binary numeric
        // promotion.
        TypeInfo promoted = somePrimitives && !someNonPrimitives && arr == 0 ? good.get(0) : null;
        // Each further operand is folded in by the + rule of getBinaryExprTypeInfo unless
        // equivalent: int, short, long gives int, then long.
        for (int i = 1; promoted != null && i < good.size(); i++) {
            promoted = promoted.equivalent(good.get(i)) ? promoted : getBinaryExprTypeInfo(promoted, good.get(i), BinaryExpr.Operator.plus);
        }
        if (promoted != null) {
            return promoted;
        }
        // Reference case: the first common ancestor in the first type's breadth-first order;
        // String and Integer meet at Object, which String lists before its interfaces. The peeled
        // array levels are restored on the result.
        List<TypeInfo> all2 = commonSuperClass(good);
        for (TypeInfo typeInfo : all2) {
            for (int i = 0; i < arr; i++) {
                typeInfo = typeInfo.toArrayType();
            }
            return typeInfo;
        }
        return null;
    }

    /**
     * Breadth-first listing of a type and its ancestors, level by level, with each type's
     * superclass queued before its interfaces. The linked set keeps first-seen order and lists a
     * type reached by several paths once, at its first level.
     */
    private Set<TypeInfo> getClassesBfs(TypeInfo clazz) {
        Set<TypeInfo> classes = new LinkedHashSet<TypeInfo>();
        Set<TypeInfo> nextLevel = new LinkedHashSet<TypeInfo>();
        nextLevel.add(clazz);
        do {
            classes.addAll(nextLevel);
            Set<TypeInfo> thisLevel = new LinkedHashSet<TypeInfo>(nextLevel);
            nextLevel.clear();
            for (TypeInfo each : thisLevel) {
                TypeInfo superClass = each.getSuperType();
                if (superClass != null) {
                    nextLevel.add(superClass);
                }
                for (TypeInfo eachInt : each.getInterfaces()) {
                    nextLevel.add(eachInt);
                }
            }
        } while (!nextLevel.isEmpty());
        return classes;
    }

    /**
     * Intersects the ancestor lists by equivalent() rather than equals, keeping the first type's
     * breadth-first order, so the first type's nearest shared ancestor comes first. Expects a
     * non-empty list.
     */
    private List<TypeInfo> commonSuperClass(List<TypeInfo> classes) {
        @SuppressWarnings("unchecked")
        Set<TypeInfo>[] all = new Set[classes.size()];
        for (int i = 0; i < all.length; i++) {
            all[i] = getClassesBfs(classes.get(i));
        }
        Set<TypeInfo> rollingIntersect = new LinkedHashSet<TypeInfo>(all[0]);
        for (int i = 1; i < classes.size(); i++) {
            Iterator<TypeInfo> ii = rollingIntersect.iterator();
            while (ii.hasNext()) {
                boolean found = false;
                TypeInfo me = ii.next();
                for (TypeInfo him : all[i]) {
                    if (me.equivalent(him)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ii.remove();
                }
            }
        }
        return new LinkedList<TypeInfo>(rollingIntersect);
    }

    /**
     * Pins an expression's expected type; getExpectedTypeImpl returns a pinned type before any
     * other rule, whether or not caching is on.
     */
    public void setExpectedType(Expression e, TypeInfo type) {
        e.setExpectedType(type);
    }

    /**
     * Binds a generic method's own type variables from call-site types. For each variable, each
     * argument that binds it replaces the earlier choice, and a binding found through the expected
     * return type replaces both; null argument types bind nothing. When any variable is bound the
     * method is wrapped as a SpecializedMethodInfo on parent, or on its declaring type when parent
     * is null; otherwise it comes back unchanged.
     */
    public MethodInfo specializeWhenNeeded(MethodInfo method, TypeInfo parent, TypeInfo[] argTypes, TypeInfo returnType) {
        if (method.getVarTypeNames().length > 0) {
            HashMap<String, TypeName> extraTemplateValuesMap = new HashMap<String, TypeName>();
            for (String vn : method.getVarTypeNames()) {
                TypeName best = null;
                for (int i = 0; i < argTypes.length; i++) {
                    TypeName tt = detectVarTypeDown(vn, method.getParameters()[i].getType(), (argTypes[i] == null) ? null : argTypes[i].getTypeName());
                    if (tt != null) {
                        best = tt;
                    }
                }
                if (returnType != null) {
                    TypeName tt = detectVarTypeUp(vn, method.getReturnType().getTypeName(), returnType.getTypeName());
                    if (tt != null) {
                        best = tt;
                    }
                }
                if (best != null) {
                    extraTemplateValuesMap.put(vn, best);
                }
            }
            if (extraTemplateValuesMap.size() > 0) {
                return new SpecializedMethodInfo((parent == null ? method.getDeclaringType() : parent), method, extraTemplateValuesMap);
            }
        }
        return method;
    }

    /**
     * Turns call-site argument types into one type per parameter. A null entry, from a null
     * literal, takes the parameter's declared type. A count mismatch is allowed only for varargs
     * methods; otherwise a RuntimeException is thrown.
     */
    public TypeInfo[] matchArgs(MethodInfo method, TypeInfo[] argTypes) {
        int plength = method.getParameters().length;
        int alength = argTypes.length;
        if (plength != alength) {
            if (!method.isVarArgs()) {
                throw new RuntimeException("Impossible");
            }
            // One short: the varargs argument was omitted, and its slot gets the declared array
            // type.
            if (plength == alength + 1) {
                TypeInfo[] argTypes2 = new TypeInfo[plength];
                for (int i = 0; i < alength; i++) {
                    if (argTypes[i] == null) {
                        argTypes2[i] = this.getType(method.getParameters()[i].getType());
                    } else {
                        argTypes2[i] = argTypes[i];
                    }
                }
                argTypes2[alength] = this.getType(method.getParameters()[alength].getType());
                return argTypes2;
            } else {
                // More arguments than parameters: the trailing arguments are merged into their
                // first common super type and then made an array. For f(String... s) called with
                // ("a", "b"), the last slot becomes String[]; with only null literals it takes the
                // declared varargs type. This branch expects more arguments than parameters, so
                // that there is at least one extra argument to merge.
                List<TypeInfo> extraArgs = new ArrayList<TypeInfo>();
                for (int i = plength - 1; i < alength; i++) {
                    extraArgs.add(argTypes[i]);
                }
                TypeInfo commonType = veryFirstCommonSuperClass(extraArgs.toArray(new TypeInfo[extraArgs.size()]));
                if (commonType == null) {
                    commonType = this.getType(method.getParameters()[plength - 1].getType()).getComponentType();
                }
                TypeInfo[] argTypes2 = new TypeInfo[plength];
                for (int i = 0; i < plength - 1; i++) {
                    if (argTypes[i] == null) {
                        argTypes2[i] = this.getType(method.getParameters()[i].getType());
                    } else {
                        argTypes2[i] = argTypes[i];
                    }
                }
                argTypes2[plength - 1] = commonType.toArrayType();
                return argTypes2;
            }
        } else {
            // Equal counts on a varargs method: a null last argument is taken as the array itself,
            // with the declared type; a last argument whose array depth differs from the
            // parameter's is a single element and is wrapped, so f(String...) called with "a" gets
            // String[].
            if (alength > 0 && method.isVarArgs()) {
                if (argTypes[alength - 1] == null) {
                    TypeInfo[] argTypes2 = new TypeInfo[plength];
                    for (int i = 0; i < alength; i++) {
                        if (argTypes[i] == null) {
                            argTypes2[i] = this.getType(method.getParameters()[i].getType());
                        } else {
                            argTypes2[i] = argTypes[i];
                        }
                    }
                    argTypes2[alength - 1] = this.getType(method.getParameters()[alength - 1].getType());
                    return argTypes2;
                } else {
                    if (method.getParameters()[plength - 1].getType().getArrayDimensions() != (argTypes[alength - 1].getArrayDimensions())) {
                        //wrap in array
                        TypeInfo[] argTypes2 = new TypeInfo[plength];
                        for (int i = 0; i < alength; i++) {
                            if (argTypes[i] == null) {
                                argTypes2[i] = this.getType(method.getParameters()[i].getType());
                            } else {
                                argTypes2[i] = argTypes[i];
                            }
                        }
                        argTypes2[alength - 1] = argTypes2[alength - 1].toArrayType();
                        return argTypes2;
                    }
                }
            }
        }
        // Plain case: argument types as given, with nulls replaced by the declared parameter
        // types.
        TypeInfo[] argTypes2 = new TypeInfo[plength];
        for (int i = 0; i < alength; i++) {
            if (argTypes[i] == null) {
                argTypes2[i] = this.getType(method.getParameters()[i].getType());
            } else {
                argTypes2[i] = argTypes[i];
            }
        }
        return argTypes2;
    }
}
