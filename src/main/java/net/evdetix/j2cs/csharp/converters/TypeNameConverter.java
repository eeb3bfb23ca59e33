/*
 * Base for class type name rewrites: accept claims every type by default, and subclasses return
 * the replacement from convert.
 */
package net.evdetix.j2cs.csharp.converters;

import net.evdetix.j2cs.model.ClassTypeName;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.TypeName;

public abstract class TypeNameConverter {
    public boolean accept(TypeName type, ConvertContext typeContext) {
        return true;
    }

    public abstract ClassTypeName convert(ClassTypeName type, ConvertContext typeContext);
}
