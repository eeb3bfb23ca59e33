/*
 * Teaches a ConvertManager how to turn Java map code into C#: java.util.Map, HashMap,
 * LinkedHashMap and Map.Entry type names become dictionary and key-value-pair types, and Map
 * method calls become C# member access or calls to static helpers. Simple accessors are handed to
 * stock attribute and indexer converters. The custom converters for entrySet, get, remove, keySet,
 * putAll and isEmpty print their C# text straight to the context's printer while the call is
 * visited. For get, remove and putAll, they also add a helper method declaration to the context's
 * util type and print a call to it. For get and remove, whether the Map type has unspecified type
 * variables picks a generic helper with explicit <K,V> arguments or an object-based helper without
 * them.
 */
package net.evdetix.j2cs.csharp.configurators;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.csharp.converters.TypeNameConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodToGetAttributeConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodToWriteIndexerConverter;
import net.evdetix.j2cs.csharp.model.CsMethodInfoDeclaration;
import net.evdetix.j2cs.csharp.model.CsModifier;
import net.evdetix.j2cs.csharp.model.CsParamInfo;
import net.evdetix.j2cs.csharp.model.CsTypeDeclaration;
import net.evdetix.j2cs.csharp.model.CsVarType;
import net.evdetix.j2cs.model.ClassTypeName;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.DefTypeName;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.model.TypeName;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.parser.ast.stmt.ExpressionStmt;
import net.evdetix.j2cs.project.ConvertConfigurator;

/**
 * The three fields are helper declarations created once per configurator and added to the util
 * type by the get and remove converters whenever they run; RemoveMapKey and PutAllMap are instead
 * built afresh on each conversion.
 */
public class JavaMapConfigurator implements ConvertConfigurator {

    /**
     * Generic lookup helper: TryGetValue leaves r at default(V) when the key is absent, so a
     * missing key returns null for reference types, or 0 or false for value types, rather than the
     * KeyNotFoundException the IDictionary<K,V> indexer throws.
     */
    CsMethodInfoDeclaration GetMapValue = new CsMethodInfoDeclaration("GetMapValue", CsModifier.PUBLIC | CsModifier.STATIC, false,
            new CsParamInfo[]{
                    new CsParamInfo("map", "System.Collections.Generic.IDictionary<K,V>"),
                    new CsParamInfo("key", "K"),
            }
            , new CsVarType[]{new CsVarType("K", null), new CsVarType("V", null)}, "V",
            "V r=default(V);\n" +
                    "map.TryGetValue(key,out r);\n" +
                    "return r;\n"
    );


    /**
     * Object-based lookup for the non-generic IDictionary: it checks Contains before indexing and
     * returns null when the key is absent; used when the Map type has unspecified vars.
     */
    CsMethodInfoDeclaration GetMapValue0 = new CsMethodInfoDeclaration("GetMapValue0", CsModifier.PUBLIC | CsModifier.STATIC, false,
            new CsParamInfo[]{
                    new CsParamInfo("map", "System.Collections.IDictionary"),
                    new CsParamInfo("key", "object"),
            }
            , null, "object",
            "return (map.Contains (key)) ? map [key] : null;"
    );

    /**
     * Non-generic counterpart of RemoveMapKey, for a Map<?,?> converted to IDictionary; it returns
     * the removed value or null.
     */
    CsMethodInfoDeclaration RemoveMapKey0 = new CsMethodInfoDeclaration("RemoveMapKey0", CsModifier.PUBLIC | CsModifier.STATIC, false,
            new CsParamInfo[]{
                    new CsParamInfo("map", "System.Collections.IDictionary"),
                    new CsParamInfo("key", "object"),
            }
            , null, "object",
            "object r=(map.Contains (key)) ? map [key] : null;\n" +
                    "map.Remove(key);\n" +
                    "return r;\n"
    );

