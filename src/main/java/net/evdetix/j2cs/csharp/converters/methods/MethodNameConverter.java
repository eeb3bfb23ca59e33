/*
 * Renames a matched method in the output and keeps the rest of the call. accept takes every call.
 * convert prints the receiver and the configured name, then passes the type arguments and
 * arguments to the shared C# visitor, together with the context's visitor argument.
 */
package net.evdetix.j2cs.csharp.converters.methods;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.CSharpVisitor;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;

public class MethodNameConverter extends MethodConverter {

    private String name;

    public MethodNameConverter(String type, String method,String name) {
        super(type, method);
        this.name = name;
    }

    public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        // Accepts any argument count, so every overload matched by type and method name is
        // renamed.
        return true;
    }

    /**
     * Keeps the receiver, type arguments and arguments, swapping only the method name; type
     * arguments are printed after the new name, as C# writes them.
     */
    public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        SourcePrinter printer = convertContext.getPrinter();
        CSharpVisitor visitor = convertContext.getVisitor();
        // The same visitor argument is passed to both visitTypeArgs and visitArguments, so they
        // run with the state of the surrounding conversion.
        Object visitorArg = convertContext.getVisitorArg();
        if (n.getScope() != null) {
            n.getScope().accept(convertContext);
            printer.print(".");
        }
        printer.print(getName());
        visitor.visitTypeArgs(n.getTypeArgs(), visitorArg);
        visitor.visitArguments(n.getArgs(), visitorArg);
    }

    public String getName() {
        return name;
    }
}
