/*
 * Replaces a class type name with one fixed name while keeping its array dimensions, and converts
 * each type argument through the convert manager, so a generic array type keeps its brackets and
 * converted arguments.
 */
package net.evdetix.j2cs.csharp.converters.types;

import net.evdetix.j2cs.csharp.converters.TypeNameConverter;
import net.evdetix.j2cs.model.ClassTypeName;
import net.evdetix.j2cs.model.ConvertContext;

public class TypeNameRenameConverter extends TypeNameConverter {
    private String name;

    public TypeNameRenameConverter(String name) {
        this.name = name;
    }

    @Override
    public ClassTypeName convert(ClassTypeName javaType, ConvertContext convertContext) {
        return new ClassTypeName(name, javaType.getArrayDimensions(), convertContext.getConvertManager().convertTypeNames(javaType.getVars(), convertContext));
    }
    
}