    /**
     * Everything is registered on the ConvertManager passed in; no state beyond the three helper
     * fields is kept here.
     */
    @Override
    public void configure(final ConvertManager c) {

        // The concrete map classes are mapped by name only, to Dictionary.
        c.addTypeNameConverter("java.util.LinkedHashMap", "System.Collections.Generic.Dictionary");
        c.addTypeNameConverter("java.util.HashMap", "System.Collections.Generic.Dictionary");
        // java.util.Map needs a custom converter because its C# target depends on the type
        // arguments; accept matches only that exact name.
        c.addTypeNameConverter("java.util.Map", new TypeNameConverter() {
            @Override
            public boolean accept(TypeName type, ConvertContext convertContext) {
                return ((type.getName().equals("java.util.Map")));
            }

            @Override
            public ClassTypeName convert(ClassTypeName type, ConvertContext convertContext) {
                // Array dimensions are carried over in both branches, so Map<?,?>[] becomes
                // IDictionary[]. In the generic branch, the type arguments are converted
                // recursively through the ConvertManager, so nested Java types inside K or V are
                // translated too.
                if (type.isUnspecifiedVars()) {
                    return new ClassTypeName("System.Collections.IDictionary",type.getArrayDimensions(), null);
                }
                return new ClassTypeName("System.Collections.Generic.IDictionary",type.getArrayDimensions(),
                        convertContext.getConvertManager().convertTypeNames(type.getVars(),convertContext)
                        );
            }
        });
        // Each of these pairs a Java method name with the C# member name given to
        // MethodToGetAttributeConverter.
        c.addMethodConverter(new MethodToGetAttributeConverter("java.util.Map",
                "values", "Values"));
        c.addMethodConverter(new MethodToGetAttributeConverter("java.util.Map",
                "size", "Count"));
        // Map.Entry maps to KeyValuePair, and its getKey and getValue accessors map to the pair's
        // Key and Value members.
        c.addTypeNameConverter("java.util.Map.Entry", "System.Collections.Generic.KeyValuePair");
        c.addMethodConverter(new MethodToGetAttributeConverter("java.util.Map.Entry",
                "getKey", "Key"));
        c.addMethodConverter(new MethodToGetAttributeConverter("java.util.Map.Entry",
                "getValue", "Value"));

        // Emits new HashSet<KeyValuePair<K,V>>(scope). For a receiver m of type
        // HashMap<String,Integer>, K and V are read from its java.util.Map interface, giving new
        // ...HashSet<...KeyValuePair<K',V'>>(m), where K' and V' are the converted names.
        c.addMethodConverter(new MethodConverter("java.util.Map", "entrySet") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // The printer is written in order, so this prefix must be printed before the type
                // arguments, and they before the scope.
                printer.print("new System.Collections.Generic.HashSet<System.Collections.Generic.KeyValuePair<");
                TypeInfo typeOf = convertContext.getTypeManager().getType(n.getScope(), convertContext.getDeclarationContext());
                // A receiver declared as a Map subtype does not carry K and V under its own name,
                // so its interfaces are searched for java.util.Map. If none matches, typeOf stays
                // as the scope's own type.
                if (!typeOf.getName().equals("java.util.Map")) {
                    for (TypeInfo t : typeOf.getAllInterfaces()) {
                        if (t.getName().equals("java.util.Map")) {
                            typeOf = t;
                            break;
                        }
                    }
                }
                TypeName typeName = typeOf.getTypeName();
                // vars[0] and vars[1] are Map's K and V; getActualValue gives the type each is
                // bound to for this receiver.
                DefTypeName[] vars = typeName.getVars();

                printer.print(convertContext.getConvertManager().javaTypeToString(vars[0].getActualValue(),convertContext));
                printer.print(",");
                printer.print(convertContext.getConvertManager().javaTypeToString(vars[1].getActualValue(),convertContext));
                printer.print(">>(");
                // A null scope means an unqualified call made inside a Map implementation, so the
                // receiver is printed as this.
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                } else {
                    printer.print("this");
                }
                printer.print(")");
            }
        });


        c.addMethodConverter(new MethodConverter("java.util.Map", "get") {
            @Override
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // Only one-argument calls are taken; any other arity is not handled by this
                // converter.
                if (n.getArgs() != null && n.getArgs().size() == 1) {
                    return true;
                }
                return false;
            }

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // narrowTo resolves the scope's type to its java.util.Map view, so K and V come
                // from the Map interface even for subtypes.
                TypeInfo typeOf = convertContext.getTypeManager().getType(n.getScope(), convertContext.getDeclarationContext()).narrowTo("java.util.Map");
                CsMethodInfoDeclaration csMethod = GetMapValue;
                boolean generics=true;
                // With unspecified vars there are no K and V to print, so the object-based helper
                // is used and generics is turned off to skip the <...> argument list.
                if (typeOf.getTypeName().isUnspecifiedVars()) {
                    csMethod = GetMapValue0;
                    generics=false;
                }
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                // This runs on every converted call and registers the helper on the util type that
                // the printed call refers to.
                utilCsTypeDeclaration.addMember(csMethod);
                String csTypeName = utilCsTypeDeclaration.getName();
                // When the util type has no name, the helper name is printed without a qualifier.
                if(csTypeName!=null){
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(csMethod.getName());

                if(generics){
                    printer.print("<");
                    ClassTypeName typeName = (ClassTypeName) typeOf.getTypeName();
                    DefTypeName[] vars = typeName.getVars();

                    printer.print(convertContext.getConvertManager().javaTypeToString(vars[0].getActualValue(),convertContext));
                    printer.print(",");
                    printer.print(convertContext.getConvertManager().javaTypeToString(vars[1].getActualValue(),convertContext));
                    printer.print(">");
                }
                // Arguments are printed in the helper's parameter order, map first and then key.
                // For example, m.get(k) becomes Util.GetMapValue<K',V'>(m,k), where Util is the
                // util type's name.
                printer.print("(");
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                } else {
                    printer.print("this");
                }
                printer.print(",");
                n.getArgs().get(0).accept(convertContext);
                printer.print(")");

            }
        });

        c.addMethodConverter(new MethodConverter("java.util.Map", "remove") {
            @Override
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // The converter only takes one-argument removes whose result is used. When the
                // call's parent is an ExpressionStmt, as in a bare m.remove(k); statement, the
                // result is discarded, so it declines and leaves the call to other handling.
                if (n.getArgs() != null && n.getArgs().size() == 1) {
                    Node parent = n.getParent();
                    if(parent instanceof ExpressionStmt){
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // The value is read with TryGetValue before Remove, because once the entry is
                // removed it can no longer be read. A missing key returns default(V), and Remove
                // of an absent key leaves the map as it was.
                CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration("RemoveMapKey", CsModifier.PUBLIC | CsModifier.STATIC, false,
                        new CsParamInfo[]{
                                new CsParamInfo("map", "System.Collections.Generic.IDictionary<K,V>"),
                                new CsParamInfo("key", "K"),
                        }
                        , new CsVarType[]{new CsVarType("K", null), new CsVarType("V", null)}, "V",
                        "V r=default(V);\n" +
                                "map.TryGetValue(key,out r);\n" +
                                "map.Remove(key);\n" +
                                "return r;\n"
                );
                // Uses the same interface search as entrySet to find the Map view that carries K
                // and V.
                TypeInfo typeOf = convertContext.getTypeManager().getType(n.getScope(), convertContext.getDeclarationContext());
                if (!typeOf.getName().equals("java.util.Map")) {
                    for (TypeInfo t : typeOf.getAllInterfaces()) {
                        if (t.getName().equals("java.util.Map")) {
                            typeOf = t;
                            break;
                        }
                    }
                }
                // A Map<?,?> converts to the non-generic IDictionary, so it takes the non-generic
                // helper, as for get.
                boolean generics = !typeOf.getTypeName().isUnspecifiedVars();
                if (!generics) {
                    csMethod = RemoveMapKey0;
                }
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(csMethod);
                String csTypeName = utilCsTypeDeclaration.getName();
                if(csTypeName!=null){
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(csMethod.getName());

                if (generics) {
                    printer.print("<");
                    ClassTypeName typeName = (ClassTypeName) typeOf.getTypeName();
                    DefTypeName[] vars = typeName.getVars();

                    // A raw Map has unbound vars, which convert as object, as its declaration does.
                    printer.print(convertContext.getConvertManager().javaTypeToString(vars[0].getActualValue(),convertContext));
                    printer.print(",");
                    printer.print(convertContext.getConvertManager().javaTypeToString(vars[1].getActualValue(),convertContext));
                    printer.print(">");
                }

                // For example, v = m.remove(k) becomes v = Util.RemoveMapKey<K',V'>(m,k), or
                // RemoveMapKey0(m,k) without type arguments.
                printer.print("(");
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                } else {
                    printer.print("this");
                }
                printer.print(",");
                n.getArgs().get(0).accept(convertContext);
                printer.print(")");
            }
        });


        c.addMethodConverter(new MethodConverter("java.util.Map", "keySet") {
            @Override
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // Unlike get and remove, this tests the resolved method's declared parameter count
                // rather than the call's argument list, so only the no-argument keySet is taken.
                if (method.getParameters().length == 0) {
                    return true;
                }
                return false;
            }

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                ConvertManager convertManager = convertContext.getConvertManager();
                ClassTypeName typeName = (ClassTypeName) convertContext.getTypeManager().getType(n.getScope(), convertContext.getDeclarationContext()).narrowTo("java.util.Map").getTypeName();
                DefTypeName[] vars = typeName.getVars();
                // Object is the starting key type, replaced below by K when the Map type has type
                // arguments.
                TypeName keyType = convertContext.getTypeManager().getTypeName(Object.class);
                // K is taken from the scope's java.util.Map type, as for get; if it has no type
                // argument, the element type falls back to Object.
                if (vars.length > 0) {
                    keyType = vars[0].getActualValue();
                }
                SourcePrinter printer = convertContext.getPrinter();

                // The HashSet name is converted without type variables, and the key type is
                // appended by hand, giving new HashSet<K'>(m.Keys).
                String hashSetType = convertManager.csTypeToString(
                        new ClassTypeName("System.Collections.Generic.HashSet"),
                        convertContext);
                String keyTypeName = convertManager.javaTypeToString(keyType, convertContext);
                // The HashSet constructor copies the dictionary's Keys collection at the moment
                // the call runs.
                printer.print("new " + hashSetType + "<" + keyTypeName + ">(");
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                } else {
                    printer.print("this");
                }
                printer.print(".Keys");
                printer.print(")");
            }
        });


        c.addMethodConverter(new MethodConverter("java.util.Map", "putAll") {
            @Override
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // Only the one-argument putAll is taken.
                if (n.getArgs() != null && n.getArgs().size() == 1) {
                    return true;
                }
                return false;
            }

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // indexer assignment overwrites existing keys, as Java's putAll does
                CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration("PutAllMap", CsModifier.PUBLIC | CsModifier.STATIC, false,
                        new CsParamInfo[]{
                                new CsParamInfo("mapTo", "System.Collections.Generic.IDictionary<K,V>"),
                                new CsParamInfo("mapFrom", "System.Collections.Generic.IDictionary<K,V>"),
                        }
                        , new CsVarType[]{new CsVarType("K", null), new CsVarType("V", null)}, "void",
                        "foreach (System.Collections.Generic.KeyValuePair<K, V> pair in mapFrom){\n" +
                                "  mapTo[pair.Key] = pair.Value;\n" +
                                "}\n"
                );

                // The helper name is printed before the receiver's type is looked up, because the
                // <K,V> list comes right after it in the output.
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(csMethod);
                String csTypeName = utilCsTypeDeclaration.getName();
                if(csTypeName!=null){
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(csMethod.getName());

                TypeInfo typeOf = convertContext.getTypeManager().getType(n.getScope(), convertContext.getDeclarationContext());
                if (!typeOf.getName().equals("java.util.Map")) {
                    for (TypeInfo t : typeOf.getAllInterfaces()) {
                        if (t.getName().equals("java.util.Map")) {
                            typeOf = t;
                            break;
                        }
                    }
                }
                // Both helper parameters share K and V, so the type arguments come from the
                // receiver alone. The argument map must convert to a dictionary with the same K
                // and V for the emitted call to compile.
                printer.print("<");
                ClassTypeName typeName = (ClassTypeName) typeOf.getTypeName();
                DefTypeName[] vars = typeName.getVars();

                printer.print(convertContext.getConvertManager().javaTypeToString(vars[0].getActualValue(),convertContext));
                printer.print(",");
                printer.print(convertContext.getConvertManager().javaTypeToString(vars[1].getActualValue(),convertContext));
                printer.print(">");

                // The call becomes Util.PutAllMap<K',V'>(m, other), with the target map first,
                // matching the mapTo and mapFrom parameters.
                printer.print("(");
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                } else {
                    printer.print("this");
                }
                printer.print(",");
                n.getArgs().get(0).accept(convertContext);
                printer.print(")");
            }
        });

        c.addMethodConverter(new MethodConverter("java.util.Map", "isEmpty") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // The surrounding parentheses keep the comparison a single operand, so
                // !m.isEmpty() becomes !(m.Count==0) rather than a negation of m.Count alone.
                printer.print("(");
                // visitScope reports whether it printed a receiver; only then is the dot needed,
                // so an unqualified call inside a map class prints (Count==0).
                if (visitScope(n, method, convertContext)) {
                    printer.print(".");
                }
                printer.print("Count==0");
                printer.print(")");
            }
        });


        // put is handed to MethodToWriteIndexerConverter with the Java type and method name.
        c.addMethodConverter(new MethodToWriteIndexerConverter("java.util.Map","put"));
        c.addMethodConverter(new MethodToGetAttributeConverter("java.util.Map",
                "size", "Count"));

    }
}
