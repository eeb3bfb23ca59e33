/*
 * Registers the rules that turn Java's boxed number types, BigInteger and BigDecimal into C# text,
 * on the ConvertManager handed to configure. Static fields and type names are mapped by fixed
 * replacement strings. Method calls and constructors are handled by converter objects whose
 * convert methods print C# through the context's SourcePrinter, and they send each sub-expression
 * back through the context's accept so it is translated too. BigInteger and BigDecimal arithmetic
 * methods become plain C# operators, which the C# BigInteger and decimal types overload. The class
 * keeps no state; all the work happens in one configure call.
 */
package net.evdetix.j2cs.csharp.configurators;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.CSharpVisitor;
import net.evdetix.j2cs.csharp.converters.ConstructorConverter;
import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.csharp.converters.methods.DeNumberMethodConverter;
import net.evdetix.j2cs.csharp.converters.methods.StaticMethodRewriteConverter;
import net.evdetix.j2cs.csharp.converters.methods.StaticMethodToInstanceMethodRewriteConverter;
import net.evdetix.j2cs.csharp.model.CsMethodInfoDeclaration;
import net.evdetix.j2cs.csharp.model.CsModifier;
import net.evdetix.j2cs.csharp.model.CsParamInfo;
import net.evdetix.j2cs.csharp.model.CsTypeDeclaration;
import net.evdetix.j2cs.model.ConstructorInfo;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.parser.ast.expr.ObjectCreationExpr;
import net.evdetix.j2cs.project.ConvertConfigurator;

public class JavaNumberConfigurator implements ConvertConfigurator {

