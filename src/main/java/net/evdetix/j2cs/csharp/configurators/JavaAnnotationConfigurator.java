/*
 * Registers with the ConvertManager how Java annotation types map to .NET attributes. Annotation
 * becomes System.Attribute and Target becomes System.AttributeUsageAttribute. annotationType()
 * calls are renamed to GetType, and an AnnotationMethodToAttributeConverter is added for methods
 * of Annotation.
 */
package net.evdetix.j2cs.csharp.configurators;

import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.csharp.converters.methods.AnnotationMethodToAttributeConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodNameConverter;
import net.evdetix.j2cs.project.ConvertConfigurator;

public class JavaAnnotationConfigurator implements ConvertConfigurator {

    public JavaAnnotationConfigurator() {
    }

    @Override
    public void configure(ConvertManager c) {
        c.addMethodConverter(new AnnotationMethodToAttributeConverter("java.lang.annotation.Annotation"));
        c.addTypeNameConverter("java.lang.annotation.Annotation", "System.Attribute");
        c.addTypeNameConverter("java.lang.annotation.Target", "System.AttributeUsageAttribute");
        c.addMethodConverter(new MethodNameConverter("java.lang.annotation.Annotation", "annotationType", "GetType"));
    }

}
