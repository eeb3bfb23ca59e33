/*
 * Renames a class type name to one fixed name and keeps its array dimensions, but passes null for
 * the type arguments, so any generic arguments are dropped.
 */
package net.evdetix.j2cs.csharp.converters.types;

import net.evdetix.j2cs.csharp.converters.TypeNameConverter;
import net.evdetix.j2cs.model.ClassTypeName;
import net.evdetix.j2cs.model.ConvertContext;

public class TypeNameRenameErasureConverter extends TypeNameConverter {
    private String name;

    public TypeNameRenameErasureConverter(String name) {
        this.name = name;
    }

    @Override
    public ClassTypeName convert(ClassTypeName javaType, ConvertContext convertContext) {
        return new ClassTypeName(name, javaType.getArrayDimensions(), null);
    }
}
