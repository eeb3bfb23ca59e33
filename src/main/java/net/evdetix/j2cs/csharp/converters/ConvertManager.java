/*
 * Holds the registry of Java-to-C# conversion rules and answers lookups for them during
 * translation. The constructor lets a fixed list of built-in configurators, then the project's own
 * configurators, register field, method, constructor, type-name and AST-node converters into the
 * maps below. After that, the translator queries it node by node. Lookups try converters
 * registered for the exact Java type first, then those registered with the wildcard "*", which are
 * stored under a null key, and return the first whose accept check passes. Type names are
 * rewritten through registered converters or the project's CodeStyle, then rendered as C# text
 * through the visitor held by the ConvertContext.
 */
package net.evdetix.j2cs.csharp.converters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import net.evdetix.j2cs.NodeConverter;
import net.evdetix.j2cs.NodeRewriter;
import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.csharp.configurators.JavaAnnotationConfigurator;
import net.evdetix.j2cs.csharp.configurators.JavaArrayConfigurator;
import net.evdetix.j2cs.csharp.configurators.JavaCollectionConfigurator;
import net.evdetix.j2cs.csharp.configurators.JavaCoreConfigurator;
import net.evdetix.j2cs.csharp.configurators.JavaEnumConfigurator;
import net.evdetix.j2cs.csharp.configurators.JavaExceptionConfigurator;
import net.evdetix.j2cs.csharp.configurators.JavaIOConfigurator;
import net.evdetix.j2cs.csharp.configurators.JavaLogConfigurator;
import net.evdetix.j2cs.csharp.configurators.JavaMapConfigurator;
import net.evdetix.j2cs.csharp.configurators.JavaNumberConfigurator;
import net.evdetix.j2cs.csharp.configurators.JavaReflectionConverters;
import net.evdetix.j2cs.csharp.configurators.JavaSQLConfigurator;
import net.evdetix.j2cs.csharp.configurators.JavaStringConfigurator;
import net.evdetix.j2cs.csharp.configurators.JavaXmlConfigurator;
import net.evdetix.j2cs.csharp.converters.fields.CustomCodeFieldConverter;
import net.evdetix.j2cs.csharp.converters.types.TypeNameRenameConverter;
import net.evdetix.j2cs.csharp.converters.types.TypeNameRenameCustomConverter;
import net.evdetix.j2cs.csharp.converters.types.TypeNameRenameErasureConverter;
import net.evdetix.j2cs.model.AnonymousTypeInfo;
import net.evdetix.j2cs.model.ClassTypeName;
import net.evdetix.j2cs.model.ConstructorInfo;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.DefTypeName;
import net.evdetix.j2cs.model.FieldInfo;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.model.TypeName;
import net.evdetix.j2cs.model.VarTypeName;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.expr.FieldAccessExpr;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.parser.ast.expr.ObjectCreationExpr;
import net.evdetix.j2cs.parser.ast.stmt.ExplicitConstructorInvocationStmt;
import net.evdetix.j2cs.project.CodeStyle;
import net.evdetix.j2cs.project.ConvertConfigurator;
import net.evdetix.j2cs.project.Project;
import net.evdetix.j2cs.util.ClassMap;
import net.evdetix.j2cs.util.ClassUtils;

