/*
 * Registers on a ConvertManager the rules that turn Java reflection calls on Class, Field, Method,
 * Constructor, Modifier and AnnotatedElement into C# code that uses System.Type and
 * System.Reflection. configure runs the setup methods for each area. Each of them maps a Java type
 * name to its .NET type and adds converters keyed by type and method name. Simple cases rename a
 * call or turn it into a property read. The rest print C# text directly through the context's
 * SourcePrinter. Where .NET has no direct counterpart, a converter adds one of the helper
 * declarations held in this class's fields to the context's utility type and prints a call to it.
 * The getModifiers converters also declare Java-style modifier bit constants in that type, and the
 * helper bodies and the Modifier tests refer to those constants by name.
 */
package net.evdetix.j2cs.csharp.configurators;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.csharp.CSharpVisitor;
import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodNameConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodToGetAttributeConverter;
import net.evdetix.j2cs.csharp.model.CsFieldInfoDeclaration;
import net.evdetix.j2cs.csharp.model.CsMethodInfoDeclaration;
import net.evdetix.j2cs.csharp.model.CsModifier;
import net.evdetix.j2cs.csharp.model.CsParamInfo;
import net.evdetix.j2cs.csharp.model.CsTypeDeclaration;
import net.evdetix.j2cs.csharp.model.CsVarType;
import net.evdetix.j2cs.model.ClassTypeName;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.DefTypeName;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.model.TypeName;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.ImplicitVarArgArrayCreationExpr;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.project.ConvertConfigurator;

/**
 * The helper declarations are instance fields. The anonymous converters created in the configure
 * methods read them from this instance and hand the same objects to each utility type they add
 * members to.
 */
public class JavaReflectionConverters implements ConvertConfigurator {


