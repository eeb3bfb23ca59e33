/*
 * Rewrites a call to an annotation member, such as a.value(), into a C# member name chosen by the
 * code style. Only calls with no arguments qualify, and a receiver, when present, is printed
 * first, followed by a dot.
 */
package net.evdetix.j2cs.csharp.converters.methods;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;

public class AnnotationMethodToAttributeConverter extends MethodConverter {

    public AnnotationMethodToAttributeConverter(String type) {
        super(type, null);
    }

    public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        // A null argument list counts as empty, so such calls are accepted too.
        if (n.getArgs() == null || n.getArgs().size() == 0) {
            return true;
        }
        return false;
    }

    public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        SourcePrinter printer = convertContext.getPrinter();
        if (n.getScope() != null) {
            n.getScope().accept(convertContext);
            printer.print(".");
        }
        // The code style builds the name from the Java member name and the name of the member's
        // declaring type.
        printer.print(
                convertContext.getCodeStyle().getAnnotationMemberName(method.getName(), method.getDeclaringType().getName())
        );
    }
}
