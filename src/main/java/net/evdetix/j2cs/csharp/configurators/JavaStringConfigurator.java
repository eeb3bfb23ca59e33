/*
 * Registers on a ConvertManager how java.lang string types and java.util.regex are rewritten as
 * C#: configure runs configureString, then configureRegex, each adding type renames, method
 * converters and constructor converters. Each converter writes C# text in call order, through the
 * context's printer or through the visitor's visitArguments for argument lists. For split and
 * Matcher.matches, which have no direct C# counterpart, the converter adds a static helper method
 * to the context's util type declaration and prints a call to it, qualified by that type's name
 * when it has one. The configurator holds no state of its own.
 */
package net.evdetix.j2cs.csharp.configurators;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.CSharpVisitor;
import net.evdetix.j2cs.csharp.converters.ConstructorConverter;
import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodNameConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodToGetAttributeConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodToReadIndexerConverter;
import net.evdetix.j2cs.csharp.model.CsMethodInfoDeclaration;
import net.evdetix.j2cs.csharp.model.CsModifier;
import net.evdetix.j2cs.csharp.model.CsParamInfo;
import net.evdetix.j2cs.csharp.model.CsTypeDeclaration;
import net.evdetix.j2cs.model.ConstructorInfo;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.IntegerLiteralExpr;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.parser.ast.expr.ObjectCreationExpr;
import net.evdetix.j2cs.parser.ast.stmt.ExplicitConstructorInvocationStmt;
import net.evdetix.j2cs.project.ConvertConfigurator;

public class JavaStringConfigurator implements ConvertConfigurator {

    public void configure(final ConvertManager c) {
        configureString(c);
        configureRegex(c);
    }