    /**
     * C# helper for Class.getAnnotation and for AnnotatedElement.getAnnotation on a Class. It
     * reads the attributes of attrType declared on the type itself, since inherit is false, and
     * returns the first one, or null when the array is empty. The Class argument of the Java call
     * is passed straight through as attrType.
     */
    CsMethodInfoDeclaration GetTypeCustomAttribute = new CsMethodInfoDeclaration(
            "GetTypeCustomAttribute",
            CsModifier.PUBLIC | CsModifier.STATIC,
            false,
            new CsParamInfo[]{
                    new CsParamInfo("type", "System.Type"),
                    new CsParamInfo("attrType", "System.Type")
            },
            null,
            "System.Attribute", "object[] all=type.GetCustomAttributes(attrType, false);\n" +
            "return all.Length>0?(System.Attribute)all[0]:null;\n"
    );
    /**
     * Field counterpart of the type helper. It declares a type variable T tied to System.Attribute
     * and returns the first match cast to T, or default(T) when none is found. The
     * Field.getAnnotation converter prints T explicitly, because T occurs only in the return type
     * and C# cannot infer it from the arguments.
     */
    CsMethodInfoDeclaration GetFieldCustomAttribute = new CsMethodInfoDeclaration(
            "GetFieldCustomAttribute",
            CsModifier.PUBLIC | CsModifier.STATIC,
            false,
            new CsParamInfo[]{
                    new CsParamInfo("field", "System.Reflection.FieldInfo"),
                    new CsParamInfo("attrType", "System.Type")
            },
            new CsVarType[]{
                    new CsVarType("T", "System.Attribute")
            },
            "T", "object[] all=field.GetCustomAttributes(attrType, false);\n" +
            "return all.Length>0?(T)all[0]:default(T);\n"
    );
    /**
     * Sets only the PUBLIC, PRIVATE, STATIC and TRANSIENT bits, so any other modifier test on the
     * result is always false. A public field yields 0x1 and a private static one 0xA. TRANSIENT
     * stands for a [NonSerialized] field.
     */
    CsMethodInfoDeclaration GetFieldModifiers = new CsMethodInfoDeclaration(
            "GetFieldModifiers",
            CsModifier.PUBLIC | CsModifier.STATIC,
            false,
            new CsParamInfo[]{
                    new CsParamInfo("field", "System.Reflection.FieldInfo")
            },
            null,
            "int", "int m = 0;\n" +
            "if (field.IsPublic){\n" +
            "  m |= PUBLIC;\n" +
            "}\n" +
            "if (field.IsPrivate){\n" +
            "  m |= PRIVATE;\n" +
            "}\n" +
            "if (field.IsStatic){\n" +
            "  m |= STATIC;\n" +
            "}\n" +
            "if (field.IsNotSerialized){\n" +
            "  m |= TRANSIENT;\n" +
            "}\n" +
            "return m;\n"
    );
    /**
     * Same lookup as GetTypeCustomAttribute, applied to a MethodInfo. It returns the first
     * attribute of attrType declared directly on the method, or null, typed as System.Attribute.
     */
    CsMethodInfoDeclaration GetMethodCustomAttribute = new CsMethodInfoDeclaration(
            "GetMethodCustomAttribute",
            CsModifier.PUBLIC | CsModifier.STATIC,
            false,
            new CsParamInfo[]{
                    new CsParamInfo("method", "System.Reflection.MethodInfo"),
                    new CsParamInfo("attrType", "System.Type")
            },
            null,
            "System.Attribute", "object[] all=method.GetCustomAttributes(attrType, false);\n" +
            "return all.Length>0?(System.Attribute)all[0]:null;\n"
    );
    /**
     * Stands in for Method.getParameterTypes. .NET returns ParameterInfo objects, so the body
     * copies each one's ParameterType into a new array of equal length. A method without
     * parameters yields an empty array rather than null.
     */
    CsMethodInfoDeclaration GetMethodParameterTypes = new CsMethodInfoDeclaration(
            "GetMethodParameterTypes",
            CsModifier.PUBLIC | CsModifier.STATIC,
            false,
            new CsParamInfo[]{
                    new CsParamInfo("method", "System.Reflection.MethodInfo")
            },
            null,
            "System.Type[]",
            "System.Reflection.ParameterInfo[] p = method.GetParameters();\n" +
            "System.Type[] r=new System.Type[p.Length];\n" +
            "for (int i = 0; i < r.Length; i++)\n" +
            "{\n" +
            "    r[i]=p[i].ParameterType;\n" +
            "}\n" +
            "return r;"
    );
    /**
     * Only PUBLIC and PRIVATE can be set.
     */
    CsMethodInfoDeclaration GetConstructorModifiers = new CsMethodInfoDeclaration(
            "GetConstructorModifiers",
            CsModifier.PUBLIC | CsModifier.STATIC,
            false,
            new CsParamInfo[]{
                    new CsParamInfo("constr", "System.Reflection.ConstructorInfo")
            },
            null,
            "int",
            "int m = 0;\n" +
            "if (constr.IsPublic){\n" +
            "  m |= PUBLIC;\n" +
            "}\n" +
            "if (constr.IsPrivate){\n" +
            "  m |= PRIVATE;\n" +
            "}\n" +
            "return m;\n"
    );
    /**
     * Only PUBLIC, PRIVATE and STATIC can be set.
     */
    CsMethodInfoDeclaration GetMethodModifiers = new CsMethodInfoDeclaration(
            "GetMethodModifiers",
            CsModifier.PUBLIC | CsModifier.STATIC,
            false,
            new CsParamInfo[]{
                    new CsParamInfo("method", "System.Reflection.MethodInfo")
            },
            null,
            "int",
            "int m = 0;\n" +
            "if (method.IsPublic){\n" +
            "  m |= PUBLIC;\n" +
            "}\n" +
            "if (method.IsPrivate){\n" +
            "  m |= PRIVATE;\n" +
            "}\n" +
            "if (method.IsStatic){\n" +
            "  m |= STATIC;\n" +
            "}\n" +
            "return m;\n"
    );
    /**
     * Stands in for Class.getModifiers and sets only PUBLIC, ABSTRACT and INTERFACE. In .NET an
     * interface also reports IsAbstract, so a public interface gives 0x1|0x400|0x200 = 0x601. A
     * public abstract class gives 0x401.
     */
    CsMethodInfoDeclaration GetClassModifiers = new CsMethodInfoDeclaration(
            "GetClassModifiers",
            CsModifier.PUBLIC | CsModifier.STATIC,
            false,
            new CsParamInfo[]{
                    new CsParamInfo("type", "System.Type")
            },
            null,
            "int",
            "int m = 0;\n" +
            "if (type.IsPublic){\n" +
            "  m |= PUBLIC;\n" +
            "}\n" +
            "if (type.IsAbstract){\n" +
            "  m |= ABSTRACT;\n" +
            "}\n" +
            "if (type.IsInterface){\n" +
            "  m |= INTERFACE;\n" +
            "}\n" +
            "return m;\n"
    );


