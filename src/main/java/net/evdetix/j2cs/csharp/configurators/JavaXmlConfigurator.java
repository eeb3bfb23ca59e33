/*
 * Registers the mappings that carry code written against the W3C DOM interfaces over to the .NET
 * System.Xml classes. Each DOM interface gets its C# type name, and each DOM getter call becomes a
 * read of the matching C# property.
 */
package net.evdetix.j2cs.csharp.configurators;

import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.csharp.converters.methods.MethodToGetAttributeConverter;
import net.evdetix.j2cs.project.ConvertConfigurator;

public class JavaXmlConfigurator implements ConvertConfigurator {

    @Override
    public void configure(ConvertManager c) {
        // Each pair maps a fully qualified Java type name to the C# type name that replaces it in
        // generated code.
        c.addTypeNameConverter("org.w3c.dom.Document", "System.Xml.XmlDocument");
        c.addTypeNameConverter("org.w3c.dom.Element", "System.Xml.XmlElement");
        c.addTypeNameConverter("org.w3c.dom.NodeList", "System.Xml.XmlNodeList");
        c.addTypeNameConverter("org.w3c.dom.Node", "System.Xml.XmlNode");
        // A getter call on the given Java type is rewritten as a property access, so
        // doc.getDocumentElement() would come out as doc.DocumentElement.
        c.addMethodConverter(new MethodToGetAttributeConverter("org.w3c.dom.Document", "getDocumentElement", "DocumentElement"));
        c.addMethodConverter(new MethodToGetAttributeConverter("org.w3c.dom.NodeList", "getLength", "Count"));
        c.addMethodConverter(new MethodToGetAttributeConverter("org.w3c.dom.Element", "getTagName", "Name"));
        c.addMethodConverter(new MethodToGetAttributeConverter("org.w3c.dom.Node", "getChildNodes", "ChildNodes"));
        c.addMethodConverter(new MethodToGetAttributeConverter("org.w3c.dom.Node", "getFirstChild", "FirstChild"));
        c.addMethodConverter(new MethodToGetAttributeConverter("org.w3c.dom.Node", "getNodeValue", "Value"));
        
    }
    
}
