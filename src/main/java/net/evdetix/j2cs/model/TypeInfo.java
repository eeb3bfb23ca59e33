/*
 * Models a Java type so that members can be looked up, overloads resolved and assignability
 * tested. Subclasses supply the raw supertype, interfaces, members, constructors and generic types
 * through the abstract *Impl hooks, and this class caches each result on first access. Method and
 * constructor resolution gathers candidates by arity, filters them one argument position at a time
 * with isAssignableFrom, and orders any that remain with a comparator. Methods are also gathered
 * from interfaces and supertypes, and the chosen one goes through TypeManager's matchArgs and
 * specializeWhenNeeded. Hierarchy queries walk getSuperType and getInterfaces, and equality and
 * hashing depend only on the type name.
 */
package net.evdetix.j2cs.model;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Stack;

import net.evdetix.j2cs.TypeManager;

public abstract class TypeInfo {

    protected TypeManager typeManager;
    protected TypeName typeName;
    /**
     * Cached supertype; null is a legitimate cached answer, so superClassChecked records whether
     * getSuperType has already run.
     */
    private TypeInfo superClass;
    private boolean superClassChecked;
    /**
     * Lazy caches filled on first access from the *Impl hooks; null means not loaded yet.
     */
    private TypeInfo[] interfaces;
    private MethodInfo[] declaredMethods;
    private ConstructorInfo[] declaredConstructors;
    private FieldInfo[] declaredfields;
    /**
     * Name-to-field index built together with declaredfields in getDeclaredFields, so it is null
     * until that method has run.
     */
    private Map<String, FieldInfo> declaredfieldsMap;
    private TypeName[] genericTypes;
    protected boolean primitiveType;
    protected boolean interfaceType;
    protected boolean enumType;
    protected boolean annotationType;
    /**
     * java.lang.reflect.Modifier bit flags, decoded by isAbstract and isFinal.
     */
    protected int modifiers;

    protected TypeInfo(TypeManager typeManager, TypeName typeName, boolean primitiveType, boolean interfaceType, boolean enumType, boolean annotationType, int modifiers) {
        this.typeManager = typeManager;
        this.interfaceType = interfaceType;
        this.enumType = enumType;
        this.annotationType = annotationType;
        this.typeName = typeName;
        this.primitiveType = primitiveType;
        this.modifiers = modifiers;
    }

    public int getModifiers() {
        return modifiers;
    }

    public TypeManager getTypeManager() {
        return typeManager;
    }

    /**
     * The array from the subclass is stored and the same instance is returned on every later call,
     * so callers share it.
     */
    public ConstructorInfo[] getDeclaredConstructors() {
        if (this.declaredConstructors == null) {
            this.declaredConstructors = getDeclaredConstructorsImpl();
        }
        return this.declaredConstructors;
    }

    /**
     * A class type name is resolved through TypeManager to its registered TypeInfo; for any other
     * kind of name this instance is returned unchanged.
     */
    public TypeInfo getBound() {
        TypeName typeName = getTypeName();
        if (typeName instanceof ClassTypeName) {
            return this.typeManager.getType(typeName);
        } else if (typeName instanceof VarTypeName) {
        }
        return this;
    }

