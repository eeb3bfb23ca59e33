/*
 * Registers method converters that rewrite calls on java.util.Arrays and java.lang.reflect.Array
 * as C# text. Each convert prints fixed C# fragments through the context's SourcePrinter. Between
 * fragments it visits the call's argument expressions with accept(convertContext), so the
 * arguments are converted in place and print order is output order. The equals and hashCode helper
 * converters also add a generic method to the context's util type declaration and emit a call to
 * it. Its type argument comes from the first argument's array component type.
 */
package net.evdetix.j2cs.csharp.configurators;

import java.util.List;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.csharp.model.CsMethodInfoDeclaration;
import net.evdetix.j2cs.csharp.model.CsModifier;
import net.evdetix.j2cs.csharp.model.CsParamInfo;
import net.evdetix.j2cs.csharp.model.CsTypeDeclaration;
import net.evdetix.j2cs.csharp.model.CsVarType;
import net.evdetix.j2cs.model.ClassTypeName;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.ImplicitVarArgArrayCreationExpr;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.project.ConvertConfigurator;

/**
 * Holds no state; configure is its only entry point.
 */
public class JavaArrayConfigurator implements ConvertConfigurator {

    public JavaArrayConfigurator() {
    }

    @Override
    public void configure(ConvertManager c) {
        c.addMethodConverter(new MethodConverter("java.util.Arrays", "sort") {
            @Override
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // Matches by the resolved method's parameter count, an array plus a comparator.
                // One-argument sort and the three- and four-parameter range forms are not matched
                // here.
                return method.getParameters().length == 2;
            }

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("System.Array.Sort(");
                n.getArgs().get(0).accept(convertContext);
                // The comparator is cast to System.Collections.IComparer so the call binds to
                // Array.Sort(Array, IComparer).
                printer.print(",(System.Collections.IComparer)");
                n.getArgs().get(1).accept(convertContext);
                printer.print(")");
            }

        });
        c.addMethodConverter(new MethodConverter("java.lang.reflect.Array", "getLength") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // Java passes the array as Object, so the argument is cast to System.Array before
                // its Length is read.
                printer.print("((System.Array)(");
                n.getArgs().get(0).accept(convertContext);
                printer.print(")).Length");
            }

        });
        c.addMethodConverter(new MethodConverter("java.lang.reflect.Array", "newInstance") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // The class argument and the length pass straight through to Array.CreateInstance
                // in the same order.
                printer.print("System.Array.CreateInstance(");
                n.getArg(0).accept(convertContext);
                printer.print(",");
                n.getArg(1).accept(convertContext);
                printer.print(")");
            }

        });
        c.addMethodConverter(new MethodConverter("java.lang.reflect.Array", "get") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // Reads the element at the second argument's index from the array given as the
                // first, through Array.GetValue.
                printer.print("((System.Array)(");
                n.getArgs().get(0).accept(convertContext);
                printer.print(")).GetValue(");
                n.getArgs().get(1).accept(convertContext);
                printer.print(")");
            }

        });
        c.addMethodConverter(new MethodConverter("java.lang.reflect.Array", "set") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("((System.Array)(");
                n.getArgs().get(0).accept(convertContext);
                // C# SetValue takes the value first, then the index
                printer.print(")).SetValue(");
                // Java set takes array, index and value, so the third argument is printed before
                // the second.
                n.getArgs().get(2).accept(convertContext);
                printer.print(",");
                n.getArgs().get(1).accept(convertContext);
                printer.print(")");
            }

        });
        c.addMethodConverter(new MethodConverter("java.util.Arrays", "asList") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                TypeInfo typeOf = null;
                Expression expression = n.getArgs().get(0);
                boolean createAnonymousArray = false;
                TypeManager typeManager = convertContext.getTypeManager();
                // A varargs call arrives as one implicit array expression. Its first value sets
                // the element type; an empty list of values leaves typeOf null.
                if (expression instanceof ImplicitVarArgArrayCreationExpr) {
                    List<Expression> values = ((ImplicitVarArgArrayCreationExpr) expression).getInitializer().getValues();
                    if (values.size() != 0) {
                        typeOf = typeManager.getType(values.get(0), convertContext.getDeclarationContext());
                    }
                    createAnonymousArray = true;
                } else {
                    // An explicit array argument supplies its own component type.
                    typeOf = typeManager.getType(expression, convertContext.getDeclarationContext()).getComponentType();
                }
                // Falls back to Object, as for asList() called with no values.
                if (typeOf == null) {
                    typeOf = method.getTypeManager().getType(Object.class);
                }

                ConvertManager convertManager = convertContext.getConvertManager();
                // Both the List name and the element type are resolved through the ConvertManager,
                // like any other type name.
                String listType = convertManager.csTypeToString(new ClassTypeName("System.Collections.Generic.List"), convertContext);
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("new " + listType + "<" + convertManager.javaTypeToString(typeOf.getTypeName(), convertContext) + ">");
                printer.print("(");
                // The new[]{...} wrapper surrounds the printed arguments only in the varargs form,
                // giving new List<T>(new[]{...}). An explicit array goes straight to the
                // constructor.
                if (createAnonymousArray) {
                    printer.print("new[]{");
                }
                List<Expression> args = n.getArgs();
                for (int i = 0; i < args.size(); i++) {
                    if (i > 0) {
                        printer.print(", ");
                    }
                    args.get(i).accept(convertContext);
                }
                if (createAnonymousArray) {
                    printer.print("}");
                }
                printer.print(")");
            }

        });
        // Emits a call to a generic ArraysEquals helper. The helper returns true for the same
        // reference and false if only one side is null or the lengths differ. It then compares
        // element by element with Equals, treating two nulls as equal: {1, null} and {1, null}
        // give true, and {1} and {1, 2} give false.
        c.addMethodConverter(new MethodConverter("java.util.Arrays", "equals") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration("ArraysEquals", CsModifier.PUBLIC | CsModifier.STATIC,
                        false, 
                        new CsParamInfo[]{
                            new CsParamInfo("a", "E[]"),
                            new CsParamInfo("a2", "E[]"),
                        },
                        new CsVarType[]{new CsVarType("E", null)},
                        "bool",
                        "if (a==a2)\n"
                        + "            return true;\n"
                        + "        if (a==null || a2==null)\n"
                        + "            return false;\n"
                        + "\n"
                        + "        int length = a.Length;\n"
                        + "        if (a2.Length != length)\n"
                        + "            return false;\n"
                        + "\n"
                        + "        for (int i=0; i<length; i++) {\n"
                        + "            E o1 = a[i];\n"
                        + "            E o2 = a2[i];\n"
                        + "            if (!(o1==null ? o2==null : o1.Equals(o2)))\n"
                        + "                return false;\n"
                        + "        }\n"
                        + "\n"
                        + "        return true;");
                SourcePrinter printer = convertContext.getPrinter();
                // The helper is added to the shared util type each time a call is converted, and
                // the call is then written against that type.
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(csMethod);
                String csTypeName = utilCsTypeDeclaration.getName();
                // With a null util type name, the bare method name is printed.
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(csMethod.getName());
                // The type argument E is the component type of the first argument's static type,
                // converted with javaTypeToString.
                TypeInfo typeOf = convertContext.getTypeManager().getType(n.getArg(0), convertContext.getDeclarationContext()).getComponentType();
                printer.print("<");
                printer.print(convertContext.getConvertManager().javaTypeToString(typeOf.getTypeName(), convertContext));
                printer.print(">(");
                n.getArg(0).accept(convertContext);
                printer.print(",");
                n.getArg(1).accept(convertContext);
                printer.print(")");
            }

        });
        // A mapping for Arrays.equals that needs no helper. The two arguments go to
        // System.Linq.Enumerable.SequenceEqual, which compares element by element and requires
        // equal lengths.
        c.addMethodConverter(new MethodConverter("java.util.Arrays", "equals") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {

                SourcePrinter printer = convertContext.getPrinter();
                printer.print("System.Linq.Enumerable.SequenceEqual(");
                n.getArg(0).accept(convertContext);
                printer.print(",");
                n.getArg(1).accept(convertContext);
                printer.print(")");
            }

        });
        // The helper starts at 1 and multiplies by 31 for each element, with null elements
        // counting as 0. For {1, 2}: 31*1+1 = 32, then 31*32+2 = 994. A null array gives 0.
        c.addMethodConverter(new MethodConverter("java.util.Arrays", "hashCode") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // ArraysGetHashCode is registered on the util type the same way as ArraysEquals;
                // its body combines each element's GetHashCode.
                CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration("ArraysGetHashCode", CsModifier.PUBLIC | CsModifier.STATIC,
                        false, 
                        new CsParamInfo[]{
                            new CsParamInfo("a", "E[]"),
                        },
                        new CsVarType[]{new CsVarType("E", null)},
                        "int",
                        " if (a == null) {\n"
                        + "\t\t\t\treturn 0;\n"
                        + "\t\t\t}\n"
                        + "            int result = 1;\n"
                        + "            \n"
                        + "\t\t\tforeach (E element in a) {\n"
                        + "\t\t\t\tresult = 31 * result + (element == null ? 0 : element.GetHashCode ());\n"
                        + "\t\t\t}\n"
                        + "            return result;");
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                // The call is qualified by the util type name when there is one, and E again comes
                // from the first argument's component type, giving ArraysGetHashCode<E>(array).
                utilCsTypeDeclaration.addMember(csMethod);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(csMethod.getName());
                TypeInfo typeOf = convertContext.getTypeManager().getType(n.getArg(0), convertContext.getDeclarationContext()).getComponentType();
                printer.print("<");
                printer.print(convertContext.getConvertManager().javaTypeToString(typeOf.getTypeName(), convertContext));
                printer.print(">(");
                n.getArg(0).accept(convertContext);
                printer.print(")");
            }

        });
    }

}
