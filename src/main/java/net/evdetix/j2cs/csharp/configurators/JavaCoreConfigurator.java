/*
 * Registers, on a ConvertManager, how core Java library types, fields and methods become C# text.
 * The mappings are type-name pairs, field replacement strings, and method converters. Some
 * converters are anonymous subclasses that write C# straight to the context's printer. configure
 * first runs the three init helpers and then adds the boxed-number handling. The Math.random,
 * Objects.hashCode and Objects.equals converters each add static helper members to the context's
 * util type declaration. They then print a call to that helper, qualified by the util type's name
 * when it has one.
 */
package net.evdetix.j2cs.csharp.configurators;


import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.CSharpVisitor;
import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.csharp.converters.FieldConverter;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodNameConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodToGetAttributeConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodToSetAttributeConverter;
import net.evdetix.j2cs.csharp.converters.methods.StaticMethodRewriteConverter;
import net.evdetix.j2cs.csharp.converters.nodes.IntToChar;
import net.evdetix.j2cs.csharp.converters.nodes.Unboxer;
import net.evdetix.j2cs.csharp.model.CsFieldInfoDeclaration;
import net.evdetix.j2cs.csharp.model.CsMethodInfoDeclaration;
import net.evdetix.j2cs.csharp.model.CsModifier;
import net.evdetix.j2cs.csharp.model.CsParamInfo;
import net.evdetix.j2cs.csharp.model.CsTypeDeclaration;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.FieldInfo;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.FieldAccessExpr;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.parser.ast.expr.SuperExpr;
import net.evdetix.j2cs.project.ConvertConfigurator;

public class JavaCoreConfigurator implements ConvertConfigurator {

    public JavaCoreConfigurator() {
    }

    public void configure(ConvertManager c) {
        initFieldConverters(c);
        initMethodConverters(c);
        initTypeMap(c);

        c.addNodeConverter(Expression.class, new IntToChar()
        );

        // A Java wrapper reference can hold null, so each wrapper maps to the nullable C# value
        // type; for example, java.lang.Integer is written as int?.
        c.addTypeNameConverter("java.lang.Double", "double?");
        c.addTypeNameConverter("java.lang.Float", "float?");
        c.addTypeNameConverter("java.lang.Short", "short?");
        c.addTypeNameConverter("java.lang.Integer", "int?");
        c.addTypeNameConverter("java.lang.Byte", "byte?");
        c.addTypeNameConverter("java.lang.Long", "long?");
        c.addTypeNameConverter("java.lang.Boolean", "bool?");

        // Each Unboxer pairs a wrapper type with the Java method that unboxes it, so that wrapper
        // and method-name pair is what identifies an unboxing for that type.
        c.addNodeConverter(Expression.class, new Unboxer("java.lang.Long", "longValue"));
        c.addNodeConverter(Expression.class, new Unboxer("java.lang.Integer", "intValue"));
        c.addNodeConverter(Expression.class, new Unboxer("java.lang.Double", "doubleValue"));
        c.addNodeConverter(Expression.class, new Unboxer("java.lang.Float", "floatValue"));
        c.addNodeConverter(Expression.class, new Unboxer("java.lang.Short", "shortValue"));
        c.addNodeConverter(Expression.class, new Unboxer("java.lang.Byte", "byteValue"));
        c.addNodeConverter(Expression.class, new Unboxer("java.lang.Boolean", "booleanValue"));

        // Explicit unboxing calls such as intValue are tied to Value, the property that reads a C#
        // nullable's underlying value. Class.isEnum is tied to IsEnum, the matching member of
        // System.Type, which getClass maps to through GetType.
        c.addMethodConverter(new MethodToGetAttributeConverter("java.lang.Long", "longValue", "Value"));
        c.addMethodConverter(new MethodToGetAttributeConverter("java.lang.Integer", "intValue", "Value"));
        c.addMethodConverter(new MethodToGetAttributeConverter("java.lang.Double", "doubleValue", "Value"));
        c.addMethodConverter(new MethodToGetAttributeConverter("java.lang.Float", "floatValue", "Value"));
        c.addMethodConverter(new MethodToGetAttributeConverter("java.lang.Short", "shortValue", "Value"));
        c.addMethodConverter(new MethodToGetAttributeConverter("java.lang.Byte", "byteValue", "Value"));
        c.addMethodConverter(new MethodToGetAttributeConverter("java.lang.Boolean", "booleanValue", "Value"));
        c.addMethodConverter(new MethodToGetAttributeConverter("java.lang.Class", "isEnum", "IsEnum"));
    }