public class ConvertManager {
    /**
     * Keyed by "declaringType.field", so type "a.B" and field "x" give "a.B.x"; array fields use
     * the ":Array." prefix. There is one converter per key, and a later registration replaces an
     * earlier one.
     */
    private Map<String, FieldConverter> fieldConverters = new HashMap<String, FieldConverter>();
    /**
     * Keyed by the Java type name as ClassTypeName reports it, or null for the "*" wildcard; each
     * list keeps registration order.
     */
    private Map<String, List<ConstructorConverter>> constructorConvertersByType = new HashMap<String, List<ConstructorConverter>>();
    /**
     * The outer key is the declaring type name and the inner key is the method name; either is
     * null where the converter gave "*" or null. HashMap accepts null keys, which is how wildcards
     * are stored.
     */
    private Map<String, Map<String, List<MethodConverter>>> methodConvertersByNameAndType = new HashMap<String, Map<String, List<MethodConverter>>>();
    /**
     * Type-name converters by Java type name, with null standing for "*".
     */
    private Map<String, List<TypeNameConverter>> typeNamesMap = new HashMap<String, List<TypeNameConverter>>();
    /**
     * Converters and rewriters are keyed by AST node class; lookups walk the node's class
     * hierarchy to find them.
     */
    private ClassMap<List<NodeConverter>> nodeConverters = new ClassMap<List<NodeConverter>>();
    private ClassMap<List<NodeRewriter>> nodeRewriters = new ClassMap<List<NodeRewriter>>();
    private TypeManager repository;
    /**
     * Supplies the naming rules used when no type-name converter applies.
     */
    private CodeStyle codeStyle;

    /**
     * Built-in configurators run first and project configurators last. The list-based registries
     * append, so a built-in converter that accepts a node is found before a project one under the
     * same key. Field converters are overwritten instead, so there the project's version wins.
     */
    public ConvertManager(TypeManager repository, Project project) {
        this.repository = repository;
        this.codeStyle = project.getCodeStyle();
        List<ConvertConfigurator> defaultConfigurators = new ArrayList<ConvertConfigurator>();
        defaultConfigurators.add(new JavaCoreConfigurator());
        defaultConfigurators.add(new JavaNumberConfigurator());
        defaultConfigurators.add(new JavaMapConfigurator());
        defaultConfigurators.add(new JavaCollectionConfigurator());
        defaultConfigurators.add(new JavaReflectionConverters());
        defaultConfigurators.add(new JavaStringConfigurator());
        defaultConfigurators.add(new JavaExceptionConfigurator());
        defaultConfigurators.add(new JavaAnnotationConfigurator());
        defaultConfigurators.add(new JavaEnumConfigurator());
        defaultConfigurators.add(new JavaArrayConfigurator());
        defaultConfigurators.add(new JavaIOConfigurator());
        defaultConfigurators.add(new JavaSQLConfigurator());
        defaultConfigurators.add(new JavaXmlConfigurator());
        defaultConfigurators.add(new JavaLogConfigurator());

        for (ConvertConfigurator configurator : defaultConfigurators) {
            configurator.configure(this);
        }
        for (ConvertConfigurator configurator : project.getConvertConfigurators()) {
            configurator.configure(this);
        }
    }

    /**
     * Uses put, so a second converter for the same type and field replaces the first instead of
     * joining a list.
     */
    public void addFieldConverter(FieldConverter c) {
        fieldConverters.put(c.getType() + "." + c.getField(), c);
    }

    /**
     * Wraps a replacement code string in a CustomCodeFieldConverter.
     */
    public void addFieldConverter(String type, String field, String replacement) {
        addFieldConverter(new CustomCodeFieldConverter(type, field, replacement));
    }

    /**
     * Arrays share one set of converters under the ":Array." type, so an array's length field is
     * looked up as ":Array.length" whatever the element type. Returns null when nothing is
     * registered, and no accept check is made here.
     */
    public FieldConverter getFieldConverter(FieldAccessExpr n, Object arg, FieldInfo field, ConvertContext convertContext) {
        if (field.getDeclaringType().isArray()) {
            return fieldConverters.get(":Array." + field.getName());
        }
        String key = field.getDeclaringType().getName() + "." + field.getName();
        return fieldConverters.get(key);
    }

