/*
 * Renames a class type name to one fixed name, keeping array dimensions and converting type
 * arguments through the convert manager, and on every call also adds a CsCustomFile for that name
 * to the type manager's custom file collection before building the result.
 */
package net.evdetix.j2cs.csharp.converters.types;

import net.evdetix.j2cs.csharp.CsCustomFile;
import net.evdetix.j2cs.csharp.converters.TypeNameConverter;
import net.evdetix.j2cs.model.ClassTypeName;
import net.evdetix.j2cs.model.ConvertContext;

public class TypeNameRenameCustomConverter extends TypeNameConverter {
    private String name;

    public TypeNameRenameCustomConverter(String name) {
        this.name = name;
    }

    @Override
    public ClassTypeName convert(ClassTypeName javaType, ConvertContext convertContext) {
        convertContext.getTypeManager().getCsCustomFiles().add(new CsCustomFile(name));
        return new ClassTypeName(name, javaType.getArrayDimensions(), convertContext.getConvertManager().convertTypeNames(javaType.getVars(), convertContext));
    }
}