    private void initMethodConverters(ConvertManager c) {
        // set and get are paired with Value, the property of System.Threading.ThreadLocal that the
        // type map below assigns to java.lang.ThreadLocal.
        c.addMethodConverter(new MethodToSetAttributeConverter("java.lang.ThreadLocal", "set", "Value"));
        c.addMethodConverter(new MethodToGetAttributeConverter("java.lang.ThreadLocal", "get", "Value"));
        // Each of these static calls is rewritten to the fully qualified C# method given. Both
        // parseBoolean and valueOf end up at System.Convert.ToBoolean.
        c.addMethodConverter(new StaticMethodRewriteConverter("java.lang.Boolean", "parseBoolean", "System.Convert.ToBoolean"));
        c.addMethodConverter(new StaticMethodRewriteConverter("java.lang.Boolean", "valueOf", "System.Convert.ToBoolean"));
        c.addMethodConverter(new StaticMethodRewriteConverter("java.lang.Character", "isLetter", "char.IsLetter"));
        c.addMethodConverter(new StaticMethodRewriteConverter("java.lang.Character", "isDigit", "char.IsDigit"));
        c.addMethodConverter(new StaticMethodRewriteConverter("java.lang.Character", "isUpperCase", "char.IsUpper"));
        c.addMethodConverter(new StaticMethodRewriteConverter("java.lang.Character", "isLowerCase", "char.IsLower"));
        c.addMethodConverter(new StaticMethodRewriteConverter("java.lang.Character", "toUpperCase", "char.ToUpper"));
        c.addMethodConverter(new StaticMethodRewriteConverter("java.lang.Character", "toLowerCase", "char.ToLower"));
        c.addMethodConverter(new StaticMethodRewriteConverter("java.lang.Character", "isWhitespace", "char.IsWhiteSpace"));
        c.addMethodConverter(new StaticMethodRewriteConverter("java.lang.Character", "isDigit", "char.IsDigit"));
        c.addMethodConverter(new StaticMethodRewriteConverter("java.lang.Character", "isLetterOrDigit", "char.IsLetterOrDigit"));
        // RuntimeHelpers.GetHashCode hashes by object identity and ignores any GetHashCode
        // override, as identityHashCode ignores hashCode overrides.
        c.addMethodConverter(new StaticMethodRewriteConverter("java.lang.System", "identityHashCode", "System.Runtime.CompilerServices.RuntimeHelpers.GetHashCode"));

        c.addMethodConverter(new MethodConverter("java.lang.Class", "cast") {

            @Override
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                return super.accept(n, method, convertContext);
            }

            // The output places the casted value first and the Class receiver, emitted through
            // visitScope, second. So clazz.cast(obj) is printed as
            // System.Convert.ChangeType(obj,clazz).
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                convertContext.visit("System.Convert.ChangeType(");
                convertContext.visit(n.getArgs().get(0));
                convertContext.visit(",");
                visitScope(n, method, convertContext);
                convertContext.visit(")");
            }
        });

        // The argument list is passed through unchanged. The five-argument System.Array.Copy takes
        // source, source index, destination, destination index and length, the same order as
        // System.arraycopy.
        c.addMethodConverter(new MethodConverter("java.lang.System", "arraycopy") {

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                convertContext.getPrinter().print("System.Array.Copy");
                convertContext.getVisitor().visitArguments(n.getArgs(), convertContext.getVisitorArg());
            }
        });


        c.addMethodConverter(new MethodConverter("java.lang.System", "currentTimeMillis") {

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // Java counts milliseconds since the Unix epoch in UTC.
                convertContext.getPrinter().print("System.DateTimeOffset.UtcNow.ToUnixTimeMilliseconds()");
            }
        });

        // getClass, hashCode and finalize keep their call shape and only take the C# member names
        // given.
        c.addMethodConverter(new MethodNameConverter("java.lang.Object", "getClass", "GetType"));
        c.addMethodConverter(new MethodNameConverter("java.lang.Object", "clone", "MemberwiseClone") {

            // Only a no-argument clone called through super is accepted. A plain clone() and
            // x.clone() both return false here. MemberwiseClone is a protected member of
            // System.Object, so the call through the superclass receiver is the form that maps
            // onto it.
            @Override
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // A null argument list and an empty one both count as no arguments.
                if (n.getArgs() != null && n.getArgs().size() != 0) {
                    return false;
                }
                if (n.getScope() == null) {
                    return false;
                }
                if (!(n.getScope() instanceof SuperExpr)) {
                    return false;
                }
                return true;
            }
        });
        c.addMethodConverter(new MethodNameConverter("java.lang.Object", "hashCode", "GetHashCode"));
        c.addMethodConverter(new MethodNameConverter("java.lang.Object", "finalize", "Dispose"));

        // boxed numbers are nullable in C#, so compareTo goes through their Value
        c.addMethodConverter(new MethodConverter("*", "compareTo") {

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                CSharpVisitor visitor = convertContext.getVisitor();
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                    printer.print(".");
                }
                printer.print("Value");
                printer.print(".");
                visitor.visitTypeArgs(n.getTypeArgs(), convertContext.getVisitorArg());
                printer.print(convertContext.getCodeStyle().getMethodName(method));
                visitor.visitArguments(n.getArgs(), convertContext.getVisitorArg());
            }

            @Override
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                if (n.getArgs() != null && n.getArgs().size() == 1) {
                    Expression scope = n.getScope();
                    TypeInfo typeOf = method.getTypeManager().getType(scope, convertContext.getDeclarationContext());
                    if (method.getTypeManager().getType(Number.class).isAssignableFrom(typeOf)) {
                        return true;
                    }
                }
                return false;
            }
        });
        c.addMethodConverter(new MethodConverter("java.lang.Math", "random") {

            // Only the parameterless Math.random overload is taken over.
            @Override
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                return method.getParameters().length == 0;
            }

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                CsFieldInfoDeclaration csField = new CsFieldInfoDeclaration(
                        "randomNumberGenerator",
                        "System.Random",
                        CsModifier.PRIVATE | CsModifier.STATIC, "null");
                CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration("Random",
                        CsModifier.PUBLIC | CsModifier.STATIC,
                        false,
                        new CsParamInfo[0],
                        null,
                        "double",
                        "System.Random rnd = randomNumberGenerator;\n"
                        + "if (rnd == null) randomNumberGenerator = rnd = new System.Random();\n"
                        + "return rnd.NextDouble();\n"
                );
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(csField);
                utilCsTypeDeclaration.addMember(csMethod);
                String csTypeName = utilCsTypeDeclaration.getName();
                // When the util type has no name, the helper call is printed unqualified, as just
                // Random().
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(csMethod.getName());
                printer.print("()");
            }
        });
        // UUID is mapped to System.Guid in the type map, and randomUUID becomes NewGuid, the Guid
        // factory for a new random value.
        c.addMethodConverter(new MethodNameConverter("java.util.UUID", "randomUUID", "NewGuid"));
        c.addMethodConverter(new MethodConverter("java.util.Objects", "hashCode") {

            // The generated ObjectHashCode returns 0 for null and otherwise the object's
            // GetHashCode. This matches Objects.hashCode, which gives 0 for null. Only the first
            // argument is visited, so Objects.hashCode(x) becomes ObjectHashCode(x), prefixed by
            // the util type name when present.
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration(
                        "ObjectHashCode",
                        CsModifier.PUBLIC | CsModifier.STATIC,
                        false,
                        new CsParamInfo[]{new CsParamInfo("o", "object")},
                        null,
                        "int",
                        "return o==null?0:o.GetHashCode();");
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(csMethod);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(csMethod.getName());
                printer.print("(");
                n.getArgs().get(0).accept(convertContext);
                printer.print(")");
            }
        });
        c.addMethodConverter(new MethodConverter("java.util.Objects", "equals") {

            // In the generated ObjectEquals, a == b on object parameters is a reference
            // comparison, so two nulls or the same instance give true. Otherwise a non-null a
            // decides through Equals. For example, (null, x) gives false, and (x, null) gives
            // whatever x.Equals(null) returns.
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration(
                        "ObjectEquals",
                        CsModifier.PUBLIC | CsModifier.STATIC,
                        false,
                        new CsParamInfo[]{new CsParamInfo("a", "object"), new CsParamInfo("b", "object")},
                        null,
                        "bool",
                        "return (a == b) || (a != null && a.Equals(b));;");
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(csMethod);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(csMethod.getName());
                printer.print("(");
                n.getArgs().get(0).accept(convertContext);
                printer.print(",");
                n.getArgs().get(1).accept(convertContext);
                printer.print(")");
            }
        });

    }

    /**
     * Each pair maps a Java type name, including the primitive boolean, to the C# spelling used in
     * the output.
     */
    private void initTypeMap(ConvertManager c) {
        c.addTypeNameConverter("boolean", "bool");
        c.addTypeNameConverter("java.lang.Object", "object");
        c.addTypeNameConverter("java.lang.Void", "void");
        c.addTypeNameConverter("java.lang.Cloneable", "System.ICloneable");
        c.addTypeNameConverter("java.lang.Math", "System.Math");
        c.addTypeNameConverter("java.lang.ThreadLocal", "System.Threading.ThreadLocal");
        c.addTypeNameConverter("java.util.concurrent.TimeUnit", "System.TimeSpan");
        c.addTypeNameConverter("java.util.UUID", "System.Guid");
        c.addTypeNameConverter("java.beans.Transient", "System.NonSerializedAttribute");
    }

    /**
     * Field converters are keyed by owner type and field name and replace the whole access with
     * the given C# text. Boolean.TRUE and Boolean.FALSE become Nullable<bool> instances to match
     * Boolean's mapping to bool?.
     */
    private void initFieldConverters(ConvertManager c) {
        c.addFieldConverter("java.lang.Void", "TYPE", "typeof(void)");
        // Void.TYPE is registered under both the "java.lang.Void" and the "java.lang.Void.TYPE"
        // owner keys, and both produce typeof(void).
        c.addFieldConverter("java.lang.Void.TYPE", "TYPE", "typeof(void)");
        c.addFieldConverter("java.lang.Boolean", "TRUE", "new System.Nullable<bool>(true)");
        c.addFieldConverter("java.lang.Boolean", "FALSE", "new System.Nullable<bool>(false)");
        c.addFieldConverter("java.lang.Boolean", "TYPE", "typeof(bool)");
        c.addFieldConverter("java.lang.System", "out", "System.Console.Out");
        c.addFieldConverter("java.lang.System", "err", "System.Console.Error");


        // Registered under the owner key ":Array" and the field name length. The scope is printed
        // followed by Length, the C# array property, so arr.length becomes arr.Length.
        c.addFieldConverter(new FieldConverter(":Array", "length") {

            public void convert(FieldAccessExpr n, FieldInfo field, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                n.getScope().accept(convertContext);
                printer.print(".");
                printer.print("Length");
            }
        });
    }
}
