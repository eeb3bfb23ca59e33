/*
 * Base for rules that rewrite one Java field access. ConvertManager keys each instance by its type
 * and field names, and subclasses implement convert for the matched FieldAccessExpr.
 */
package net.evdetix.j2cs.csharp.converters;

import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.FieldInfo;
import net.evdetix.j2cs.parser.ast.expr.FieldAccessExpr;

public abstract class FieldConverter {
    private String field;
    private String type;

    protected FieldConverter(String type, String field) {
        this.field = field;
        this.type = type;
    }

    public abstract void convert(FieldAccessExpr n, FieldInfo fieldInfo, ConvertContext convertContext);

    public String getField() {
        return field;
    }

    public String getType() {
        return type;
    }
}
