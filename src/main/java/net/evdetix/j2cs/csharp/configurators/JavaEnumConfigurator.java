/*
 * Maps Java enum operations onto C# enums and System.Enum. Enum.name is renamed to ToString.
 * values and valueOf are registered without an owner type, so their accept methods match by the
 * static modifier and by the declaring type. Each converter prints the C# expression directly,
 * using javaTypeToString to spell the enum type.
 */
package net.evdetix.j2cs.csharp.configurators;

import java.lang.reflect.Modifier;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodNameConverter;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.model.TypeName;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.project.ConvertConfigurator;

public class JavaEnumConfigurator implements ConvertConfigurator {

    public JavaEnumConfigurator() {
    }

    public void configure(ConvertManager c) {

        c.addMethodConverter(new MethodNameConverter("java.lang.Enum", "name", "ToString"));
        c.addMethodConverter(
                new MethodConverter(null, "values") {

                    @Override
                    public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                        // Any static values method declared on an enum type matches, whatever the
                        // enum is called.
                        return Modifier.isStatic(method.getModifiers())
                                && method.getDeclaringType().isEnum();
                    }

                    // GetValues returns a plain System.Array, so the result is cast to an array of
                    // the enum. Color.values() therefore prints
                    // ((Color[])System.Enum.GetValues(typeof(Color))).
                    public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                        SourcePrinter printer = convertContext.getPrinter();
                        ConvertManager convertManager = convertContext.getConvertManager();
                        String s = convertManager.javaTypeToString(method.getDeclaringType().getTypeName(), convertContext);
                        printer.print("((" + s + "[])System.Enum.GetValues(typeof(" + s + ")))");
                    }

                });
        c.addMethodConverter(
                new MethodConverter("java.lang.Enum", "ordinal") {

                    public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                        SourcePrinter printer = convertContext.getPrinter();
                        // A C# enum value converts to its underlying number by cast, so
                        // c.ordinal() is printed as ((int)c).
                        printer.print("((int)");
                        visitScope(n, method, convertContext);
                        printer.print(")");
                    }

                });
        c.addMethodConverter(
                new MethodConverter(null, "valueOf") {

                    @Override
                    public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                        // Accepts the static valueOf declared on java.lang.Enum itself (the
                        // two-argument form) and the generated one on any enum type.
                        return Modifier.isStatic(method.getModifiers())
                                && (method.getDeclaringType().getName().equals("java.lang.Enum")
                                || method.getDeclaringType().isEnum()
                                );
                    }

                    public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                        SourcePrinter printer = convertContext.getPrinter();
                        ConvertManager convertManager = convertContext.getConvertManager();
                        if (method.getDeclaringType().getName().equals("java.lang.Enum")) {
                            // The two-argument form prints ((E)System.Enum.Parse(type, name)), E
                            // being the type argument of the Class<E> first argument.
                            TypeName typeArg = convertContext.getTypeManager().getType(n.getArgs().get(0), convertContext.getDeclarationContext()).getTypeName().getVar(0).getActualValue();
                            printer.print("((" + convertManager.javaTypeToString(typeArg, convertContext) + ")System.Enum.Parse(");
                            n.getArgs().get(0).accept(convertContext);
                            printer.print(",");
                            n.getArgs().get(1).accept(convertContext);
                            printer.print("))");
                        } else {
                            String s = convertManager.javaTypeToString(method.getDeclaringType().getTypeName(), convertContext);
                            printer.print("(" + s + ")(System.Enum.Parse(typeof(" + s + "),");
                            n.getArgs().get(0).accept(convertContext);
                            printer.print("))");
                        }
                    }
                });
    }
}