    /**
     * A null or "*" type, and likewise a null or "*" method, are stored under the null key. They
     * then match any type or any method in getMethodConverter.
     */
    public void addMethodConverter(MethodConverter c) {
        String type = c.getType();
        if (type != null) {
            if ("*".equals(type)) {
                type = null;
            }
        }
        String method = c.getMethod();
        if (method != null) {
            if ("*".equals(method)) {
                method = null;
            }
        }
        Map<String, List<MethodConverter>> byType = methodConvertersByNameAndType.get(type);
        if (byType == null) {
            byType = new HashMap<String, List<MethodConverter>>();
            methodConvertersByNameAndType.put(type, byType);
        }
        List<MethodConverter> byName = byType.get(method);
        if (byName == null) {
            byName = new ArrayList<MethodConverter>();
            byType.put(method, byName);
        }
        byName.add(c);
    }

    /**
     * The type goes through ClassTypeName before its name is taken, so the key has the same form
     * as the one getConstructorConverter reads from getTypeName().getName(). Null or "*" types go
     * under the null key and are tried for every constructor after the type-specific ones.
     */
    public void addConstructorConverter(ConstructorConverter c) {
        String type = c.getType();
        TypeName key = null;
        if (type != null) {
            if (!"*".equals(type)) {
                key = new ClassTypeName(type);
            }
        }
        List<ConstructorConverter> all = constructorConvertersByType.get(key == null ? null : key.getName());
        if (all == null) {
            all = new ArrayList<ConstructorConverter>();
            constructorConvertersByType.put(key == null ? null : key.getName(), all);
        }
        all.add(c);
    }