    @Override
    public void configure(ConvertManager c) {

        // Each field rule takes the Java owner class name, the static field name and the C#
        // expression that replaces the access, so Integer.MAX_VALUE is printed as
        // System.Int32.MaxValue.
        c.addFieldConverter(Double.class.getName(), "NaN", "System.Double.NaN");

        c.addFieldConverter(Integer.class.getName(), "MAX_VALUE", "System.Int32.MaxValue");
        c.addFieldConverter(Integer.class.getName(), "MIN_VALUE", "System.Int32.MinValue");

        c.addFieldConverter(Long.class.getName(), "MAX_VALUE", "System.Int64.MaxValue");
        c.addFieldConverter(Long.class.getName(), "MIN_VALUE", "System.Int64.MinValue");

        c.addFieldConverter(Short.class.getName(), "MAX_VALUE", "System.Int16.MaxValue");
        c.addFieldConverter(Short.class.getName(), "MIN_VALUE", "System.Int16.MinValue");

        c.addFieldConverter(Double.class.getName(), "MAX_VALUE", "System.Double.MaxValue");
        // Java Double.MIN_VALUE is the smallest positive double, not the most negative one, so it
        // maps to C# Double.Epsilon, which has that meaning, rather than Double.MinValue;
        // Float.MIN_VALUE below follows the same rule with Single.Epsilon.
        c.addFieldConverter(Double.class.getName(), "MIN_VALUE", "System.Double.Epsilon");

        c.addFieldConverter(Float.class.getName(), "MAX_VALUE", "System.Single.MaxValue");
        c.addFieldConverter(Float.class.getName(), "MIN_VALUE", "System.Single.Epsilon");

        c.addFieldConverter(BigInteger.class.getName(), "ZERO", "System.Numerics.BigInteger.Zero");
        // The primitive class objects become typeof of the matching C# keyword type, so
        // Integer.TYPE prints typeof(int).
        c.addFieldConverter(Integer.class.getName(), "TYPE", "typeof(int)");
        c.addFieldConverter(Byte.class.getName(), "TYPE", "typeof(byte)");
        c.addFieldConverter(Character.class.getName(), "TYPE", "typeof(char)");
        c.addFieldConverter(Long.class.getName(), "TYPE", "typeof(long)");
        c.addFieldConverter(Short.class.getName(), "TYPE", "typeof(short)");
        c.addFieldConverter(Float.class.getName(), "TYPE", "typeof(float)");
        c.addFieldConverter(Double.class.getName(), "TYPE", "typeof(double)");

        //type names
        c.addTypeNameConverter(BigInteger.class.getName(), "System.Numerics.BigInteger?");
        // The trailing ? on these mappings makes the C# struct types nullable, because a Java
        // BigInteger or BigDecimal variable is a reference that may hold null; BigDecimal is
        // represented by C# decimal, which has a fixed precision of 28 to 29 significant digits.
        c.addTypeNameConverter(BigDecimal.class.getName(), "System.Decimal?");
        // C# numeric types share no common base class short of object, so a variable of the
        // abstract Number type becomes object; the ...Value rules below are given System.Convert
        // methods, which accept object arguments.
        c.addTypeNameConverter(Number.class.getName(), "object");

        //convert methods
        c.addMethodConverter(new DeNumberMethodConverter("intValue", Integer.class.getName(), "System.Convert.ToInt32"));
        // Each rule pairs an instance conversion method (intValue, longValue and so on) with the
        // Java type it yields and the System.Convert method named for the C# output.
        c.addMethodConverter(new DeNumberMethodConverter("longValue", Long.class.getName(), "System.Convert.ToInt64"));
        c.addMethodConverter(new DeNumberMethodConverter("shortValue", Short.class.getName(), "System.Convert.ToInt16"));
        c.addMethodConverter(new DeNumberMethodConverter("floatValue", Float.class.getName(), "System.Convert.ToSingle"));
        c.addMethodConverter(new DeNumberMethodConverter("doubleValue", Double.class.getName(), "System.Convert.ToDouble"));
        c.addMethodConverter(new DeNumberMethodConverter("byteValue", Byte.class.getName(), "System.Convert.ToByte"));

        // toString, the parse methods and valueOf on each wrapper are renamed to a System.Convert
        // method; valueOf and parsing share a target, so Integer.valueOf and Integer.parseInt both
        // map to System.Convert.ToInt32.
        c.addMethodConverter(new StaticMethodRewriteConverter(Integer.class.getName(), "toString", "System.Convert.ToString"));
        c.addMethodConverter(new StaticMethodRewriteConverter(Long.class.getName(), "toString", "System.Convert.ToString"));
        c.addMethodConverter(new StaticMethodRewriteConverter(Short.class.getName(), "toString", "System.Convert.ToString"));
        c.addMethodConverter(new StaticMethodRewriteConverter(Double.class.getName(), "toString", "System.Convert.ToString"));
        c.addMethodConverter(new StaticMethodRewriteConverter(Float.class.getName(), "toString", "System.Convert.ToString"));
        c.addMethodConverter(new StaticMethodRewriteConverter(Byte.class.getName(), "toString", "System.Convert.ToString"));

        c.addMethodConverter(new StaticMethodRewriteConverter(Integer.class.getName(), "parseInt", "System.Convert.ToInt32"));
        c.addMethodConverter(new StaticMethodRewriteConverter(Long.class.getName(), "parseLong", "System.Convert.ToInt64"));
        c.addMethodConverter(new StaticMethodRewriteConverter(Short.class.getName(), "parseShort", "System.Convert.ToInt16"));
        c.addMethodConverter(new StaticMethodRewriteConverter(Double.class.getName(), "parseDouble", "System.Convert.ToDouble"));
        c.addMethodConverter(new StaticMethodRewriteConverter(Float.class.getName(), "parseFloat", "System.Convert.ToSingle"));
        c.addMethodConverter(new StaticMethodRewriteConverter(Byte.class.getName(), "parseByte", "System.Convert.ToByte"));

        c.addMethodConverter(new StaticMethodRewriteConverter(Integer.class.getName(), "valueOf", "System.Convert.ToInt32"));
        c.addMethodConverter(new StaticMethodRewriteConverter(Long.class.getName(), "valueOf", "System.Convert.ToInt64"));
        c.addMethodConverter(new StaticMethodRewriteConverter(Short.class.getName(), "valueOf", "System.Convert.ToInt16"));
        c.addMethodConverter(new StaticMethodRewriteConverter(Double.class.getName(), "valueOf", "System.Convert.ToDouble"));
        c.addMethodConverter(new StaticMethodRewriteConverter(Float.class.getName(), "valueOf", "System.Convert.ToSingle"));
        c.addMethodConverter(new StaticMethodRewriteConverter(Byte.class.getName(), "valueOf", "System.Convert.ToByte"));

        // Each wrapper's static compare is registered under the C# instance name CompareTo; Java
        // compare and C# CompareTo both return a negative, zero or positive int, so code that only
        // tests the sign keeps its meaning.
        c.addMethodConverter(new StaticMethodToInstanceMethodRewriteConverter(Integer.class.getName(), "compare", "CompareTo"));
        c.addMethodConverter(new StaticMethodToInstanceMethodRewriteConverter(Byte.class.getName(), "compare", "CompareTo"));
        c.addMethodConverter(new StaticMethodToInstanceMethodRewriteConverter(Short.class.getName(), "compare", "CompareTo"));
        c.addMethodConverter(new StaticMethodToInstanceMethodRewriteConverter(Long.class.getName(), "compare", "CompareTo"));
        c.addMethodConverter(new StaticMethodToInstanceMethodRewriteConverter(Double.class.getName(), "compare", "CompareTo"));
        c.addMethodConverter(new StaticMethodToInstanceMethodRewriteConverter(Float.class.getName(), "compare", "CompareTo"));

        // Overrides the printing so that Integer.toHexString(255) is emitted as
        // ((int)(255)).ToString("x"). The cast and the extra parentheses make the whole argument
        // expression bind before the member access, and they make C# pick int's format-string
        // ToString. Only the first argument is read, so the call must have exactly one.
        c.addMethodConverter(new StaticMethodToInstanceMethodRewriteConverter(Integer.class.getName(), "toHexString", "ToString") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo m, ConvertContext convertContext) {
                CSharpVisitor visitor = convertContext.getVisitor();
                SourcePrinter printer = convertContext.getPrinter();
                // Explicit type arguments on the call, if any, are printed ahead of the cast text.
                visitor.visitTypeArgs(n.getTypeArgs(), convertContext.getVisitorArg());
                List<Expression> args = n.getArgs();
                printer.print("((int)(");
                // The argument is sent back through the context so nested expressions are
                // translated; for 255 C# formats the result as ff, and for -1 as ffffffff, the
                // same lowercase two's-complement digits Java's toHexString gives.
                args.get(0).accept(convertContext);
                printer.print(")).");
                printer.print(getNewName());
                printer.print("(");
                printer.print("\"x\"");
                printer.print(")");
            }
        });
        c.addMethodConverter(new StaticMethodToInstanceMethodRewriteConverter(Long.class.getName(), "compare", "CompareTo"));
        c.addMethodConverter(new StaticMethodToInstanceMethodRewriteConverter(Double.class.getName(), "compare", "CompareTo"));
        c.addMethodConverter(new StaticMethodToInstanceMethodRewriteConverter(Float.class.getName(), "compare", "CompareTo"));

        // Only the one-argument String constructor of BigInteger is handled; accept returns false
        // for any other constructor and for any node that is not an object creation, so this
        // converter does not take them.
        c.addConstructorConverter(new ConstructorConverter(BigInteger.class.getName()) {
            @Override
            public boolean accept(Node n, ConstructorInfo constructor, ConvertContext convertContext) {
                if (n instanceof ObjectCreationExpr) {
                    return constructor.getParameterTypes().length == 1
                            && constructor.getParameterTypes()[0].getName().equals(String.class.getName());
                }
                return false;
            }

            @Override
            public void convert(ObjectCreationExpr n, ConstructorInfo constructor, ConvertContext convertContext) {
                CSharpVisitor visitor = convertContext.getVisitor();
                // The generated CreateBigInteger helper parses with TryParse and throws when
                // parsing fails, so an invalid string such as "12a" still fails at run time, as
                // Java's constructor does with NumberFormatException, instead of quietly yielding
                // the zero that TryParse leaves in its out variable.
                CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration("CreateBigInteger", CsModifier.PUBLIC | CsModifier.STATIC,
                        false, new CsParamInfo[]{
                            new CsParamInfo("value", "string")
                        },
                        null,
                        "System.Numerics.BigInteger",
                        "System.Numerics.BigInteger i;\n"
                        + "bool success=System.Numerics.BigInteger.TryParse(value, out i);\n"
                        + "if(!success){\n"
                        + "  throw new System.Exception(\"Invalid BigInt value\");\n"
                        + "}\n"
                        + "return i;\n");
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                // The helper is added to the context's util type during conversion, and the call
                // site below then refers to it by name.
                utilCsTypeDeclaration.addMember(csMethod);
                String csTypeName = utilCsTypeDeclaration.getName();
                // A util type with a name qualifies the call, giving Util.CreateBigInteger("123")
                // for a type named Util; with a null name only CreateBigInteger("123") is printed.
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }

                printer.print(csMethod.getName());
                // visitArguments prints the constructor's original argument list right after the
                // helper name, translating each argument.
                visitor.visitArguments(n.getArgs(), convertContext.getVisitorArg());
            }
        });

        // BigDecimal's one-argument constructors taking String, Integer, int or BigDecimal are
        // accepted; the primitive is matched by its type name "int", and any other parameter type,
        // such as double or long, makes accept return false.
        c.addConstructorConverter(new ConstructorConverter(BigDecimal.class.getName()) {
            @Override
            public boolean accept(Node n, ConstructorInfo constructor, ConvertContext convertContext) {
                if (n instanceof ObjectCreationExpr) {
                    if (constructor.getParameterTypes().length == 1) {
                        String tn = constructor.getParameterTypes()[0].getName();
                        return tn.equals(String.class.getName())
                                || tn.equals(Integer.class.getName()) || tn.equals("int")
                                || tn.equals(BigDecimal.class.getName());
                    }
                }
                return false;
            }

            @Override
            public void convert(ObjectCreationExpr n, ConstructorInfo constructor, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // new BigDecimal("1.5") is printed as System.Convert.ToDecimal("1.5"), with
                // visitArguments supplying the translated argument list after the name.
                printer.print("System.Convert.ToDecimal");
                CSharpVisitor visitor = convertContext.getVisitor();
                visitor.visitArguments(n.getArgs(), convertContext.getVisitorArg());
            }
        });

        // negate becomes unary minus. The inner parentheses keep a compound receiver whole, and
        // the outer ones let a following member access or operator apply to the result, so
        // a.add(b).negate() prints (-(((a)+(b)))).
        c.addMethodConverter(new MethodConverter(BigInteger.class.getName(), "negate") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("(-");
                printer.print("(");
                n.getScope().accept(convertContext);
                printer.print(")");
                printer.print(")");
            }
        });

        // The same unary-minus rewrite for BigDecimal, relying on the negation operator of C#
        // decimal.
        c.addMethodConverter(new MethodConverter(BigDecimal.class.getName(), "negate") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("(-");
                printer.print("(");
                n.getScope().accept(convertContext);
                printer.print(")");
                printer.print(")");
            }
        });
        // Each binary method prints ((receiver)op(argument)), with every operand wrapped so Java's
        // grouping survives: a.subtract(b.add(c)) prints ((a)-(((b)+(c)))). Only the first
        // argument is read, so these rules rely on one-argument calls, and getScope must be the
        // receiver of an instance call.
        c.addMethodConverter(new MethodConverter(BigInteger.class.getName(), "add") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("(");
                printer.print("(");
                n.getScope().accept(convertContext);
                printer.print(")");
                printer.print("+(");
                n.getArgs().get(0).accept(convertContext);
                printer.print(")");
                printer.print(")");
            }
        });
        // BigDecimal addition uses the + operator of C# decimal, in the same wrapped shape as the
        // BigInteger rule.
        c.addMethodConverter(new MethodConverter(BigDecimal.class.getName(), "add") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("(");
                printer.print("(");
                n.getScope().accept(convertContext);
                printer.print(")");
                printer.print("+(");
                n.getArgs().get(0).accept(convertContext);
                printer.print(")");
                printer.print(")");
            }
        });
        // Subtraction follows the same wrapped pattern, so a.subtract(b) prints ((a)-(b)).
        c.addMethodConverter(new MethodConverter(BigInteger.class.getName(), "subtract") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("(");
                printer.print("(");
                n.getScope().accept(convertContext);
                printer.print(")");
                printer.print("-(");
                n.getArgs().get(0).accept(convertContext);
                printer.print(")");
                printer.print(")");
            }
        });
        // BigDecimal subtraction maps to the - operator of C# decimal in the same shape.
        c.addMethodConverter(new MethodConverter(BigDecimal.class.getName(), "subtract") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("(");
                printer.print("(");
                n.getScope().accept(convertContext);
                printer.print(")");
                printer.print("-(");
                n.getArgs().get(0).accept(convertContext);
                printer.print(")");
                printer.print(")");
            }
        });
        // Multiplication prints ((a)*(b)), using the * operator of C# BigInteger.
        c.addMethodConverter(new MethodConverter(BigInteger.class.getName(), "multiply") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("(");
                printer.print("(");
                n.getScope().accept(convertContext);
                printer.print(")");
                printer.print("*(");
                n.getArgs().get(0).accept(convertContext);
                printer.print(")");
                printer.print(")");
            }
        });
        // BigDecimal multiplication maps to the * operator of C# decimal in the same shape.
        c.addMethodConverter(new MethodConverter(BigDecimal.class.getName(), "multiply") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("(");
                printer.print("(");
                n.getScope().accept(convertContext);
                printer.print(")");
                printer.print("*(");
                n.getArgs().get(0).accept(convertContext);
                printer.print(")");
                printer.print(")");
            }
        });
        // The / operator of C# BigInteger truncates toward zero, as Java's BigInteger.divide does,
        // so 7 divided by -2 gives -3 in both; a zero divisor throws in both languages.
        c.addMethodConverter(new MethodConverter(BigInteger.class.getName(), "divide") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("(");
                printer.print("(");
                n.getScope().accept(convertContext);
                printer.print(")");
                printer.print("/(");
                n.getArgs().get(0).accept(convertContext);
                printer.print(")");
                printer.print(")");
            }
        });
        // BigDecimal division prints ((a)/(b)) using the / operator of C# decimal, which throws
        // DivideByZeroException for a zero divisor.
        c.addMethodConverter(new MethodConverter(BigDecimal.class.getName(), "divide") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("(");
                printer.print("(");
                n.getScope().accept(convertContext);
                printer.print(")");
                printer.print("/(");
                n.getArgs().get(0).accept(convertContext);
                printer.print(")");
                printer.print(")");
            }
        });
    }

}