    /**
     * A null argument stands for the null literal, which fits any non-primitive type. Otherwise
     * both sides are bound, and the match is by name: a target named java.lang.Object accepts
     * everything, and beyond that the search recurses up the other type's supertype and then
     * through its interfaces. For example, a target named java.util.Collection is found by walking
     * from a list class up to its List interface and then to that interface's own interfaces.
     */
    public boolean isAssignableFrom(TypeInfo other) {
        if (other == null) {
            return !this.isPrimitive();
        }
        TypeInfo a = getBound();
        TypeInfo b = other.getBound();
        if (a.getTypeName().getName().equals("java.lang.Object")) {
            return true;
        }
        if (b.getTypeName().getName().equals(a.getTypeName().getName())) {
            return true;
        }
        TypeInfo s = b.getSuperType();
        if (s != null && a.isAssignableFrom(s)) {
            return true;
        }
        for (TypeInfo typeInfo : b.getInterfaces()) {
            if (a.isAssignableFrom(typeInfo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps constructors whose parameter count equals argsSize, plus varargs constructors with at
     * most argsSize + 1 parameters, because the varargs slot may receive no arguments. For
     * example, C(A, B...) has two parameters and is kept for 1, 2, 3 or more arguments. Entries
     * are keyed by constructorHash, and a key that is already present is not overwritten.
     */
    private void getConstructors(int argsSize, Map<String, ConstructorInfo> result) {
        ConstructorInfo[] declaredConstructors = getDeclaredConstructors();
        for (ConstructorInfo m : declaredConstructors) {
            int length = m.getParameterTypes().length;
            if (length == argsSize) {
                String h = constructorHash(m);
                if (!result.containsKey(h)) {
                    result.put(h, m);
                }
            } else if (m.isVarArgs() && length <= argsSize + 1) {
                String h = constructorHash(m);
                if (!result.containsKey(h)) {
                    result.put(h, m);
                }
            }
        }
    }

    /**
     * Key made from the parameter type names, e.g. "<>(A,B)" for parameters named A and B; the
     * "<>" prefix stands in for a method name.
     */
    private String constructorHash(ConstructorInfo m) {
        StringBuilder b = new StringBuilder();
        b.append("<>(");
        boolean first = true;
        for (TypeInfo p : m.getParameterTypes()) {
            if (first) {
                first = false;
            } else {
                b.append(",");
            }
            b.append(p.getName());
        }
        b.append(")");
        return b.toString();
    }

    public TypeName getTypeName() {
        return typeName;
    }

    /**
     * Null when there is no type name; otherwise whatever getExplicitName gives for it.
     */
    public TypeName getRootTypeName() {
        TypeName typeName = getTypeName();
        if (typeName == null) {
            return null;
        }
        return typeName.getExplicitName();
    }

    public String getName() {
        TypeName typeName = getTypeName();
        if (typeName == null) {
            return null;
        }
        return typeName.getName();
    }

    public boolean isArray() {
        return getTypeName() == null ? false : getTypeName().isArray();
    }

    /**
     * Same arity filter as the private overload, but it returns every match in declared order with
     * no deduplication and no type checks.
     */
    public List<ConstructorInfo> getConstructors(int argsSize) {
        List<ConstructorInfo> found = new ArrayList<>();
        ConstructorInfo[] declaredConstructors = getDeclaredConstructors();
        for (ConstructorInfo m : declaredConstructors) {
            int length = m.getParameterTypes().length;
            if (length == argsSize) {
                found.add(m);
            } else if (m.isVarArgs() && length <= argsSize + 1) {
                found.add(m);
            }
        }
        return found;
    }

    /**
     * Throws when no constructor has a usable arity and returns a lone candidate at once. With
     * several, it narrows them one argument position at a time and returns as soon as one remains,
     * before the later arguments are checked. For example, with arguments (A, null) and
     * constructors (A, Object) and (A, int), the null at position 1 removes (A, int), and (A,
     * Object) is returned.
     */
    public ConstructorInfo getConstructor(TypeInfo[] argTypes) {
        HashMap<String, ConstructorInfo> m = new HashMap<>();
        getConstructors(argTypes.length, m);
        if (m.size() == 0) {
            getConstructors(argTypes.length, m);
            throw new IllegalArgumentException("Constructor not found " + getTypeName() + "(" + Arrays.toString(argTypes) + ")");
        } else if (m.size() == 1) {
            Iterator<ConstructorInfo> iterator = m.values().iterator();
            if (iterator.hasNext()) {
                return iterator.next();
            }
        }
        List<ConstructorInfo> current = new ArrayList<>(m.values());
        for (int i = 0; i < argTypes.length; i++) {
            // The loop runs backwards, so removing index j does not shift candidates that are
            // still to be visited.
            for (int j = current.size() - 1; j >= 0; j--) {
                ConstructorInfo constructor = current.get(j);
                TypeInfo[] parameterTypes = constructor.getParameterTypes();
                // Positions before the varargs slot are checked against the declared type. At the
                // slot itself the argument may be either the whole array or one element. Past the
                // slot each argument must fit the component type.
                if (constructor.isVarArgs()) {
                    if (i >= parameterTypes.length - 1) {
                        TypeInfo parameterType = parameterTypes[parameterTypes.length - 1];
                        if (i == parameterTypes.length - 1) {
                            if (!parameterType.isAssignableFrom(argTypes[i])
                                    && !parameterType.getComponentType().isAssignableFrom(argTypes[i])
                            ) {
                                current.remove(j);
                            }
                        } else {
                            if (!parameterType.getComponentType().isAssignableFrom(argTypes[i])) {
                                current.remove(j);
                            }
                        }
                    } else {
                        if (!parameterTypes[i].isAssignableFrom(argTypes[i])) {
                            current.remove(j);
                        }
                    }
                } else {
                    // A null argument rules out only primitive parameters.
                    if (argTypes[i] == null) {
                        if (parameterTypes[i].isPrimitive()) {
                            current.remove(j);
                        }
                    } else if (!parameterTypes[i].isAssignableFrom(argTypes[i])) {
                        current.remove(j);
                    }
                }
                // Checked after every candidate rather than once per position, which is what lets
                // resolution end part-way through the arguments.
                if (current.size() == 0) {
                    throw new IllegalArgumentException("Constructor not found");
                } else if (current.size() == 1) {
                    return current.get(0);
                }
            }
        }
        // Candidates that survive every position are ordered by ConstructorComparator, and the
        // first is taken as the most specific.
        Collections.sort(current, new ConstructorComparator(argTypes));
        return current.get(0);
    }

    private MethodInfo specializeWhenNeeded(MethodInfo method, TypeInfo[] argTypes, TypeInfo returnType) {
        return getTypeManager().specializeWhenNeeded(method, this, argTypes, returnType);
    }

    /**
     * Resolves twice. The first pass finds the default return type, and the second passes it to
     * specializeWhenNeeded as the expected return type. Returns null when no method has the name
     * and a usable arity, so that TypeManager's outward walk goes on to the enclosing scope.
     */
    public MethodInfo getMethod(String methodName, TypeInfo[] argTypes) {
        // Only the first pass is guarded: an IllegalArgumentException from filtering, or any
        // failure in the second pass, reaches the caller.
        MethodInfo defaultMethod;
        try {
            defaultMethod = getMethod0(methodName, argTypes, null);
        } catch (NoSuchElementException e) {
            return null;
        }
        TypeInfo expectedTypeInfo = defaultMethod.getReturnType();
        return getMethod0(methodName, argTypes, expectedTypeInfo);
    }

    /**
     * Works like getConstructor, but the candidates include inherited methods and their parameter
     * TypeNames are resolved through TypeManager. Every return goes through matchArgs and
     * specializeWhenNeeded, with ret passed as the expected return type.
     */
    private MethodInfo getMethod0(String methodName, TypeInfo[] argTypes, TypeInfo ret) {
        HashMap<String, MethodInfo> m = new HashMap<>();
        getMethods(methodName, argTypes.length, m);
        if (m.size() == 0) {
            String s = Arrays.toString(argTypes);
            // Arrays.toString wraps the array in brackets, and the substring drops them, giving
            // e.g. "foo(A, B)".
            throw new NoSuchElementException("Method not found " + methodName + "(" + s.substring(1, s.length() - 1) + ") in type " + getName());
        } else if (m.size() == 1) {
            Iterator<MethodInfo> iterator = m.values().iterator();
            if (iterator.hasNext()) {
                MethodInfo method = iterator.next();
                TypeInfo[] validArgs = getTypeManager().matchArgs(method, argTypes);
                return specializeWhenNeeded(method, validArgs, ret);
            }
        }
        List<MethodInfo> current = new ArrayList<>(m.values());
        for (int i = 0; i < argTypes.length; i++) {
            for (int j = current.size() - 1; j >= 0; j--) {
                MethodInfo method = current.get(j);
                ParamInfo[] parameterTypes = method.getParameters();
                // varargs methods may have fewer declared parameters than arguments
                TypeInfo parameterType1 = i < parameterTypes.length ? getTypeManager().getType(parameterTypes[i].getType()) : null;
                if (method.isVarArgs()) {
                    // This branch covers the varargs slot and the positions past it. Earlier
                    // positions are checked against their own declared type below.
                    if (i >= parameterTypes.length - 1) {
                        TypeInfo parameterType = getTypeManager().getType(
                                parameterTypes[parameterTypes.length - 1].getType());
                        if (i == parameterTypes.length - 1) {
                            // A candidate is dropped only when the argument fits neither the array
                            // nor its component. A last parameter that is not an array is kept.
                            if (!parameterType.isAssignableFrom(argTypes[i])
                                    && parameterType.isArray()
                                    && !parameterType.getComponentType().isAssignableFrom(argTypes[i])
                            ) {
                                current.remove(j);
                            }
                        } else {
                            // Each argument past the varargs slot must fit the element type.
                            if (!parameterType.getComponentType().isAssignableFrom(argTypes[i])) {
                                current.remove(j);
                            }
                        }
                    } else {
                        if (!parameterType1.isAssignableFrom(argTypes[i])) {
                            current.remove(j);
                        }
                    }
                } else {
                    if (argTypes[i] == null) {
                        if (parameterType1.isPrimitive()) {
                            current.remove(j);
                        }
                    } else if (!parameterType1.isAssignableFrom(argTypes[i])) {
                        current.remove(j);
                    }
                }
                if (current.size() == 0) {
                    throw new IllegalArgumentException("Method not found");
                } else if (current.size() == 1) {
                    MethodInfo methodInfo = current.get(0);
                    TypeInfo[] validArgs = getTypeManager().matchArgs(methodInfo, argTypes);
                    return specializeWhenNeeded(methodInfo, validArgs, ret);
                }
            }
        }
        // MethodComparator puts the most specific survivor first, and that one is specialized and
        // returned.
        Collections.sort(current, new MethodComparator(argTypes));
        TypeInfo[] validArgs = getTypeManager().matchArgs(current.get(0), argTypes);
        return specializeWhenNeeded(current.get(0), validArgs, ret);
    }

    /**
     * Unwraps each parameter's TypeName and defers to the TypeName overload.
     */
    public MethodInfo getExactMethod(String methodName, ParamInfo[] params) {
        TypeName[] types = new TypeName[params.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = params[i].getType();
        }
        return getExactMethod(methodName, types);
    }

    /**
     * Searches only the methods this type declares, not inherited ones, and returns null when
     * MethodInfo.equals matches none.
     */
    public MethodInfo getExactMethod(String methodName, TypeName[] types) {
        MethodInfo[] declaredMethods = getDeclaredMethods();
        for (MethodInfo m : declaredMethods) {
            if (m.equals(methodName, types)) {
                return m;
            }
        }
        return null;
    }

    /**
     * The search order is declared methods first, then interfaces, then the supertype, each
     * recursing in the same way. Since existing keys are never overwritten, the first method found
     * under a key wins, so a declared method hides an inherited one with the same key. Exact-arity
     * methods are keyed by getSignature and varargs ones by methodHash.
     */
    private void getMethods(String methodName, int argsSize, Map<String, MethodInfo> result) {
        MethodInfo[] declaredMethods = getDeclaredMethods();
        for (MethodInfo m : declaredMethods) {
            if (m.getName().equals(methodName)) {
                int length = m.getParameters().length;
                if (length == argsSize) {
                    String h = m.getSignature();
                    if (!result.containsKey(h)) {
                        result.put(h, m);
                    }
                } else if (m.isVarArgs() && length <= argsSize + 1) {
                    String h = methodHash(m);
                    if (!result.containsKey(h)) {
                        result.put(h, m);
                    }
                }
            }
        }
        for (TypeInfo aClass : getInterfaces()) {
            aClass.getMethods(methodName, argsSize, result);
        }
        TypeInfo s = getSuperType();
        if (s != null) {
            s.getMethods(methodName, argsSize, result);
        }
    }

    /**
     * The key is the method name plus its parameter type names, e.g. "m(A,B)".
     */
    private String methodHash(MethodInfo m) {
        StringBuilder b = new StringBuilder();
        b.append(m.getName());
        b.append("(");
        boolean first = true;
        for (ParamInfo p : m.getParameters()) {
            if (first) {
                first = false;
            } else {
                b.append(",");
            }
            b.append(p.getType().getName());
        }
        b.append(")");
        return b.toString();
    }

    public boolean isAbstract() {
        return Modifier.isAbstract(getModifiers());
    }

    public boolean isFinal() {
        return Modifier.isFinal(getModifiers());
    }

    public boolean isInterface() {
        return interfaceType;
    }

    public boolean isEnum() {
        return enumType;
    }

    public boolean isAnnotation() {
        return annotationType;
    }

    public boolean isPrimitive() {
        return primitiveType;
    }

    public TypeInfo getComponentType() {
        return getTypeManager().getType(getTypeName().getComponentType());
    }

    public TypeInfo toArrayType() {
        return getTypeManager().getType(getTypeName().toArrayType());
    }

    /**
     * Applies toArrayType once per dimension; for 2 that is this.toArrayType().toArrayType(), and
     * zero or a negative count returns this.
     */
    public TypeInfo toArrayType(int dimensions) {
        TypeInfo t = this;
        while (dimensions > 0) {
            t = t.toArrayType();
            dimensions--;
        }
        return t;
    }

    /**
     * True if the type name matches any of the given classes; with no classes given, false.
     */
    public boolean matches(Class... cls) {
        for (Class cl : cls) {
            if (getTypeName().matches(cl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws instead of returning null when the field is found nowhere in the hierarchy.
     */
    public FieldInfo getField(String fieldName) {
        FieldInfo f = getField0(fieldName);
        if (f == null) {
            f = getField0(fieldName);
            throw new IllegalArgumentException("Field '" + fieldName + "' not found in " + getName());
        }
        return f;
    }

    /**
     * Declared fields are searched first, then each interface depth-first, then the supertype
     * chain, and the first hit is returned.
     */
    private FieldInfo getField0(String fieldName) {
        FieldInfo declaredField = getDeclaredField(fieldName);
        if (declaredField != null) {
            return declaredField;
        }
        for (TypeInfo c : getInterfaces()) {
            FieldInfo ff = c.getField0(fieldName);
            if (ff != null) {
                return ff;
            }
        }
        if (getSuperType() != null) {
            FieldInfo ff = getSuperType().getField0(fieldName);
            if (ff != null) {
                return ff;
            }
        }
        return null;
    }

    /**
     * The result is cached even when it is null. When the subclass reports no supertype,
     * java.lang.Object is used for every type not named java.lang.Object, so in practice only
     * Object ends a chain. A non-null type name is needed here.
     */
    public TypeInfo getSuperType() {
        if (superClassChecked) {
            return superClass;
        }
        superClassChecked = true;
        superClass = getSuperTypeImpl();
        if (superClass == null && !getName().equals(Object.class.getName())) {
            superClass = getTypeManager().getType(Object.class);
        }
        return superClass;
    }

    /**
     * Collects the direct interfaces and their direct interfaces, two levels only, without the
     * superclass's. The order follows the HashSet.
     */
    public TypeInfo[] getAllInterfacesHirarchy() {
        HashSet<TypeInfo> r = new HashSet<TypeInfo>();
        TypeInfo[] interfaces = getInterfaces();
        r.addAll(Arrays.asList(interfaces));
        for (TypeInfo typeInfo : interfaces) {
            r.addAll(Arrays.asList(typeInfo.getInterfaces()));
        }
        return r.toArray(new TypeInfo[r.size()]);
    }

    /**
     * Returns the full transitive set of interfaces from this type's own interfaces and from its
     * supertype chain, without the type itself. Duplicates collapse through TypeInfo.equals, that
     * is by type name, and the order follows the HashSet.
     */
    public TypeInfo[] getAllInterfaces() {
        HashSet<TypeInfo> r = new HashSet<TypeInfo>();
        TypeInfo[] interfaces = getInterfaces();
        r.addAll(Arrays.asList(interfaces));
        TypeInfo p = getSuperType();
        if (p != null) {
            r.addAll(Arrays.asList(p.getAllInterfaces()));
        }
        for (TypeInfo typeInfo : interfaces) {
            r.addAll(Arrays.asList(typeInfo.getAllInterfaces()));
        }
        return r.toArray(new TypeInfo[r.size()]);
    }

    /**
     * Depth-first walk over all ancestors. The supertype is pushed after the interfaces, so it is
     * popped first, and the whole superclass branch is visited before this type's own interfaces.
     * The LinkedHashSet keeps the visit order, and the type itself is removed at the end.
     */
    public TypeInfo[] getAllParents() {
        Set<TypeInfo> visited = new LinkedHashSet<>();
        Stack<TypeInfo> stack = new Stack<>();
        stack.push(this);
        while (!stack.empty()) {
            TypeInfo i = stack.pop();
            if (!visited.contains(i)) {
                visited.add(i);
                for (TypeInfo p : i.getInterfaces()) {
                    stack.push(p);
                }
                TypeInfo p = i.getSuperType();
                if (p != null) {
                    stack.push(p);
                }
            }
        }
        visited.remove(this);
        return visited.toArray(new TypeInfo[visited.size()]);
    }

    /**
     * Direct parents only: the supertype first, then the declared interfaces in order.
     */
    public TypeInfo[] getImmediateParents() {
        Set<TypeInfo> visited = new LinkedHashSet<>();
        TypeInfo p = getSuperType();
        if (p != null) {
            visited.add(p);
        }
        for (TypeInfo p0 : getInterfaces()) {
            visited.add(p0);
        }
        return visited.toArray(new TypeInfo[visited.size()]);
    }

    /**
     * Class chain from the nearest superclass upward, normally ending at java.lang.Object.
     */
    public TypeInfo[] getAllSuperTypes() {
        List<TypeInfo> r = new ArrayList<TypeInfo>();
        TypeInfo p = getSuperType();
        while (p != null) {
            r.add(p);
            p = p.getSuperType();
        }
        return r.toArray(new TypeInfo[r.size()]);
    }

    /**
     * Breadth-first walk, so nearer ancestors come first, with each name added to the result once.
     * A type seen again still has its parents queued, but they are not added a second time.
     */
    public TypeInfo[] getHierarchy() {
        List<TypeInfo> r = new ArrayList<TypeInfo>();
        HashSet<String> visited = new HashSet<>();
        List<TypeInfo> queue = new ArrayList<TypeInfo>();
        if (getSuperType() != null) {
            queue.add(getSuperType());
        }
        for (TypeInfo typeInfo : getInterfaces()) {
            queue.add(typeInfo);
        }
        while (!queue.isEmpty()) {
            TypeInfo t = queue.remove(0);
            if (!visited.contains(t.getName())) {
                visited.add(t.getName());
                r.add(t);
            }
            if (t.getSuperType() != null) {
                queue.add(t.getSuperType());
            }
            for (TypeInfo typeInfo : t.getInterfaces()) {
                queue.add(typeInfo);
            }
        }
        return r.toArray(new TypeInfo[r.size()]);
    }

    protected abstract TypeInfo getSuperTypeImpl();

    public TypeInfo[] getInterfaces() {
        if (interfaces == null) {
            interfaces = getInterfacesImpl();
        }
        return interfaces;
    }

    /**
     * Keeps the direct interfaces that neither the supertype nor another direct interface already
     * implies, in declaration order. For example, with direct interfaces List and Collection,
     * Collection is dropped because it is among List's interfaces.
     */
    public TypeInfo[] getNonRedundantInterfaces() {
        LinkedHashMap<String, TypeInfo> all = new LinkedHashMap<String, TypeInfo>();
        for (TypeInfo i : getInterfaces()) {
            all.put(i.getName(), i);
        }
        TypeInfo superType = getSuperType();
        if (superType != null) {
            for (TypeInfo i : superType.getAllInterfaces()) {
                all.remove(i.getName());
            }
        }
        for (TypeInfo i : getInterfaces()) {
            for (TypeInfo p : i.getAllInterfaces()) {
                all.remove(p.getName());
            }
        }
        return all.values().toArray(new TypeInfo[all.size()]);
    }

    /**
     * If two fields share a name, the map keeps the later one, while the array keeps both.
     */
    public FieldInfo[] getDeclaredFields() {
        if (declaredfields == null) {
            declaredfields = getDeclaredFieldsImpl();
            declaredfieldsMap = new HashMap<>();
            for (FieldInfo declaredfield : declaredfields) {
                declaredfieldsMap.put(declaredfield.getName(), declaredfield);
            }
        }
        return declaredfields;
    }

    public MethodInfo[] getDeclaredMethods() {
        if (declaredMethods == null) {
            declaredMethods = getDeclaredMethodsImpl();
        }
        return declaredMethods;
    }

    /**
     * Calls getDeclaredFields first so that declaredfieldsMap exists before it is read.
     */
    public FieldInfo getDeclaredField(String name) {
        getDeclaredFields();
        return declaredfieldsMap.get(name);
    }

    public TypeName[] getGenericTypes() {
        if (genericTypes == null) {
            genericTypes = getGenericTypesImpl();
        }
        return genericTypes;
    }

    protected abstract TypeInfo[] getInterfacesImpl();

    protected abstract MethodInfo[] getDeclaredMethodsImpl();

    protected abstract FieldInfo[] getDeclaredFieldsImpl();

    protected abstract TypeName[] getGenericTypesImpl();

    protected abstract ConstructorInfo[] getDeclaredConstructorsImpl();

    @Override
    public String toString() {
        return getTypeName().toString();
    }

    /**
     * Only typeName is compared, so two instances, even of different subclasses, with equal names
     * are equal. The hash sets in the hierarchy methods rely on this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TypeInfo)) return false;

        TypeInfo typeInfo = (TypeInfo) o;

        if (typeName != null ? !typeName.equals(typeInfo.typeName) : typeInfo.typeName != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return typeName != null ? typeName.hashCode() : 0;
    }

    /**
     * For a class type name, maps each type variable name to its value; a repeated name keeps the
     * later value. Any other kind of name yields an empty map.
     */
    public Map<String, TypeName> getTemplateValuesMap() {
        if (getTypeName() instanceof ClassTypeName) {
            DefTypeName[] templateNames = ((ClassTypeName) getTypeName()).getVars();
            Map<String, TypeName> s = new HashMap<>();
            if (templateNames.length > 0) {
                for (DefTypeName templateName : templateNames) {
                    s.put(templateName.getName(), templateName.getValue());
                }
            }
            return s;
        }
        return new HashMap<>();
    }

    public int getArrayDimensions() {
        return getTypeName().getArrayDimensions();
    }

    /**
     * Sorts the most specific method first. Fixed-arity methods come before varargs ones.
     * Otherwise the first position that compares unequal decides, and a full tie is broken by
     * putting more parameters first: with 3 and 2 parameters paramCount is 1, so -1 is returned
     * and the 3-parameter method leads.
     */
    private class MethodComparator implements Comparator<MethodInfo> {

        private TypeInfo[] argTypes;

        private MethodComparator(TypeInfo[] argTypes) {
            this.argTypes = argTypes;
        }

        @Override
        public int compare(MethodInfo o1, MethodInfo o2) {
            if (!o1.isVarArgs() && o2.isVarArgs()) {
                return -1;
            }
            if (o1.isVarArgs() && !o2.isVarArgs()) {
                return 1;
            }
            // Varargs candidates may differ in length; only positions both have, with an
            // argument, are compared.
            int m = Math.min(Math.min(o1.getParameters().length, o2.getParameters().length), argTypes.length);
            for (int i = 0; i < m; i++) {
                int r = compare(o1, o2, i);
                if (r != 0) {
                    return r;
                }
            }

            int paramCount = o1.getParameters().length - o2.getParameters().length;
            if (paramCount != 0) {
                return -paramCount;
            }

            return 0;
        }

        /**
         * The parameter type that the other one can be assigned to is the more general one and
         * sorts later. When neither accepts the other, the parameter whose primitiveness matches
         * the argument's wins; a null argument counts as non-primitive. For example, with an int
         * argument and unrelated parameters long and B, long is primitive like the argument, so -1
         * is returned.
         */
        public int compare(MethodInfo o1, MethodInfo o2, int x) {
            TypeInfo t1 = o1.getTypeManager().getType(o1.getParameters()[x].getType());
            TypeInfo t2 = o2.getTypeManager().getType(o2.getParameters()[x].getType());
            TypeInfo a = argTypes[x];
            if (t1.equals(t2)) {
                return 0;
            }
            if (t1.isAssignableFrom(t2)) {
                return 1;
            }
            if (t2.isAssignableFrom(t1)) {
                return -1;
            }
            if (isPrimitive(a) == isPrimitive(t1)
                    && isPrimitive(a) != isPrimitive(t2)) {
                return -1;
            }
            if (isPrimitive(a) == isPrimitive(t2)
                    && isPrimitive(a) != isPrimitive(t1)) {
                return 1;
            }

            return 0;
        }

        private boolean isPrimitive(TypeInfo t) {
            return t != null && t.isPrimitive();
        }
    }

    /**
     * Same ordering as MethodComparator, but the parameter types are read directly as TypeInfo
     * instead of being resolved from TypeNames.
     */
    private class ConstructorComparator implements Comparator<ConstructorInfo> {

        private TypeInfo[] argTypes;

        private ConstructorComparator(TypeInfo[] argTypes) {
            this.argTypes = argTypes;
        }

        @Override
        public int compare(ConstructorInfo o1, ConstructorInfo o2) {
            if (!o1.isVarArgs() && o2.isVarArgs()) {
                return -1;
            }
            if (o1.isVarArgs() && !o2.isVarArgs()) {
                return 1;
            }
            int m = Math.min(Math.min(o1.getParameterTypes().length, o2.getParameterTypes().length), argTypes.length);
            for (int i = 0; i < m; i++) {
                int r = compare(o1, o2, i);
                if (r != 0) {
                    return r;
                }
            }

            int paramCount = o1.getParameterTypes().length - o2.getParameterTypes().length;
            if (paramCount != 0) {
                return -paramCount;
            }

            return 0;
        }

        public int compare(ConstructorInfo o1, ConstructorInfo o2, int x) {
            TypeInfo t1 = o1.getParameterTypes()[x];
            TypeInfo t2 = o2.getParameterTypes()[x];
            TypeInfo a = argTypes[x];
            if (t1.equals(t2)) {
                return 0;
            }
            if (t1.isAssignableFrom(t2)) {
                return 1;
            }
            if (t2.isAssignableFrom(t1)) {
                return -1;
            }
            if (isPrimitive(a) == isPrimitive(t1)
                    && isPrimitive(a) != isPrimitive(t2)) {
                return -1;
            }
            if (isPrimitive(a) == isPrimitive(t2)
                    && isPrimitive(a) != isPrimitive(t1)) {
                return 1;
            }

            return 0;
        }

        private boolean isPrimitive(TypeInfo t) {
            return t != null && t.isPrimitive();
        }
    }

    /**
     * Returns this when the name matches; otherwise the first type with that name in breadth-first
     * getHierarchy order, or null.
     */
    public TypeInfo getHierarchyType(String name) {
        if (name.equals(getName())) {
            return this;
        }
        for (TypeInfo typeInfo : getHierarchy()) {
            if (typeInfo.getName().equals(name)) {
                return typeInfo;
            }
        }
        return null;
    }

    /**
     * A looser match than equals: when the TypeInfos are not equal, TypeName.equivalent decides.
     */
    public boolean equivalent(TypeInfo b) {
        if (equals(b)) {
            return true;
        }
        return getTypeName().equivalent(b.getTypeName());
    }

    /**
     * Only class type names match, this one included. The first matching ancestor in getAllParents
     * order is returned, and the method throws when there is none.
     */
    public TypeInfo narrowTo(String parent) {
        if (getTypeName() instanceof ClassTypeName) {
            if (getName().equals(parent)) {
                return this;
            }
        }
        for (TypeInfo typeInfo : getAllParents()) {
            if ((typeInfo.getTypeName() instanceof ClassTypeName) && typeInfo.getName().equals(parent)) {
                return typeInfo;
            }
        }
        throw new IllegalArgumentException("not a super class " + parent);
    }
}