    public void configureString(final ConvertManager c) {
        // Character maps to the nullable char? because a boxed Character can be null while a C#
        // char cannot.
        c.addTypeNameConverter("java.lang.Character", "char?");
        c.addTypeNameConverter("java.lang.StringBuilder", "System.Text.StringBuilder");
        // Both Java builders map to the single .NET builder type.
        c.addTypeNameConverter("java.lang.StringBuffer", "System.Text.StringBuilder");
        c.addTypeNameConverter("java.lang.String", "string");
        c.addMethodConverter(new MethodConverter("java.lang.String", "valueOf") {

            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // valueOf is static, so no receiver is printed: String.valueOf(x) becomes
                // System.Convert.ToString followed by x's argument list.
                convertContext.getPrinter().print("System.Convert.ToString");
                convertContext.getVisitor().visitArguments(n.getArgs(), convertContext.getVisitorArg());
            }

        });
        c.addMethodConverter(new MethodConverter("java.lang.String", "replaceAll") {

            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                convertContext.getPrinter().print("System.Text.RegularExpressions.Regex.Replace");
                List<Expression> args = new ArrayList<Expression>();
                // Regex.Replace is static and takes the input first, so the Java receiver is moved
                // to the front of the argument list: s.replaceAll("a+", "-") becomes Regex.Replace
                // with s, "a+" and "-".
                args.add(n.getScope());
                args.addAll(n.getArgs());
                convertContext.getVisitor().visitArguments(args, convertContext.getVisitorArg());
            }

        });
        c.addMethodConverter(new MethodNameConverter("java.lang.String", "toLowerCase", "ToLower"));
        c.addMethodConverter(new MethodNameConverter("java.lang.String", "toUpperCase", "ToUpper"));
        // length() becomes the Length property, as string length is a property in C#.
        c.addMethodConverter(new MethodToGetAttributeConverter("java.lang.String", "length", "Length"));
        c.addMethodConverter(new MethodConverter("java.lang.String", "isEmpty") {
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // The outer parentheses keep the comparison whole inside larger expressions:
                // !s.isEmpty() prints as !(s.Length==0), where without them the ! would apply to
                // s.Length alone.
                printer.print("(");
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                    printer.print(".");
                }
                printer.print("Length==0");
                printer.print(")");
            }
        });

        c.addMethodConverter(new MethodConverter("java.lang.String", "equalsIgnoreCase") {
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                    printer.print(".");
                }
                // a.equalsIgnoreCase(b) prints
                // a.Equals(b,System.StringComparison.InvariantCultureIgnoreCase), comparing
                // without case under the invariant culture. With no scope the call prints as a
                // bare Equals(...).
                printer.print("Equals(");
                n.getArgs().get(0).accept(convertContext);
                printer.print(",System.StringComparison.InvariantCultureIgnoreCase");
                printer.print(")");
            }
        });
        c.addMethodConverter(new MethodConverter("java.lang.String", "split") {
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // Java's limit, 0 when not given: above 0 it caps the parts, the last one
                // holding the rest; below 0 it splits fully; at 0 it also drops the trailing
                // empty parts, unless nothing matched.
                CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration("StringSplit", CsModifier.PUBLIC | CsModifier.STATIC, false,
                        new CsParamInfo[]{new CsParamInfo("s", "string"), new CsParamInfo("regex", "string"), new CsParamInfo("limit", "int")},
                        null, "string[]",
                        "string[] parts = new System.Text.RegularExpressions.Regex(regex).Split(s, limit > 0 ? limit : 0);\n" +
                                "int n = parts.Length;\n" +
                                "if (limit == 0 && n > 1)\n" +
                                "{\n" +
                                "   while (n > 0 && parts[n - 1].Length == 0) n--;\n" +
                                "   System.Array.Resize(ref parts, n);\n" +
                                "}\n" +
                                "return parts;\n");
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(csMethod);
                // The helper name is qualified with the util type only when that type has a name;
                // otherwise the bare StringSplit is printed.
                if (utilCsTypeDeclaration.getName() != null) {
                    printer.print(utilCsTypeDeclaration.getName() + ".");
                }
                // The call passes receiver, pattern and limit to the helper. Trace for
                // "a,b,,".split(","): limit is 0, Regex.Split returns a, b, empty, empty, so n is
                // 4; the loop trims the two empty tails and the array is resized to 2. With limit
                // -1 the helper passes 0 to Split and skips the trim, keeping all four parts.
                // "".split(",") yields one part, so n > 1 fails and the single empty string stays.
                printer.print(csMethod.getName() + "(");
                // The receiver is read without a null check, so this converter needs an explicit
                // scope such as s.split(...).
                n.getScope().accept(convertContext);
                printer.print(",");
                n.getArgs().get(0).accept(convertContext);
                printer.print(",");
                // Java's one-argument split behaves as limit 0, so 0 is printed when no limit is
                // given.
                if (n.getArgs().size() == 2) {
                    n.getArgs().get(1).accept(convertContext);
                } else {
                    printer.print("0");
                }
                printer.print(")");
            }
        });
        c.addMethodConverter(new MethodConverter("java.lang.String", "getChars") {

            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                    convertContext.getPrinter().print(".");
                }
                // printf fills %1 to %4 with the Java arguments in order. Java's
                // getChars(srcBegin, srcEnd, dst, dstBegin) becomes CopyTo(sourceIndex,
                // destination, destinationIndex, count), so s.getChars(2, 5, buf, 0) prints
                // s.CopyTo(2,buf,0,(5)-(2)) and copies three chars.
                convertContext.getPrinter().printf("CopyTo(%1,%3,%4,(%2)-(%1))", n.getArgs().toArray());
            }

        });
        c.addMethodConverter(new MethodConverter("java.lang.String", "getBytes") {

            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // Only the no-argument and one-argument overloads are accepted; a null argument
                // list counts as zero arguments.
                int size = n.getArgs() == null ? 0 : n.getArgs().size();
                return size == 0
                        || size == 1;
            }

            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                int size = n.getArgs() == null ? 0 : n.getArgs().size();

                if (size == 0) {
                    // Without an argument UTF-8 is named explicitly, so s.getBytes() prints
                    // System.Text.Encoding.UTF8.GetBytes(s).
                    printer.print("System.Text.Encoding.UTF8");
                    printer.print(".GetBytes(");
                    n.getScope().accept(convertContext);
                    printer.print(")");
                } else if (size == 1) {
                    // The single argument becomes the GetEncoding argument:
                    // s.getBytes("ISO-8859-1") prints
                    // System.Text.Encoding.GetEncoding("ISO-8859-1").GetBytes(s).
                    printer.print("System.Text.Encoding.GetEncoding(");
                    n.getArgs().get(0).accept(convertContext);
                    printer.print(")");
                    printer.print(".GetBytes(");
                    n.getScope().accept(convertContext);
                    printer.print(")");
                }
            }

        });
        // These two apply to any CharSequence receiver: length becomes the Length property and
        // charAt goes to the indexer-read converter.
        c.addMethodConverter(new MethodToGetAttributeConverter("java.lang.CharSequence", "length", "Length"));
        c.addMethodConverter(new MethodToReadIndexerConverter("java.lang.CharSequence", "charAt"));
        c.addMethodConverter(new MethodConverter("java.lang.CharSequence", "subSequence") {

            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                CSharpVisitor visitor = convertContext.getVisitor();
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                    printer.print(".");
                }
                printer.print("Substring");
                // The one-argument form keeps its argument list unchanged. With two,
                // s.subSequence(2, 5) prints s.Substring(2,(5)-(2)), the three chars at indexes 2,
                // 3 and 4.
                if (n.getArgs().size() == 1) {
                    visitor.visitArguments(n.getArgs(), convertContext.getVisitorArg());
                } else {
                    // C# Substring takes a length instead of an end index
                    printer.printf("(%1,(%2)-(%1))", n.getArgs().toArray());
                }
            }

        });
        c.addMethodConverter(new MethodConverter("java.lang.AbstractStringBuilder", "substring") {

            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                CSharpVisitor visitor = convertContext.getVisitor();
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                    printer.print(".");
                }
                // The .NET StringBuilder has no Substring, so the builder is first turned into a
                // string: sb.substring(1, 4) prints sb.ToString().Substring(1,(4)-(1)).
                printer.print("ToString().Substring");
                if (n.getArgs().size() == 1) {
                    visitor.visitArguments(n.getArgs(), convertContext.getVisitorArg());
                } else {
                    // C# Substring takes a length instead of an end index, as for subSequence
                    printer.printf("(%1,(%2)-(%1))", n.getArgs().toArray());
                }
            }

        });
        c.addMethodConverter(new MethodConverter("java.lang.AbstractStringBuilder", "deleteCharAt") {

            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                CSharpVisitor visitor = convertContext.getVisitor();
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                    printer.print(".");
                }
                ArrayList<Expression> newArgs = new ArrayList<Expression>();
                newArgs.addAll(n.getArgs());
                // The added literal 1 is the count for Remove(start, count), so sb.deleteCharAt(i)
                // prints the equivalent of sb.Remove(i,1) and removes exactly one char.
                newArgs.add(new IntegerLiteralExpr(-1, -1, -1, -1, null, "1"));
                printer.print("Remove");
                visitor.visitArguments(newArgs, convertContext.getVisitorArg());
            }

        });
        // sb.delete(1, 4) prints sb.Remove(1,(4)-(1)), removing the three chars at indexes 1 to 3.
        c.addMethodConverter(new MethodConverter("java.lang.AbstractStringBuilder", "delete") {

            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                    printer.print(".");
                }
                // Remove takes a start and a count, so the count is end minus start.
                printer.printf("Remove(%1,(%2)-(%1))", n.getArgs().toArray());
            }

        });
        c.addMethodConverter(new MethodConverter("*", "toString") {

            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // Registered under "*" and narrowed only here: a call is taken just when its
                // target is static with exactly one parameter, as in Integer.toString(5), which
                // prints System.Convert.ToString(5). Instance toString() and static two-parameter
                // forms such as Integer.toString(i, 16) are not matched.
                if (Modifier.isStatic(method.getModifiers())) {
                    if (method.getParameters().length == 1) {
                        return true;
                    }
                }
                return false;
            }

            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                convertContext.getPrinter().print("System.Convert.ToString");
                convertContext.getVisitor().visitArguments(n.getArgs(), convertContext.getVisitorArg());
            }

        });
        c.addConstructorConverter(new ConstructorConverter("java.lang.String") {

            public boolean accept(Node n, ConstructorInfo constructor, ConvertContext convertContext) {
                // Only new String(x) with one argument whose resolved type prints as byte[] is
                // matched; new String(char[]) or new String(String) fail the type check.
                if (n instanceof ObjectCreationExpr) {
                    ObjectCreationExpr e = (ObjectCreationExpr) n;
                    if (e.getArgs().size() == 1) {
                        TypeInfo typeOf = convertContext.getTypeManager().getType(e.getArgs().get(0), convertContext.getDeclarationContext());
                        if (typeOf.toString().equals("byte[]")) {
                            return true;
                        }
                    }
                }
                return false;
            }

            public void convert(ExplicitConstructorInvocationStmt n, ConstructorInfo constructor, ConvertContext convertContext, ConvertManager convertManager) {
                super.convert(n, constructor, convertContext, convertManager);
            }

            @Override
            public void convert(ObjectCreationExpr n, ConstructorInfo constructor, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // The bytes are decoded with Encoding.Default: new String(bytes) prints
                // System.Text.Encoding.Default.GetString(bytes).
                printer.print("System.Text.Encoding.Default.GetString(");
                n.getArgs().get(0).accept(convertContext);
                printer.print(")");
            }

        });
        c.addConstructorConverter(new ConstructorConverter("java.lang.String") {

            public boolean accept(Node n, ConstructorInfo constructor, ConvertContext convertContext) {
                if (n instanceof ObjectCreationExpr) {
                    ObjectCreationExpr e = (ObjectCreationExpr) n;
                    // Only three-argument constructions whose first argument is byte[] match, that
                    // is new String(bytes, offset, length); a char[] first argument fails the
                    // check.
                    if (e.getArgs().size() == 3) {
                        TypeInfo typeOf = convertContext.getTypeManager().getType(e.getArgs().get(0), convertContext.getDeclarationContext());
                        if (typeOf.toString().equals("byte[]")) {
                            return true;
                        }
                    }
                }
                return false;
            }

            public void convert(ExplicitConstructorInvocationStmt n, ConstructorInfo constructor, ConvertContext convertContext, ConvertManager convertManager) {
                super.convert(n, constructor, convertContext, convertManager);
            }

            @Override
            public void convert(ObjectCreationExpr n, ConstructorInfo constructor, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // new String(b, 2, 5) prints System.Text.Encoding.Default.GetString(b,2,5),
                // decoding five bytes starting at index 2.
                printer.print("System.Text.Encoding.Default.GetString(");
                n.getArgs().get(0).accept(convertContext);
                printer.print(",");
                n.getArgs().get(1).accept(convertContext);
                printer.print(",");
                // Java's third argument is a count, as GetString's is.
                n.getArgs().get(2).accept(convertContext);
                printer.print(")");
            }

        });
    }

    public void configureRegex(final ConvertManager c) {
        // Pattern becomes Regex and Matcher becomes Match, so a declared Matcher variable holds
        // the Match result.
        c.addTypeNameConverter("java.util.regex.Pattern", "System.Text.RegularExpressions.Regex");
        c.addTypeNameConverter("java.util.regex.Matcher", "System.Text.RegularExpressions.Match");
        // matcher becomes Match on the Regex, which runs the search at that point. The matches
        // call then checks that this result succeeded and spans the whole input ($_).
        c.addMethodConverter(new MethodNameConverter("java.util.regex.Pattern", "matcher", "Match"));
        c.addMethodConverter(new MethodConverter("java.util.regex.Matcher", "matches") {

            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration("MatcherMatches", CsModifier.PUBLIC | CsModifier.STATIC, false,
                        new CsParamInfo[]{new CsParamInfo("m", "System.Text.RegularExpressions.Match")},
                        null, "bool",
                        "return m.Success && m.Index == 0 && m.Length == m.Result(\"$_\").Length;\n");
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(csMethod);
                if (utilCsTypeDeclaration.getName() != null) {
                    printer.print(utilCsTypeDeclaration.getName() + ".");
                }
                // $_ in Match.Result expands to the whole input string, so the helper checks that
                // the match starts at 0 and is as long as the input. For pattern a+ on aaab the
                // match is aaa at index 0, length 3 against 4, so the result is false; on aaa it
                // is true.
                printer.print(csMethod.getName() + "(");
                // The receiver is read without a null check, so matches needs an explicit Matcher
                // scope.
                n.getScope().accept(convertContext);
                printer.print(")");
            }

        });
        c.addMethodConverter(new MethodConverter("java.util.regex.Pattern", "compile") {

            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // Pattern.compile(p) becomes new Regex(p); a flags argument stays as the second
                // constructor argument, which with the CASE_INSENSITIVE mapping below gives new
                // Regex(p, RegexOptions.IgnoreCase).
                printer.print("new System.Text.RegularExpressions.Regex");
                visitArguments(n, method, convertContext);
            }

        });
        // Only CASE_INSENSITIVE is mapped here; other Pattern flag fields get no entry in this
        // configurator.
        c.addFieldConverter("java.util.regex.Pattern", "CASE_INSENSITIVE", "System.Text.RegularExpressions.RegexOptions.IgnoreCase");
    }

}
