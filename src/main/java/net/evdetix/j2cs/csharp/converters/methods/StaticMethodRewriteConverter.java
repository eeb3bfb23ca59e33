/*
 * Replaces a call to a static method with fixed C# text followed by the original argument list.
 * For example, a replacement of Math.Max turns Math.max(a, b) into Math.Max(a, b).
 */
package net.evdetix.j2cs.csharp.converters.methods;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.CSharpVisitor;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.parser.ast.body.ModifierSet;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;

public class StaticMethodRewriteConverter extends MethodConverter {
    String replacement;

    public StaticMethodRewriteConverter(String clazz, String method, String replacement) {
        super(clazz, method);
        this.replacement = replacement;
    }

    public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        // Only static targets qualify, because the receiver is never printed.
        return ModifierSet.isStatic(method.getModifiers());
    }

    public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
        SourcePrinter printer = convertContext.getPrinter();
        CSharpVisitor visitor = convertContext.getVisitor();
        // The replacement stands in for both the class and the method name, and the call's type
        // arguments are not printed.
        printer.print(replacement);
        visitor.visitArguments(n.getArgs(), convertContext.getVisitorArg());
    }
}