    /**
     * Walks the declaring type's hierarchy depth-first with an explicit stack. For each type it
     * tries converters registered for that exact method name, then that type's any-method
     * converters, and returns the first that accepts. Interfaces are pushed before the supertype,
     * so the supertype is popped next and the superclass chain is searched before a type's
     * interfaces. Converters registered under Object's name, then any-type converters, are the
     * final fallbacks; null means no rule applies.
     */
    public MethodConverter getMethodConverter(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        String methodName = n.getName();
        Stack<TypeInfo> classes = new Stack<TypeInfo>();
        Set<TypeInfo> visitedClasses = new HashSet<TypeInfo>();
        classes.push(method.getDeclaringType());
        while (!classes.isEmpty()) {
            TypeInfo t = classes.pop();
            visitedClasses.add(t);
            // An anonymous type with no type name cannot be looked up by name, so lookup aborts
            // with the enclosing declaration's type in the message.
            if (t == null || t.getTypeName() == null) {
                if (t instanceof AnonymousTypeInfo) {
                    throw new RuntimeException("Anonymous not supported in " + ((AnonymousTypeInfo) t).getDeclarationContext().getParentDeclarationContext().getTypeInfo());
                }
            }
            Map<String, List<MethodConverter>> byType = methodConvertersByNameAndType.get(t.getTypeName().getName());
            if (byType != null) {
                List<MethodConverter> byName = byType.get(methodName);
                if (byName != null) {
                    for (MethodConverter methodConverter : byName) {
                        if (methodConverter.accept(n, method, convertContext)) {
                            return methodConverter;
                        }
                    }
                }
                // The null inner key holds converters registered with method "*" for this type.
                byName = byType.get(null);
                if (byName != null) {
                    for (MethodConverter methodConverter : byName) {
                        if (methodConverter.accept(n, method, convertContext)) {
                            return methodConverter;
                        }
                    }
                }
            }
            // visitedClasses keeps an interface reached through two paths from being pushed again
            // once it has been processed.
            TypeInfo[] interfaces = t.getInterfaces();
            if (interfaces != null) {
                for (TypeInfo x : interfaces) {
                    if (x != null) {
                        if (!visitedClasses.contains(x)) {
                            classes.push(x);
                        }
                    }
                }
            }
            // Pushed last so it is popped first on the next iteration.
            if (t.getSuperType() != null) {
                if (!visitedClasses.contains(t.getSuperType())) {
                    classes.push(t.getSuperType());
                }
            }
        }
        if (!visitedClasses.contains(Object.class)) {
            Map<String, List<MethodConverter>> byType = methodConvertersByNameAndType.get(Object.class.getName());
            if (byType != null) {
                List<MethodConverter> byName = byType.get(methodName);
                if (byName != null) {
                    for (MethodConverter methodConverter : byName) {
                        if (methodConverter.accept(n, method, convertContext)) {
                            return methodConverter;
                        }
                    }
                }
                byName = byType.get(null);
                if (byName != null) {
                    for (MethodConverter methodConverter : byName) {
                        if (methodConverter.accept(n, method, convertContext)) {
                            return methodConverter;
                        }
                    }
                }
            }
        }

        // Converters registered with type "*": those for the exact method name come first, then
        // those that match any method on any type.
        Map<String, List<MethodConverter>> byType = methodConvertersByNameAndType.get(null);
        if (byType != null) {
            List<MethodConverter> byName = byType.get(methodName);
            if (byName != null) {
                for (MethodConverter methodConverter : byName) {
                    if (methodConverter.accept(n, method, convertContext)) {
                        return methodConverter;
                    }
                }
            }
            byName = byType.get(null);
            if (byName != null) {
                for (MethodConverter methodConverter : byName) {
                    if (methodConverter.accept(n, method, convertContext)) {
                        return methodConverter;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Used for this(...) and super(...) calls. The type-specific list is tried before the wildcard
     * list; the first accepting converter wins, and null is returned when none accepts.
     */
    public ConstructorConverter getConstructorConverter(ExplicitConstructorInvocationStmt n, ConstructorInfo constructor, ConvertContext convertContext) {
        List<ConstructorConverter> list = constructorConvertersByType.get(constructor.getDeclaringType().getTypeName().getName());
        if (list != null) {
            for (ConstructorConverter m : list) {
                if (m.accept(n, constructor, convertContext)) {
                    return m;
                }
            }
        }
        list = constructorConvertersByType.get(null);
        if (list != null) {
            for (ConstructorConverter m : list) {
                if (m.accept(n, constructor, convertContext)) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as the explicit-invocation overload but for new expressions; which accept
     * overload runs depends on the node's type.
     */
    public ConstructorConverter getConstructorConverter(ObjectCreationExpr n, ConstructorInfo constructor, ConvertContext convertContext) {
        List<ConstructorConverter> list = constructorConvertersByType.get(constructor.getDeclaringType().getTypeName().getName());
        if (list != null) {
            for (ConstructorConverter m : list) {
                if (m.accept(n, constructor, convertContext)) {
                    return m;
                }
            }
        }
        list = constructorConvertersByType.get(null);
        if (list != null) {
            for (ConstructorConverter m : list) {
                if (m.accept(n, constructor, convertContext)) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Tries exact-name converters first, then "*" converters, each in registration order. Returns
     * the first whose accept passes, or null, in which case convertTypeName falls back to
     * CodeStyle naming.
     */
    public TypeNameConverter getTypeNameConverter(TypeName typeName, ConvertContext convertContext) {
        List<TypeNameConverter> typeNameConverters = typeNamesMap.get(typeName.getName());
        if (typeNameConverters != null) {
            for (TypeNameConverter typeNameConverter : typeNameConverters) {
                if (typeNameConverter.accept(typeName, convertContext)) {
                    return typeNameConverter;
                }
            }
        }
        typeNameConverters = typeNamesMap.get(null);
        if (typeNameConverters != null) {
            for (TypeNameConverter typeNameConverter : typeNameConverters) {
                if (typeNameConverter.accept(typeName, convertContext)) {
                    return typeNameConverter;
                }
            }
        }
        return null;
    }

    /**
     * Several converters may share one name; they are tried in the order added, and "*" maps to
     * the null key.
     */
    public void addTypeNameConverter(String typeName, TypeNameConverter c) {
        if (typeName != null) {
            if (typeName.equals("*")) {
                typeName = null;
            }
        }

        List<TypeNameConverter> typeNameConverters = typeNamesMap.get(typeName);
        if (typeNameConverters == null) {
            typeNameConverters = new ArrayList<TypeNameConverter>();
            typeNamesMap.put(typeName, typeNameConverters);
        }
        typeNameConverters.add(c);
    }

    /**
     * The three methods below differ only in the TypeNameConverter subclass they register for the
     * target name.
     */
    public void addTypeNameConverter(String type, String name) {
        addTypeNameConverter(type, new TypeNameRenameConverter(name));
    }

    public void addTypeNameCustomConverter(String type, String name) {
        addTypeNameConverter(type, new TypeNameRenameCustomConverter(name));
    }

    public void addTypeNameErasureConverter(String type, String name) {
        addTypeNameConverter(type, new TypeNameRenameErasureConverter(name));
    }

    /**
     * Each element goes through convertTypeName(TypeName), so DefTypeName elements keep their
     * names here; the result has the same length and order.
     */
    public TypeName[] convertTypeNames(TypeName[] typeNames, ConvertContext convertContext) {
        TypeName[] converted = new TypeName[typeNames.length];
        for (int i = 0; i < converted.length; i++) {
            converted[i] = convertTypeName(typeNames[i], convertContext);
        }
        return converted;
    }

    /**
     * The elements' static type is DefTypeName, so the DefTypeName overload applies and each name
     * passes through CodeStyle.getVarTypeName.
     */
    public DefTypeName[] convertTypeNames(DefTypeName[] typeNames, ConvertContext convertContext) {
        DefTypeName[] converted = new DefTypeName[typeNames.length];
        for (int i = 0; i < converted.length; i++) {
            converted[i] = convertTypeName(typeNames[i], convertContext);
        }
        return converted;
    }

    /**
     * Type variables and definition names pass through unchanged here, but a wildcard "?" converts
     * as its first bound, so "? extends Number" renders as Number. Other kinds that are not class
     * names are returned as given.
     */
    public TypeName convertTypeName(TypeName javaType, ConvertContext convertContext) {
        if (javaType == null) {
            return null;
        }
        if (javaType instanceof VarTypeName) {
            return javaType;
        }

        if (javaType instanceof DefTypeName) {
            DefTypeName defType = ((DefTypeName) javaType);
            if (defType.getName().equals(DefTypeName.UNSPECIFIED_NAME) && defType.getBounds().length > 0) {
                return convertTypeName(defType.getBounds()[0], convertContext);
            }
            return defType;
        }

        String name = null;
        // A registered converter produces the whole result; only without one is the name split
        // into package and simple name.
        if (javaType instanceof ClassTypeName) {
            ClassTypeName ctype = ((ClassTypeName) javaType);
            String defaultName = ctype.getName();

            TypeNameConverter c = getTypeNameConverter(ctype, convertContext);
            if (c != null) {
                return c.convert(ctype, convertContext);
            }
            // For "a.b.C", i points at the last dot, giving package "a.b" and name "C". The result
            // is the CodeStyle package name for "a.b", a dot, and the CodeStyle type name for C in
            // that package. A name with no dot, or whose only dot is its first character, is
            // passed whole with a null package.
            int i = defaultName.lastIndexOf('.');
            if (i > 0) {
                String pck = defaultName.substring(0, i);
                String n = defaultName.substring(i + 1);
                name = convertTypePackageName(pck) + '.' + codeStyle.getTypeName(n, pck);
            } else {
                name = codeStyle.getTypeName(defaultName, null);
            }
            // Array dimensions are kept, and each generic argument is converted through the
            // DefTypeName overload.
            return new ClassTypeName(name, ctype.getArrayDimensions(), convertTypeNames(ctype.getVars(), convertContext));
        }
        return javaType;
    }

    /**
     * Chosen when the static type is DefTypeName; a DefTypeName reaching convertTypeName(TypeName)
     * is not renamed. Renames through getVarTypeName and converts bounds, lower bounds and value,
     * keeping array dimensions.
     */
    public DefTypeName convertTypeName(DefTypeName javaType, ConvertContext convertContext) {
        String name = codeStyle.getVarTypeName(javaType.getName());
        return new DefTypeName(
                name,
                convertTypeNames(javaType.getBounds(), convertContext),
                convertTypeNames(javaType.getLowerBounds(), convertContext),
                convertTypeName(javaType.getValue(), convertContext),
                javaType.getArrayDimensions()
        );
    }

    /**
     * Converts to the C# type name first, then renders it; null in gives null out.
     */
    public String javaTypeToString(TypeName typeName, ConvertContext convertContext) {
        if (typeName == null) {
            return null;
        }
        TypeName n = convertTypeName(typeName, convertContext);
        return csTypeToString(n, convertContext);
    }

    /**
     * Chosen when the static type is DefTypeName, so rendering goes through
     * csTypeToString(DefTypeName), which prints the bound value or the name without array
     * brackets.
     */
    public String javaTypeToString(DefTypeName typeName, ConvertContext convertContext) {
        if (typeName == null) {
            return null;
        }
        DefTypeName n = convertTypeName(typeName, convertContext);
        return csTypeToString(n, convertContext);
    }

    /**
     * Each name passes through the visitor's tryAddTypeUsing, and its return value is what gets
     * written.
     */
    public String csTypeToString(TypeName n, ConvertContext convertContext) {
        if (n instanceof ClassTypeName) {
            StringBuilder s = new StringBuilder();
            s.append(convertContext.getVisitor().tryAddTypeUsing(n.getName()));
            ClassTypeName c = (ClassTypeName) n;
            // Generic arguments print their value, or "object" when a variable has none, joined by
            // " , ". For a class List with one argument bound to String, one unbound, and one
            // array dimension, the text is List<String , object>[] before any change
            // tryAddTypeUsing makes.
            if (c.getVars() != null && c.getVars().length > 0) {
                s.append("<");
                boolean first = true;
                for (int i = 0; i < c.getVars().length; i++) {
                    DefTypeName templateName = c.getVar(i);
                    if (first) {
                        first = false;
                    } else {
                        s.append(" , ");
                    }
                    if (templateName.getValue() != null) {
                        s.append(csTypeToString(templateName.getValue(), convertContext));
                    } else {
                        s.append("object");
                    }
                }
                s.append(">");
            }
            for (int i = 0; i < n.getArrayDimensions(); i++) {
                s.append("[]");
            }
            return s.toString();
        }
        if (n instanceof VarTypeName) {
            VarTypeName v = (VarTypeName) n;
            StringBuilder s = new StringBuilder();
            String nname = v.getName();
            s.append(convertContext.getVisitor().tryAddTypeUsing(nname));
            for (int i = 0; i < n.getArrayDimensions(); i++) {
                s.append("[]");
            }
            return s.toString();
        }
        if (n instanceof DefTypeName) {
            DefTypeName v = (DefTypeName) n;
            StringBuilder s = new StringBuilder();
            String nname = v.getName();
            s.append(convertContext.getVisitor().tryAddTypeUsing(nname));
            for (int i = 0; i < n.getArrayDimensions(); i++) {
                s.append("[]");
            }
            return s.toString();
        }
        // Any other TypeName subclass is rejected.
        throw new IllegalArgumentException("Unsupported");
    }

    /**
     * A bound value takes precedence. Otherwise an unspecified name is replaced by its first
     * bound's name, and with no bounds the unspecified name itself is written. No array brackets
     * are appended here.
     */
    public String csTypeToString(DefTypeName v, ConvertContext convertContext) {
        if (v.getValue() != null) {
            return csTypeToString(v.getValue(), convertContext);
        }
        StringBuilder s = new StringBuilder();
        String nname = v.getName();
        if (nname.equals(DefTypeName.UNSPECIFIED_NAME)) {
            if (v.getBounds().length > 0) {
                nname = v.getBounds()[0].getName();
            }
        }
        s.append(convertContext.getVisitor().tryAddTypeUsing(nname));
        return s.toString();
    }

    /**
     * Package naming is left entirely to the project's CodeStyle.
     */
    public String convertTypePackageName(String pck) {
        return codeStyle.getPackageName(pck);
    }

    public String convertResourceSlashPath(String pck) {
        return codeStyle.getResourceSlashPath(pck);
    }

    /**
     * Registered per AST node class; several converters for one class are kept in registration
     * order.
     */
    public void addNodeConverter(Class clz, NodeConverter nodeConverter) {
        List<NodeConverter> list = nodeConverters.get(clz);
        if (list == null) {
            list = new ArrayList<NodeConverter>();
            nodeConverters.put(clz, list);
        }
        list.add(nodeConverter);
    }

    public void addNodeRewriter(Class clz, NodeRewriter nodeRewriter) {
        List<NodeRewriter> list = nodeRewriters.get(clz);
        if (list == null) {
            list = new ArrayList<NodeRewriter>();
            nodeRewriters.put(clz, list);
        }
        list.add(nodeRewriter);
    }

    /**
     * Nodes already marked as converted source or target are returned untouched, so a node is not
     * converted twice. A transform returning null makes this return null, and returning n itself
     * leaves the flags unset. Otherwise n is marked as source, the replacement as target, and the
     * replacement takes the parent n had before transform ran.
     */
    public Node convertNode(Node n, ConvertContext cc) {
        if (!n.isConvertedSource() && !n.isConvertedTarget()) {
            NodeConverter nodeConverter = getNodeConverter(n, cc);
            if (nodeConverter != null) {
                Node oldParent=n.getParent();
                Node transform = nodeConverter.transform(n, cc);
                if (transform == null) {
                    return null;
                }
                if (transform == n) {
                    return n;
                }
                n.setConvertedSource(true);
                transform.setConvertedTarget(true);
                transform.setParent(oldParent);
                return transform;
            }
        }
        return n;
    }

    /**
     * Only the first accepting rewriter writes the node, and true tells the caller the node was
     * handled. Marked nodes are skipped, as in convertNode.
     */
    public boolean rewriteNode(Node n, ConvertContext cc) {
        if (!n.isConvertedSource() && !n.isConvertedTarget()) {
            List<NodeRewriter> rewriters = getNodeRewriters(n, cc);
            if (rewriters.size() > 0) {
                n.getParent();
                rewriters.get(0).write(n, cc);
                return true;
            }
        }
        return false;
    }

    /**
     * Collects every accepting converter across the node's class hierarchy, ordered as
     * ClassUtils.getHierarchy yields the classes and then by registration order.
     */
    public List<NodeConverter> getNodeConverters(Node n, ConvertContext cc) {
        List<NodeConverter> all = new ArrayList<NodeConverter>();
        for (Class aClass : ClassUtils.getHierarchy(n.getClass(), true)) {
            List<NodeConverter> list = nodeConverters.get(aClass);
            if (list != null) {
                for (NodeConverter c : list) {
                    if (c.accept(n, cc)) {
                        all.add(c);
                    }
                }
            }
        }
        return all;
    }

    /**
     * Same traversal as getNodeConverters but stops at the first accepting converter; this is the
     * one convertNode uses.
     */
    public NodeConverter getNodeConverter(Node n, ConvertContext cc) {
        for (Class aClass : ClassUtils.getHierarchy(n.getClass(), true)) {
            List<NodeConverter> list = nodeConverters.get(aClass);
            if (list != null) {
                for (NodeConverter c : list) {
                    if (c.accept(n, cc)) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns every accepting rewriter in hierarchy order, then registration order; rewriteNode
     * uses only the first.
     */
    public List<NodeRewriter> getNodeRewriters(Node n, ConvertContext cc) {
        List<NodeRewriter> all = new ArrayList<NodeRewriter>();
        for (Class aClass : ClassUtils.getHierarchy(n.getClass(), true)) {
            List<NodeRewriter> list = nodeRewriters.get(aClass);
            if (list != null) {
                for (NodeRewriter c : list) {
                    if (c.accept(n, cc)) {
                        all.add(c);
                    }
                }
            }
        }
        return all;
    }
}