    @Override
    public void configure(ConvertManager c) {

        // Each setup method registers its own group of type-name erasures and method converters on
        // the same manager.
        configureClass(c);
        configureField(c);
        configureMethod(c);
        configureConstructor(c);
        configureModifier(c);

        // AccessibleObject.setAccessible has no converted form. The converter prints a C#
        // line-comment marker and then the default conversion of the call, so in the generated
        // code the call sits inside a comment.
        c.addMethodConverter(new MethodConverter(
                "java.lang.reflect.AccessibleObject",
                "setAccessible") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                convertContext.getPrinter().print("//");
                super.convert(n, method, convertContext);
            }
        });
    }

    /**
     * Maps java.lang.Class to System.Type. Renamed calls keep their receiver and arguments, so
     * cls.isInstance(o) becomes cls.IsInstanceOfType(o). MethodToGetAttributeConverter turns a
     * call into a read of the named property, without parentheses.
     */
    public void configureClass(ConvertManager c) {
        //type name erasure

        c.addTypeNameErasureConverter(
                "java.lang.Class",
                "System.Type");

        //method name conversion

        c.addMethodConverter(new MethodNameConverter(
                "java.lang.Class",
                "isInstance",
                "IsInstanceOfType"));
        c.addMethodConverter(new MethodNameConverter(
                "java.lang.Class",
                "getComponentType",
                "GetElementType"));

        // Class.forName is renamed to GetType. The string argument is passed unchanged to the .NET
        // lookup.
        c.addMethodConverter(new MethodNameConverter(
                "java.lang.Class",
                "forName",
                "GetType"));

        //method to attribute

        c.addMethodConverter(new MethodToGetAttributeConverter(
                "java.lang.Class",
                "getName",
                "FullName"));

        // getSimpleName maps to Name and getName to FullName, so a type's namespace-qualified name
        // and its bare name keep their Java roles.
        c.addMethodConverter(new MethodToGetAttributeConverter(
                "java.lang.Class",
                "getSimpleName",
                "Name"));

        c.addMethodConverter(new MethodToGetAttributeConverter(
                "java.lang.Class",
                "isArray",
                "IsArray"));

        c.addMethodConverter(new MethodToGetAttributeConverter(
                "java.lang.Class",
                "isPrimitive",
                "IsPrimitive"));

        c.addMethodConverter(new MethodToGetAttributeConverter(
                "java.lang.Class",
                "isInterface",
                "IsInterface"));

        // getSuperclass becomes the BaseType property. Both return the direct base of the class.
        c.addMethodConverter(new MethodToGetAttributeConverter(
                "java.lang.Class",
                "getSuperclass",
                "BaseType"));

        c.addMethodConverter(new MethodConverter(
                "java.lang.Class",
                "getDeclaredFields") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // When the call has no receiver expression, GetFields(...) is printed on its own,
                // without a leading dot.
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                    printer.print(".");
                }
                // Like Java, lists the public and non-public, static and instance fields declared
                // in this type only.
                printer.print("GetFields(System.Reflection.BindingFlags.Public|System.Reflection.BindingFlags.NonPublic|System.Reflection.BindingFlags.Static|System.Reflection.BindingFlags.Instance|System.Reflection.BindingFlags.DeclaredOnly)");
            }
        });
        c.addMethodConverter(new MethodConverter(
                "java.lang.Class",
                "getDeclaredMethods") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                    printer.print(".");
                }
                // Same members as getDeclaredFields lists, as methods.
                printer.print("GetMethods(System.Reflection.BindingFlags.Public|System.Reflection.BindingFlags.NonPublic|System.Reflection.BindingFlags.Static|System.Reflection.BindingFlags.Instance|System.Reflection.BindingFlags.DeclaredOnly)");
            }
        });

        // For getDeclaredField the flags let GetField find private and static fields by name.
        // DeclaredOnly is absent here, so the lookup is not limited to the declared type the way
        // getDeclaredFields is.
        c.addMethodConverter(new MethodConverter(
                "java.lang.Class",
                "getDeclaredField") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                    printer.print(".");
                }
                printer.print("GetField(");
                // Only the first argument, the field name, is printed. Default contributes no bit,
                // so the effective flag set is Public|NonPublic|Static|Instance.
                convertContext.visit(n.getArgs().get(0));
                printer.print(", ");
                printer.print("System.Reflection.BindingFlags.Default");
                printer.print("|System.Reflection.BindingFlags.Public");
                printer.print("|System.Reflection.BindingFlags.NonPublic");
                printer.print("|System.Reflection.BindingFlags.Static");
                printer.print("|System.Reflection.BindingFlags.Instance");
                printer.print(")");
            }
        });

        c.addMethodConverter(new MethodConverter(
                "java.lang.Class",
                "getDeclaredMethod") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                    printer.print(".");
                }
                // The parameter types pick the overload, as in Java: a Class[] argument is passed
                // as it is, and Class arguments given one by one are gathered into a Type array.
                printer.print("GetMethod(");
                // The method name comes first, then the same flag set that getDeclaredField uses.
                convertContext.visit(n.getArgs().get(0));
                printer.print(", ");
                printer.print("System.Reflection.BindingFlags.Default");
                printer.print("|System.Reflection.BindingFlags.Public");
                printer.print("|System.Reflection.BindingFlags.NonPublic");
                printer.print("|System.Reflection.BindingFlags.Static");
                printer.print("|System.Reflection.BindingFlags.Instance");
                // The null binder and the trailing null modifiers array select the GetMethod
                // overload that takes a name, BindingFlags, Binder, Type[] and
                // ParameterModifier[]. That overload is the one that accepts explicit parameter
                // types.
                printer.print(", null, ");
                // Class arguments given one by one arrive as an ImplicitVarArgArrayCreationExpr,
                // which prints as a bare list, so an array creation is printed around it. For
                // example, getDeclaredMethod("f", a, b) gives GetMethod("f", flags, null, new
                // System.Type[]{a, b}, null).
                if (n.getArgs().get(1) instanceof ImplicitVarArgArrayCreationExpr) {
                    printer.print("new System.Type[]{");
                    convertContext.visit(n.getArgs().get(1));
                    printer.print("}");
                } else {
                    convertContext.visit(n.getArgs().get(1));
                }
                printer.print(", null)");
            }
        });

        // Class.newInstance becomes System.Activator.CreateInstance on the receiver, with a cast
        // to the type the surrounding code expects when that type is known.
        c.addMethodConverter(new MethodConverter(
                "java.lang.Class",
                "newInstance") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                CSharpVisitor visitor = convertContext.getVisitor();
                SourcePrinter printer = convertContext.getPrinter();
                TypeManager typeManager = convertContext.getTypeManager();
                ConvertManager convertManager = convertContext.getConvertManager();
                // Asks the type manager for the type expected at the call site, passing the Object
                // type. When that yields null, it falls back to the type of the call expression
                // itself.
                TypeInfo typeOf = typeManager.getExpectedType(n, typeManager.getType(TypeManager.OBJECT), convertContext.getDeclarationContext());
                if (typeOf == null) {
                    typeOf = typeManager.getType(n, convertContext.getDeclarationContext());
                }
                // No cast is printed for Object, since CreateInstance already returns object. With
                // an expected type Foo and no inferred type arguments, Foo f = c.newInstance()
                // prints (Foo)System.Activator.CreateInstance(c).
                if (!TypeManager.OBJECT.equals(typeOf.getTypeName())) {
                    printer.print("(");
                    visitor.visit(typeOf, n, convertContext.getVisitorArg());
                    printer.print(")");
                }
                printer.print("System.Activator.CreateInstance");

                // Type arguments inferred for the call are printed as a generic argument list,
                // each one converted by javaTypeToString and separated by commas, for example <A,
                // B>. When there are none, the list is omitted entirely.
                TypeInfo[] methodTypeInference = typeManager.getMethodActualTypes(n, convertContext.getDeclarationContext()).getTemplateTypes();
                if (methodTypeInference.length > 0) {
                    printer.print("<");
                    for (int i = 0; i < methodTypeInference.length; i++) {
                        if (i > 0) {
                            printer.print(", ");
                        }
                        TypeInfo info = methodTypeInference[i];
                        String s = convertManager.javaTypeToString(info.getTypeName(), convertContext);
                        printer.print(s);
                    }
                    printer.print(">");
                }
                printer.print("(");
                // The receiver is printed as the only argument with no null check, so the Java
                // call needs an explicit Class receiver expression.
                n.getScope().accept(convertContext);
                printer.print(")");
            }
        });
        c.addMethodConverter(new MethodConverter(
                "java.lang.Class",
                "getAnnotation") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // The helper returns System.Attribute: it is cast to the T of the Class<T>
                // argument, and the cast is enclosed so that a member read can follow.
                TypeInfo argType = convertContext.getTypeManager().getType(n.getArgs().get(0), convertContext.getDeclarationContext());
                // The outer parenthesis encloses the whole cast and is closed by the final "))"
                // after the argument list. The inner one encloses the target type.
                printer.print("((");
                // Expects the argument to be typed as a ClassTypeName. The actual value of its
                // first type variable is the T of Class<T>, so an argument of type Class<Foo>
                // gives (Foo) before the helper call.
                convertContext.getVisitor().visit(((ClassTypeName) argType.getTypeName()).getVar(0).getActualValue(), n, convertContext.getVisitorArg());
                printer.print(")");
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                // Adding the helper to the utility type makes the generated code declare it. The
                // call is then qualified with the utility type's name when that name is not null,
                // or printed bare otherwise.
                utilCsTypeDeclaration.addMember(GetTypeCustomAttribute);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(GetTypeCustomAttribute.getName());
                printer.print("(");
                // The receiver fills the helper's first parameter, the Type whose attributes are
                // read. With no receiver, this is passed in its place.
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                } else {
                    printer.print("this");
                }
                // Each Java argument follows after a comma, so the Class argument lands in
                // attrType. A call on c with argument k prints ((Foo)U.GetTypeCustomAttribute(c,
                // k)) when the utility type is named U.
                for (Expression a : n.getArgs()) {
                    printer.print(", ");
                    a.accept(convertContext);
                }
                printer.print("))");
            }
        });

        // Dispatches on the receiver's static type to one of the three helpers. Any other
        // AnnotatedElement, such as a Constructor, makes the conversion fail with
        // IllegalArgumentException.
        c.addMethodConverter(new MethodConverter(
                "java.lang.reflect.AnnotatedElement",
                "getAnnotation") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                CSharpVisitor visitor = convertContext.getVisitor();
                SourcePrinter printer = convertContext.getPrinter();
                TypeInfo typeOf = convertContext.getTypeManager().getType(n.getScope(), convertContext.getDeclarationContext());
                CsMethodInfoDeclaration csMethod = null;
                if (typeOf.getName().equals("java.lang.Class")) {
                    csMethod = GetTypeCustomAttribute;
                } else if (typeOf.getName().equals("java.lang.reflect.Method")) {
                    csMethod = GetMethodCustomAttribute;
                } else if (typeOf.getName().equals("java.lang.reflect.Field")) {
                    csMethod = GetFieldCustomAttribute;
                } else {
                    throw new IllegalArgumentException("Unsupported");
                }
                TypeInfo argType = convertContext.getTypeManager().getType(n.getArgs().get(0), convertContext.getDeclarationContext());
                // A cast is added only when the argument is typed Class<T> and T is something
                // other than Object. A Class<Object> argument, or one not typed Class, leaves the
                // helper's own return type in place.
                if (argType.getName().equals("java.lang.Class")) {
                    ClassTypeName ctn = (ClassTypeName) argType.getTypeName();
                    DefTypeName var = ctn.getVar(0);
                    TypeName actualValue = var.getActualValue();
                    if (!actualValue.getName().equals("java.lang.Object")) {
                        printer.print("(");
                        visitor.visit(actualValue, n, convertContext.getVisitorArg());
                        printer.print(")");
                    }
                }

                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                // Only the chosen helper is added to the utility type, so the generated code
                // declares just the helpers it actually calls.
                utilCsTypeDeclaration.addMember(csMethod);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(csMethod.getName());
                printer.print("(");
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                } else {
                    printer.print("this");
                }
                for (Expression a : n.getArgs()) {
                    printer.print(", ");
                    a.accept(convertContext);
                }
                // The receiver and the arguments are printed the same way as in the Class-only
                // converter. Here, though, the cast and the call are not wrapped in an extra pair
                // of parentheses.
                printer.print(")");
            }
        });
        c.addMethodConverter(new MethodConverter(
                "java.lang.Class",
                "getModifiers") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // Declares the modifier constants in the utility type, because the helper body
                // reads PUBLIC, ABSTRACT and INTERFACE by bare name and compiles only alongside
                // them.
                configureModifiers(convertContext);
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(GetClassModifiers);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(GetClassModifiers.getName());
                printer.print("(");
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                } else {
                    printer.print("this");
                }
                printer.print(")");
            }
        });

    }

    /**
     * Maps Field to FieldInfo. get and set keep their receiver and arguments and are only renamed,
     * so f.get(o) becomes f.GetValue(o) and f.set(o, v) becomes f.SetValue(o, v).
     */
    public void configureField(ConvertManager c) {
        //type name erasure

        c.addTypeNameErasureConverter(
                "java.lang.reflect.Field",
                "System.Reflection.FieldInfo");

        //method to attribute

        c.addMethodConverter(new MethodToGetAttributeConverter(
                "java.lang.reflect.Field",
                "getDeclaringClass",
                "DeclaringType"));

        // getName and getDeclaringClass become the Name and DeclaringType properties of FieldInfo.
        c.addMethodConverter(new MethodToGetAttributeConverter(
                "java.lang.reflect.Field",
                "getName",
                "Name"));
        // Field.getAnnotation calls the generic helper with the annotation type as an explicit
        // type argument between angle brackets.
        c.addMethodConverter(new MethodConverter(
                "java.lang.reflect.Field",
                "getAnnotation") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                CSharpVisitor visitor = convertContext.getVisitor();
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(GetFieldCustomAttribute);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(GetFieldCustomAttribute.getName());

                printer.print("<");

                // The first argument must be typed Class<X>. X, read through getValue and resolved
                // by the type manager, fills T. For example, f.getAnnotation(k) with k typed
                // Class<Foo> prints GetFieldCustomAttribute<Foo>(f, k). Any other argument type
                // fails with IllegalArgumentException.
                TypeInfo typeOf = convertContext.getTypeManager().getType(n.getArgs().get(0), convertContext.getDeclarationContext());
                TypeName supposedClassType = typeOf.getTypeName();
                if (supposedClassType.getName().equals("java.lang.Class")) {
                    TypeName typeName = ((ClassTypeName) (supposedClassType)).getVar(0).getValue();
                    visitor.visit(convertContext.getTypeManager().getType(typeName), n, convertContext.getVisitorArg());
                } else {
                    throw new IllegalArgumentException("Expected Class Type");
                }

                printer.print(">");
                printer.print("(");
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                } else {
                    printer.print("this");
                }
                // The Class argument is printed again after the receiver to fill attrType. The
                // same type therefore both picks T and filters GetCustomAttributes.
                for (Expression a : n.getArgs()) {
                    printer.print(", ");
                    a.accept(convertContext);
                }
                printer.print(")");
            }
        });

        c.addMethodConverter(new MethodConverter(
                "java.lang.reflect.Field",
                "getModifiers") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // Declares the modifier constants before the helper is used, since
                // GetFieldModifiers sets PUBLIC, PRIVATE, STATIC and TRANSIENT by name.
                configureModifiers(convertContext);
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(GetFieldModifiers);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                // For a private static field the printed call returns 0xA at run time, and a
                // following Modifier.isStatic test on it masks bit 0x8 and yields true.
                printer.print(GetFieldModifiers.getName());
                printer.print("(");
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                } else {
                    printer.print("this");
                }
                printer.print(")");
            }
        });
        //method name conversion

        c.addMethodConverter(new MethodNameConverter(
                "java.lang.reflect.Field",
                "get",
                "GetValue"));
        c.addMethodConverter(new MethodNameConverter(
                "java.lang.reflect.Field",
                "set",
                "SetValue"));
    }

    /**
     * Maps Method to MethodInfo. getReturnType, getName and getDeclaringClass become reads of the
     * ReturnType, Name and DeclaringType properties.
     */
    public void configureMethod(ConvertManager c) {
        //type name erasure

        c.addTypeNameErasureConverter(
                "java.lang.reflect.Method",
                "System.Reflection.MethodInfo");

        //method to attribute

        c.addMethodConverter(new MethodToGetAttributeConverter(
                "java.lang.reflect.Method",
                "getReturnType",
                "ReturnType"));

        c.addMethodConverter(new MethodToGetAttributeConverter(
                "java.lang.reflect.Method",
                "getName",
                "Name"));

        c.addMethodConverter(new MethodToGetAttributeConverter(
                "java.lang.reflect.Method",
                "getDeclaringClass",
                "DeclaringType"));

        // .NET has no parameter count property, so the converter prints GetParameters().Length.
        // The dot is printed only when visitScope returns true.
        c.addMethodConverter(new MethodConverter(
                "java.lang.reflect.Method",
                "getParameterCount") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                if (visitScope(n, method, convertContext)) {
                    convertContext.getPrinter().print(".");
                }
                convertContext.getPrinter().print("GetParameters().Length");
            }
        });
        c.addMethodConverter(new MethodConverter(
                "java.lang.reflect.Method",
                "getParameterTypes") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                // The helper is added to the utility type before the call to it is printed,
                // following the same pattern as the other helper-based converters.
                utilCsTypeDeclaration.addMember(GetMethodParameterTypes);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(GetMethodParameterTypes.getName());
                printer.print("(");
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                } else {
                    printer.print("this");
                }
                // getParameterTypes takes no Java arguments, so normally only the receiver is
                // passed. The null check covers a call node that has no argument list.
                if (n.getArgs() != null) {
                    for (Expression a : n.getArgs()) {
                        printer.print(", ");
                        a.accept(convertContext);
                    }
                }
                printer.print(")");
            }

        });
        c.addMethodConverter(new MethodConverter(
                "java.lang.reflect.Method",
                "getModifiers") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // The constants must exist in the utility type because GetMethodModifiers sets
                // PUBLIC, PRIVATE and STATIC by name.
                configureModifiers(convertContext);
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(GetMethodModifiers);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(GetMethodModifiers.getName());
                printer.print("(");
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                } else {
                    printer.print("this");
                }
                printer.print(")");
            }
        });

        // Method.invoke keeps the base conversion unchanged, with the inherited noVarArg flag set.
        // The flag is set in an instance initializer because an anonymous subclass cannot declare
        // its own constructor.
        c.addMethodConverter(new MethodConverter(
                "java.lang.reflect.Method",
                "invoke") {
            {
                noVarArg = true;
            }
        });

        // Method.getAnnotation prints no cast, so the result keeps the System.Attribute type that
        // the helper returns.
        c.addMethodConverter(new MethodConverter(
                "java.lang.reflect.Method",
                "getAnnotation") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(GetMethodCustomAttribute);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(GetMethodCustomAttribute.getName());
                printer.print("(");
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                } else {
                    printer.print("this");
                }
                for (Expression a : n.getArgs()) {
                    printer.print(", ");
                    a.accept(convertContext);
                }
                printer.print(")");
            }
        });
    }

    /**
     * Maps Constructor to ConstructorInfo.
     */
    public void configureConstructor(ConvertManager c) {
        //type name erasure

        c.addTypeNameErasureConverter(
                "java.lang.reflect.Constructor",
                "System.Reflection.ConstructorInfo");
        // Constructor.newInstance is renamed to Invoke and keeps its receiver and arguments.
        c.addMethodConverter(new MethodNameConverter(
                "java.lang.reflect.Constructor",
                "newInstance",
                "Invoke"
        ));
        c.addMethodConverter(new MethodConverter(
                "java.lang.reflect.Constructor",
                "getModifiers") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // GetConstructorModifiers sets PUBLIC and PRIVATE by name, so the constants are
                // declared in the utility type first.
                configureModifiers(convertContext);
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(GetConstructorModifiers);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(GetConstructorModifiers.getName());
                printer.print("(");
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                } else {
                    printer.print("this");
                }
                printer.print(")");
            }
        });

    }

    /**
     * Each Modifier.isX(m) test becomes a bitwise test of m against the constant named in the
     * converter's second argument.
     */
    public void configureModifier(ConvertManager c) {
        //type name erasure

        c.addTypeNameErasureConverter(
                "",
                "System.Reflection.ConstructorInfo");
        // isTransient tests TRANSIENT, the bit that GetFieldModifiers sets for a field marked not
        // serialized.
        c.addMethodConverter(new ReflectModifierMethodTesterConverter(
                "isTransient", "TRANSIENT"
        ));
        c.addMethodConverter(new ReflectModifierMethodTesterConverter(
                "isStatic", "STATIC"
        ));
        c.addMethodConverter(new ReflectModifierMethodTesterConverter(
                "isPublic", "PUBLIC"
        ));
        c.addMethodConverter(new ReflectModifierMethodTesterConverter(
                "isPrivate", "PRIVATE"
        ));
        // isAbstract tests ABSTRACT, which GetClassModifiers sets from IsAbstract. In .NET that
        // property is also true for interfaces.
        c.addMethodConverter(new ReflectModifierMethodTesterConverter(
                "isAbstract", "ABSTRACT"
        ));
    }

    /**
     * Converts one static java.lang.reflect.Modifier test by masking its first argument, a
     * modifier int, with a named constant of the utility type. Modifier.isStatic(f.getModifiers())
     * prints (((U.GetFieldModifiers(f)) & U.STATIC) != 0) when the utility type is named U. When
     * the name is null, the U. prefix is dropped.
     */
    private static class ReflectModifierMethodTesterConverter extends MethodConverter {
        /**
         * Name of the constant in the utility type, printed as it stands after the & operator.
         */
        private String field;

        public ReflectModifierMethodTesterConverter(String method, String field) {
            super(
                    "java.lang.reflect.Modifier", method
            );
            this.field = field;
        }

        @Override
        public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
            SourcePrinter printer = convertContext.getPrinter();
            CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
            String csTypeName = utilCsTypeDeclaration.getName();
            // Three parentheses are opened. The first encloses the whole test. The second encloses
            // the masked value, which is required because in C# != binds tighter than &. The third
            // encloses the argument, so that an operator inside it cannot bind to &.
            printer.print("(((");
            n.getArgs().get(0).accept(convertContext);
            printer.print(") & " + (csTypeName != null ? csTypeName + "." : "") + field + ") != 0)");
        }

    }

    /**
     * Adds the modifier bits to the utility type as public const ints. The values match the ones
     * java.lang.reflect.Modifier uses for the same names, with SEALED at Java's FINAL bit, so a
     * masked test reads the same bit in both. Each getModifiers converter calls this method while
     * converting a call.
     */
    private void configureModifiers(ConvertContext convertContext) {
        CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();

        utilCsTypeDeclaration.addMember(new CsFieldInfoDeclaration(
                "PUBLIC", "int", CsModifier.PUBLIC | CsModifier.CONST, "0x00000001"
        ));
        utilCsTypeDeclaration.addMember(new CsFieldInfoDeclaration(
                "PRIVATE", "int", CsModifier.PUBLIC | CsModifier.CONST, "0x00000002"
        ));
        utilCsTypeDeclaration.addMember(new CsFieldInfoDeclaration(
                "PROTECTED", "int", CsModifier.PUBLIC | CsModifier.CONST, "0x00000004"
        ));
        utilCsTypeDeclaration.addMember(new CsFieldInfoDeclaration(
                "STATIC", "int", CsModifier.PUBLIC | CsModifier.CONST, "0x00000008"
        ));
        utilCsTypeDeclaration.addMember(new CsFieldInfoDeclaration(
                "SEALED", "int", CsModifier.PUBLIC | CsModifier.CONST, "0x00000010"
        ));
        // 0x80 is the bit Java uses for transient. GetFieldModifiers sets it for a field marked
        // not serialized.
        utilCsTypeDeclaration.addMember(new CsFieldInfoDeclaration(
                "TRANSIENT", "int", CsModifier.PUBLIC | CsModifier.CONST, "0x00000080"
        ));
        utilCsTypeDeclaration.addMember(new CsFieldInfoDeclaration(
                "INTERFACE", "int", CsModifier.PUBLIC | CsModifier.CONST, "0x00000200"
        ));
        utilCsTypeDeclaration.addMember(new CsFieldInfoDeclaration(
                "ABSTRACT", "int", CsModifier.PUBLIC | CsModifier.CONST, "0x00000400"
        ));
    }
}
