/*
 * Replaces a Java field access with fixed C# text given at construction; the superclass receives
 * the declaring type and field name that select it.
 */
package net.evdetix.j2cs.csharp.converters.fields;

import net.evdetix.j2cs.csharp.converters.FieldConverter;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.FieldInfo;
import net.evdetix.j2cs.parser.ast.expr.FieldAccessExpr;

public class CustomCodeFieldConverter extends FieldConverter {
    private final String replacement;

    public CustomCodeFieldConverter(String type, String field, String replacement) {
        super(type, field);
        this.replacement = replacement;
    }

    @Override
    public void convert(FieldAccessExpr n, FieldInfo field, ConvertContext convertContext) {
        // Neither the receiver nor the field name of n is printed.
        convertContext.getPrinter().print(replacement);
    }
}
