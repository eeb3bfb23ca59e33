/*
 * Teaches a ConvertManager how to turn uses of java.util collections, iterators and related
 * interfaces into their .NET System.Collections.Generic counterparts while Java source is printed
 * as C#. Plain type mappings and renames cover the calls that have a direct equivalent. The rest
 * are anonymous converters that either print a C# expression inline or register a static generic
 * helper on the context's util type and print a call to it, qualified with the util type's name
 * when it has one. Six helpers (the three remove-range ones, add-range, insert-range and
 * list-convert) live in instance fields and are reused on every call; the others are built anew on
 * each conversion. The anonymous converters write straight to the context's SourcePrinter, so the
 * order of their print and accept calls is the order of the emitted C#.
 */
package net.evdetix.j2cs.csharp.configurators;

import java.util.HashSet;
import java.util.List;

import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.csharp.CSharpVisitor;
import net.evdetix.j2cs.csharp.converters.ConstructorConverter;
import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.csharp.converters.FieldConverter;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodNameConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodToGetAttributeConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodToReadIndexerConverter;
import net.evdetix.j2cs.csharp.converters.methods.MethodToWriteIndexerConverter;
import net.evdetix.j2cs.csharp.model.CsMethodInfoDeclaration;
import net.evdetix.j2cs.csharp.model.CsModifier;
import net.evdetix.j2cs.csharp.model.CsParamInfo;
import net.evdetix.j2cs.csharp.model.CsTypeDeclaration;
import net.evdetix.j2cs.csharp.model.CsVarType;
import net.evdetix.j2cs.model.ClassTypeName;
import net.evdetix.j2cs.model.ConstructorInfo;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.DeclarationContext;
import net.evdetix.j2cs.model.DefTypeName;
import net.evdetix.j2cs.model.FieldInfo;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.model.TypeName;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.FieldAccessExpr;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.parser.ast.expr.ObjectCreationExpr;
import net.evdetix.j2cs.parser.ast.stmt.ExpressionStmt;
import net.evdetix.j2cs.project.ConvertConfigurator;

/**
 * Implements ConvertConfigurator so that its configure method can install these rules. The helper
 * declarations below are plain instance fields, so each configurator object holds its own copies,
 * and the converters created in configure read them through the enclosing instance.
 */
public class JavaCollectionConfigurator implements ConvertConfigurator {

    /**
     * C# helper for a one-argument List.addAll: it Adds each element of items to the end of list
     * in the order items enumerates them, so an empty items leaves list unchanged. E, listed in
     * the CsVarType array, is the helper's type parameter, which lets one helper serve every
     * element type.
     */
    CsMethodInfoDeclaration ListAddRange = new CsMethodInfoDeclaration(
            "ListAddRange",
            CsModifier.PUBLIC | CsModifier.STATIC,
            false,
            new CsParamInfo[]{
                    new CsParamInfo("list", "System.Collections.Generic.IList<E>"),
                    new CsParamInfo("items", "System.Collections.Generic.ICollection<E>")
            },
            new CsVarType[]{new CsVarType("E", null)},
            "void",
            "foreach(E i in items)\n" +
                    "{\n" +
                    "  list.Add(i);\n" +
                    "}\n");

    /**
     * Helper for addAll(index, items). The post-increment in list.Insert(x++,i) puts each item
     * right after the one before it and keeps their order: inserting [x, y] at 2 into [a, b, c]
     * gives [a, b, x, c] and then [a, b, x, y, c]. For a List<T>, an index above Count makes
     * Insert throw ArgumentOutOfRangeException.
     */
    CsMethodInfoDeclaration ListInsertRange = new CsMethodInfoDeclaration(
            "ListInsertRange",
            CsModifier.PUBLIC | CsModifier.STATIC,
            false,
            new CsParamInfo[]{
                    new CsParamInfo("list", "System.Collections.Generic.IList<E>"),
                    new CsParamInfo("index", "int"),
                    new CsParamInfo("items", "System.Collections.Generic.ICollection<E>")
            },
            new CsVarType[]{new CsVarType("E", null)},
            "void",
            "int x=index;\n" +
                    "foreach(E i in items)\n" +
                    "{\n" +
                    "  list.Insert(x++,i);\n" +
                    "}\n");

    /**
     * Copies a sequence of E into a new List<F>, casting each element through object because C#
     * rejects a direct cast between two unrelated type parameters. At run time each cast succeeds
     * only when the element's actual type converts to F. F occurs only in the return type, so C#
     * cannot infer it, and every call must name both type arguments, as the List.addAll converter
     * does.
     */
    CsMethodInfoDeclaration ListConvert = new CsMethodInfoDeclaration(
            "ListConvert",
            CsModifier.PUBLIC | CsModifier.STATIC,
            false,
            new CsParamInfo[]{
                    new CsParamInfo("items", "System.Collections.Generic.IEnumerable<E>")
            },
            new CsVarType[]{new CsVarType("E", null), new CsVarType("F", null)}
            ,
            "System.Collections.Generic.IList<F>",
            "System.Collections.Generic.IList<F> list=new System.Collections.Generic.List<F>();\n" +
                    "foreach(E i in items)\n" +
                    "{\n" +
                    "  list.Add((F)(object)i);\n" +
                    "}\n" +
                    "return list;\n");


    /**
     * ICollection<T>.Remove removes one matching element per call, the first one for a list. So
     * each entry in items is removed until Remove finds no more, as Java removes every occurrence.
     */
    CsMethodInfoDeclaration ListRemoveRange = new CsMethodInfoDeclaration(
            "ListRemoveRange",
            CsModifier.PUBLIC | CsModifier.STATIC,
            false,
            new CsParamInfo[]{
                    new CsParamInfo("list", "System.Collections.Generic.IList<E>"),
                    new CsParamInfo("items", "System.Collections.Generic.ICollection<E>")
            },
            new CsVarType[]{new CsVarType("E", null)}
            ,
            "void",
            "foreach(E i in items)\n" +
                    "{\n" +
                    "  while(list.Remove(i)){}\n" +
                    "}\n");

    /**
     * Uses the same removal loop as ListRemoveRange but is typed on ICollection<E>, for the
     * removeAll converter registered on java.util.Collection. The while loop keeps calling Remove
     * for one value until Remove returns false, so every duplicate of that value in list goes.
     */
    CsMethodInfoDeclaration CollectionRemoveRange = new CsMethodInfoDeclaration(
            "CollectionRemoveRange",
            CsModifier.PUBLIC | CsModifier.STATIC,
            false,
            new CsParamInfo[]{
                    new CsParamInfo("list", "System.Collections.Generic.ICollection<E>"),
                    new CsParamInfo("items", "System.Collections.Generic.ICollection<E>")
            },
            new CsVarType[]{new CsVarType("E", null)}
            ,
            "void",
            "foreach(E i in items)\n" +
                    "{\n" +
                    "  while(list.Remove(i)){}\n" +
                    "}\n");

    /**
     * Set variant of removeAll. A set holds each value at most once, so a single Remove per item
     * is enough and no loop is needed. A value that is absent, or repeated in items, just makes
     * Remove return false and changes nothing.
     */
    CsMethodInfoDeclaration SetRemoveRange = new CsMethodInfoDeclaration(
            "SetRemoveRange",
            CsModifier.PUBLIC | CsModifier.STATIC,
            false,
            new CsParamInfo[]{
                    new CsParamInfo("list", "System.Collections.Generic.ISet<E>"),
                    new CsParamInfo("items", "System.Collections.Generic.ICollection<E>")
            },
            new CsVarType[]{new CsVarType("E", null)}
            ,
            "void",
            "foreach(E i in items)\n" +
                    "{\n" +
                    "  list.Remove(i);\n" +
                    "}\n");

    /**
     * Registers every rule on c in one pass; no code is converted here. The anonymous converters
     * run later, once per matching call, field access or constructor. Each receives the AST node,
     * the resolved member and the ConvertContext, which supplies the printer, the type manager and
     * the util type.
     */
    @Override
    public void configure(ConvertManager c) {
        // Both Java iteration interfaces map to the generic IEnumerator, and Iterable maps to
        // IEnumerable. Only the generic type's name is given here, not its type arguments.
        c.addTypeNameConverter("java.util.Enumeration", "System.Collections.Generic.IEnumerator");
        c.addTypeNameConverter("java.util.Iterator", "System.Collections.Generic.IEnumerator");
        c.addTypeNameConverter("java.lang.Iterable", "System.Collections.Generic.IEnumerable");

        // Java next() both advances and returns, while in C# MoveNext advances and Current only
        // reads. Mapping hasNext to MoveNext and next to Current therefore matches the usual loop,
        // in which each next() follows exactly one hasNext(). The Enumeration pair below relies on
        // the same pattern.
        c.addMethodConverter(new MethodToGetAttributeConverter("java.util.Iterator", "next", "Current"));
        c.addMethodConverter(new MethodNameConverter("java.util.Iterator", "hasNext", "MoveNext"));
        // iterator() becomes GetEnumerator(), the IEnumerable method that returns the enumerator
        // the renamed loop then drives.
        c.addMethodConverter(new MethodNameConverter("java.lang.Iterable", "iterator", "GetEnumerator"));
        c.addMethodConverter(new MethodToGetAttributeConverter("java.util.Enumeration", "nextElement", "Current"));
        c.addMethodConverter(new MethodNameConverter("java.util.Enumeration", "hasMoreElements", "MoveNext"));

        // LinkedHashSet, HashSet and EnumSet all become HashSet, and the Set interface becomes
        // ISet. TreeSet becomes SortedSet, whose enumeration runs in sort order; the first()
        // converter below relies on that order.
        c.addTypeNameConverter("java.util.LinkedHashSet", "System.Collections.Generic.HashSet");
        c.addTypeNameConverter("java.util.HashSet", "System.Collections.Generic.HashSet");
        c.addTypeNameConverter("java.util.Set", "System.Collections.Generic.ISet");
        c.addTypeNameConverter("java.util.TreeSet", "System.Collections.Generic.SortedSet");
        c.addTypeNameConverter("java.util.EnumSet", "System.Collections.Generic.HashSet");
        // Comparator becomes IComparer, so a converted Java comparator fits the ListSort helper's
        // IComparer<E> parameter. Comparable maps to System.IComparable.
        c.addTypeNameConverter("java.util.Comparator", "System.Collections.Generic.IComparer");
        c.addTypeNameConverter("java.lang.Comparable", "System.IComparable");
        // The List interface becomes IList, while AbstractList, Vector and ArrayList all become
        // the List class. Stack maps to the generic Stack, and Collection maps to ICollection.
        c.addTypeNameConverter("java.util.List", "System.Collections.Generic.IList");
        c.addTypeNameConverter("java.util.AbstractList", "System.Collections.Generic.List");
        c.addTypeNameConverter("java.util.Stack", "System.Collections.Generic.Stack");
        c.addTypeNameConverter("java.util.Vector", "System.Collections.Generic.List");
        c.addTypeNameConverter("java.util.ArrayList", "System.Collections.Generic.List");
        c.addTypeNameConverter("java.util.Collection", "System.Collections.Generic.ICollection");

        // IList<T> exposes element access through its indexer rather than through get and set
        // methods, so both calls are handed to the indexer converters.
        c.addMethodConverter(new MethodToReadIndexerConverter("java.util.List", "get"));
        c.addMethodConverter(new MethodToWriteIndexerConverter("java.util.List", "set"));

        // size() on any Collection is mapped to the Count property that ICollection<T> declares.
        c.addMethodConverter(new MethodToGetAttributeConverter("java.util.Collection", "size", "Count"));

        // isEmpty has no ICollection counterpart, so it is printed inline as a Count test.
        c.addMethodConverter(new MethodConverter("java.util.Collection", "isEmpty") {

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // The outer parentheses keep the comparison one operand wherever the call sits.
                // list.isEmpty() becomes (list.Count==0), and !list.isEmpty() becomes
                // !(list.Count==0) rather than applying ! to Count.
                printer.print("(");
                // A call without a receiver prints a bare (Count==0), which resolves against the
                // class being converted.
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                    printer.print(".");
                }
                printer.print("Count==0)");
            }
        });

        // TreeSet.first() has no SortedSet method of that name, so it becomes a call to a generic
        // helper that returns the first enumerated element.
        c.addMethodConverter(new MethodConverter("java.util.TreeSet", "first") {

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // The helper returns from inside the foreach on the first element, which for a
                // SortedSet is the smallest in its sort order. An empty set skips the loop and
                // returns default(E), which is null for reference types and zero for numeric
                // types.
                CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration(
                        "CollectionSetFirst",
                        CsModifier.PUBLIC | CsModifier.STATIC,
                        false,
                        new CsParamInfo[]{
                                new CsParamInfo("set", "System.Collections.Generic.ISet<E>")
                        },
                        new CsVarType[]{new CsVarType("E", null)}
                        ,
                        "E",
                        "foreach (E e in set) {\n" +
                                "return e;\n" +
                                "}\n" +
                                "return default(E);\n"
                );

                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                // Registers the helper on the util type the context provides, so that the call
                // printed next has a declaration to bind to.
                utilCsTypeDeclaration.addMember(csMethod);
                String csTypeName = utilCsTypeDeclaration.getName();
                // When the util type has a name, the call is qualified, as in
                // Name.CollectionSetFirst; with a null name, only the bare helper name is printed.
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(csMethod.getName());
                // The receiver's type is narrowed to java.util.Set, so getVar(0) is the element
                // type even for a TreeSet receiver. For TreeSet<String>, the type argument is
                // String, printed through javaTypeToString. This converter reads n.getScope()
                // directly, so it expects an explicit receiver.
                TypeInfo typeOf = convertContext.getTypeManager().getType(n.getScope(), convertContext.getDeclarationContext());
                typeOf = typeOf.narrowTo("java.util.Set");
                printer.print("<");
                printer.print(convertContext.getConvertManager().javaTypeToString(typeOf.getTypeName().getVar(0).getValue(), convertContext));
                printer.print(">(");
                n.getScope().accept(convertContext);
                printer.print(")");
            }
        }
        );

        // List.remove is renamed to RemoveAt, but only for the index overload that accept below
        // selects.
        c.addMethodConverter(new MethodNameConverter("java.util.List", "remove", "RemoveAt") {
            @Override
            public boolean accept(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // Java overloads remove(int index) and remove(Object o). Only a single argument
                // whose static type is the primitive int picks the index form. For example,
                // list.remove(0) is accepted, while list.remove(Integer.valueOf(0)) has type
                // Integer and is not accepted here.
                List<Expression> args = n.getArgs();
                if (args.size() == 1) {
                    TypeInfo typeOf = convertContext.getTypeManager().getType(args.get(0), convertContext.getDeclarationContext());
                    if (typeOf.getName().equals("int")) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                // When the call is a whole statement, its result is discarded, so a plain
                // RemoveAt(index) is enough. C# RemoveAt returns void, which is why a
                // value-producing use needs the ListRemoveAt helper, which reads list[index]
                // before removing it.
                if (n.getParent() instanceof ExpressionStmt) {
                    super.convert(n, method, convertContext);
                } else {
                    // the removed element is used as a value, so go through a helper that returns it
                    CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration(
                            "ListRemoveAt",
                            CsModifier.PUBLIC | CsModifier.STATIC,
                            false,
                            new CsParamInfo[]{
                                    new CsParamInfo("list", "System.Collections.Generic.IList<E>"),
                                    new CsParamInfo("index", "int")
                            },
                            new CsVarType[]{new CsVarType("E", null)}
                            ,
                            "E",
                            "E r=list[index];\n" +
                                    "list.RemoveAt(index);\n" +
                                    "return r;\n"
                    );

                    SourcePrinter printer = convertContext.getPrinter();
                    CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                    utilCsTypeDeclaration.addMember(csMethod);
                    String csTypeName = utilCsTypeDeclaration.getName();
                    if (csTypeName != null) {
                        printer.print(csTypeName);
                        printer.print(".");
                    }
                    printer.print(csMethod.getName());
                    // The helper's type argument comes from the receiver narrowed to
                    // java.util.List, and the cast to ClassTypeName expects that narrowed type to
                    // carry its type variables. For a List<Foo> list, y = list.remove(i) prints
                    // ListRemoveAt<Foo>(list, i), with the util name in front when one is set.
                    TypeInfo typeOf = convertContext.getTypeManager().getType(n.getScope(), convertContext.getDeclarationContext());
                    typeOf = typeOf.narrowTo("java.util.List");
                    printer.print("<");
                    ClassTypeName typeName = (ClassTypeName) typeOf.getTypeName();
                    printer.print(convertContext.getConvertManager().javaTypeToString(typeName.getVar(0).getValue(), convertContext));
                    printer.print(">");
                    printer.print("(");
                    // An unqualified remove(i) inside a list subclass passes this as the list
                    // argument.
                    if (n.getScope() != null) {
                        n.getScope().accept(convertContext);
                    } else {
                        printer.print("this");
                    }
                    printer.print(",");
                    n.getArgs().get(0).accept(convertContext);
                    printer.print(")");
                }
            }
        });

        // Collections.reverse(list) becomes a call to the in-place ListReverse helper.
        c.addMethodConverter(new MethodConverter("java.util.Collections", "reverse") {

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                // IList<E> has no in-place Reverse (LINQ's returns a new sequence), so the helper
                // swaps the elements from both ends in place.
                CsMethodInfoDeclaration ListReverse = new CsMethodInfoDeclaration(
                        "ListReverse",
                        CsModifier.PUBLIC | CsModifier.STATIC,
                        false,
                        new CsParamInfo[]{
                                new CsParamInfo("list", "System.Collections.Generic.IList<E>")
                        }, new CsVarType[]{new CsVarType("E", null)}
                        , "void",
                        "for (int i = 0, j = list.Count - 1; i < j; i++, j--)\n" +
                                "{\n" +
                                "   E t = list[i];\n" +
                                "   list[i] = list[j];\n" +
                                "   list[j] = t;\n" +
                                "}");
                // Tracing the helper: with Count 5 it swaps positions 0 and 4, then 1 and 3, and
                // stops at i = j = 2, leaving the middle element in place. With Count 0, j starts
                // at -1 and the loop never runs.
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                utilCsTypeDeclaration.addMember(ListReverse);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(ListReverse.getName());
                printer.print("(");
                // Only the first argument, the list, is passed on; reverse takes no other.
                n.getArgs().get(0).accept(convertContext);
                printer.print(")");
            }
        }
        );

        // Collections.sort, with or without a comparator, becomes a call to the ListSort helper.
        c.addMethodConverter(new MethodConverter("java.util.Collections", "sort") {

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                // IList<E> has no Sort method. The helper sorts the list into an array with the
                // stable LINQ OrderBy, as Java's sort is stable, and writes it back by index, so the
                // list keeps its identity and length. A null comparator makes OrderBy fall back to
                // Comparer<E>.Default, which relies on the elements' IComparable.
                CsMethodInfoDeclaration ListSort = new CsMethodInfoDeclaration(
                        "ListSort",
                        CsModifier.PUBLIC | CsModifier.STATIC,
                        false,
                        new CsParamInfo[]{
                                new CsParamInfo("list", "System.Collections.Generic.IList<E>"),
                                new CsParamInfo("comparator", "System.Collections.Generic.IComparer<E>")
                        }, new CsVarType[]{new CsVarType("E", null)}
                        , "void",
                        "E[]  arr =System.Linq.Enumerable.ToArray(System.Linq.Enumerable.OrderBy(list, e => e, comparator));\n" +
                                "for (int i = 0; i < arr.Length; i++)\n" +
                                "{\n" +
                                "   list[i] = arr[i];\n" +
                                "}");
                // ToArray finishes the whole sort before the write-back loop starts, so a
                // comparator that throws leaves the list unchanged.
                utilCsTypeDeclaration.addMember(ListSort);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(ListSort.getName());
                printer.print("(");
                n.getArgs().get(0).accept(convertContext);
                printer.print(", ");
                // sort(list) has no comparator argument, so null is printed and the result is
                // ListSort(list, null). sort(list, cmp) passes the converted comparator expression
                // as the second argument.
                if (n.getArgs().size() > 1) {
                    n.getArgs().get(1).accept(convertContext);
                } else {
                    printer.print("null");
                }
                printer.print(")");
            }
        }
        );

        // List.add is printed as a method call on the receiver, choosing Add or Insert by
        // overload.
        c.addMethodConverter(new MethodConverter("java.util.List", "add") {

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                CSharpVisitor visitor = convertContext.getVisitor();
                SourcePrinter printer = convertContext.getPrinter();
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                    printer.print(".");
                }
                visitor.visitTypeArgs(n.getTypeArgs(), convertContext.getVisitorArg());
                // The two-parameter overload is add(int index, E e), whose arguments already match
                // IList.Insert(int, T). So list.add(1, x) becomes list.Insert(1, x) with the
                // arguments passed through in order, and list.add(x) becomes list.Add(x).
                if (method.getParameters().length == 2) {
                    printer.print("Insert");
                } else {
                    printer.print("Add");
                }
                visitor.visitArguments(n.getArgs(), convertContext.getVisitorArg());
            }
        }
        );
        // List.removeAll(c) becomes ListRemoveRange(list, c), whose loop removes every occurrence.
        // For list [a, b, a] and items [a], Remove succeeds twice and then fails, leaving [b].
        c.addMethodConverter(new MethodConverter("java.util.List", "removeAll") {

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                // For the single-parameter removeAll(Collection), this prints the util
                // qualification, the helper name, the receiver (or this when there is none) and
                // then the argument.
                if (method.getParameters().length == 1) {
                    utilCsTypeDeclaration.addMember(ListRemoveRange);
                    String csTypeName = utilCsTypeDeclaration.getName();
                    if (csTypeName != null) {
                        printer.print(csTypeName);
                        printer.print(".");
                    }
                    printer.print(ListRemoveRange.getName());
                    printer.print("(");
                    if (n.getScope() != null) {
                        n.getScope().accept(convertContext);
                    } else {
                        printer.print("this");
                    }
                    printer.print(", ");
                    n.getArgs().get(0).accept(convertContext);
                    printer.print(")");
                }
            }
        }
        );
        // Applies the same rewrite to a receiver typed as Collection, going through the
        // ICollection-typed CollectionRemoveRange so that any ICollection receiver matches its
        // parameter.
        c.addMethodConverter(new MethodConverter("java.util.Collection", "removeAll") {

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                if (method.getParameters().length == 1) {
                    utilCsTypeDeclaration.addMember(CollectionRemoveRange);
                    String csTypeName = utilCsTypeDeclaration.getName();
                    if (csTypeName != null) {
                        printer.print(csTypeName);
                        printer.print(".");
                    }
                    printer.print(CollectionRemoveRange.getName());
                    printer.print("(");
                    if (n.getScope() != null) {
                        n.getScope().accept(convertContext);
                    } else {
                        printer.print("this");
                    }
                    printer.print(", ");
                    n.getArgs().get(0).accept(convertContext);
                    printer.print(")");
                }
            }
        }
        );
        // For a Set receiver, SetRemoveRange is used. Its ISet<E> parameter takes any of the set
        // types mapped above, and it calls Remove once per item.
        c.addMethodConverter(new MethodConverter("java.util.Set", "removeAll") {

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                if (method.getParameters().length == 1) {
                    utilCsTypeDeclaration.addMember(SetRemoveRange);
                    String csTypeName = utilCsTypeDeclaration.getName();
                    if (csTypeName != null) {
                        printer.print(csTypeName);
                        printer.print(".");
                    }
                    printer.print(SetRemoveRange.getName());
                    printer.print("(");
                    if (n.getScope() != null) {
                        n.getScope().accept(convertContext);
                    } else {
                        printer.print("this");
                    }
                    printer.print(", ");
                    n.getArgs().get(0).accept(convertContext);
                    printer.print(")");
                }
            }
        }
        );
        // List.addAll has two overloads: addAll(items) appends through ListAddRange, and
        // addAll(index, items) inserts through ListInsertRange.
        c.addMethodConverter(new MethodConverter("java.util.List", "addAll") {

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                if (method.getParameters().length == 1) {
                    utilCsTypeDeclaration.addMember(ListAddRange);
                    TypeManager typeManager = convertContext.getTypeManager();
                    // An Object-element default handed to getExpectedType for the receiver.
                    TypeInfo defaultType = typeManager.getType("java.util.List", new TypeName[]{TypeManager.OBJECT}, convertContext.getDeclarationContext());
                    // getHierarchyType lifts the receiver's type, such as ArrayList<T>, to
                    // List<T>, so getVar(0) is the element type. The argument's own type is lifted
                    // the same way through Collection.
                    TypeName scopeElemType = typeManager.getExpectedType(n.getScope(), defaultType, convertContext.getDeclarationContext()).getHierarchyType("java.util.List").getTypeName().getVar(0).getValue();
                    TypeName argElemType = typeManager.getType(n.getArg(0), convertContext.getDeclarationContext()).getHierarchyType("java.util.Collection").getTypeName().getVar(0).getValue();

                    String csTypeName = utilCsTypeDeclaration.getName();
                    if (csTypeName != null) {
                        printer.print(csTypeName);
                        printer.print(".");
                    }
                    printer.print(ListAddRange.getName());
                    printer.print("(");
                    if (n.getScope() != null) {
                        n.getScope().accept(convertContext);
                    } else {
                        printer.print("this");
                    }
                    printer.print(", ");
                    // C# infers a single E from both helper parameters, so when the element type
                    // names differ, the argument is first copied through ListConvert. For a
                    // List<Object> target and a List<String> source, this prints
                    // ListAddRange(target, ListConvert<String,Object>(source)) in converted form,
                    // with util qualifiers. The source element type comes first because
                    // ListConvert's E is the input and F the output. Equal names pass the argument
                    // unchanged.
                    if (!scopeElemType.getName().equals(argElemType.getName())) {
                        utilCsTypeDeclaration.addMember(ListConvert);
                        printer.print(csTypeName == null ? ListConvert.getName() : csTypeName + "." + ListConvert.getName());
                        ConvertManager convertManager = convertContext.getConvertManager();
                        printer.print("<" + convertManager.javaTypeToString(argElemType, convertContext) + "," + convertManager.javaTypeToString(scopeElemType, convertContext) + ">(");
                        n.getArgs().get(0).accept(convertContext);
                        printer.print(")");
                    } else {
                        n.getArgs().get(0).accept(convertContext);
                    }
                    printer.print(")");
                } else {
                    // The index overload prints ListInsertRange(list, index, items), passing the
                    // Java arguments in their own order; this path does no element-type
                    // conversion.
                    CsMethodInfoDeclaration csMethod = ListInsertRange;
                    utilCsTypeDeclaration.addMember(csMethod);
                    String csTypeName = utilCsTypeDeclaration.getName();
                    if (csTypeName != null) {
                        printer.print(csTypeName);
                        printer.print(".");
                    }
                    printer.print(csMethod.getName());
                    printer.print("(");
                    if (n.getScope() != null) {
                        n.getScope().accept(convertContext);
                    } else {
                        printer.print("this");
                    }
                    printer.print(", ");
                    n.getArgs().get(0).accept(convertContext);
                    printer.print(", ");
                    n.getArgs().get(1).accept(convertContext);
                    printer.print(")");
                }
            }
        }
        );
        // Collection.addAll(items) becomes CollectionAddRange(c, items), which Adds each item
        // through ICollection.Add. The declaration is built per call, and unlike the List
        // converter, the argument is passed as it is, with no element conversion.
        c.addMethodConverter(new MethodConverter("java.util.Collection", "addAll") {

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                CsTypeDeclaration utilCsTypeDeclaration = convertContext.getUtilCsTypeDeclaration();
                CsMethodInfoDeclaration csMethod = new CsMethodInfoDeclaration(
                        "CollectionAddRange",
                        CsModifier.PUBLIC | CsModifier.STATIC,
                        false,
                        new CsParamInfo[]{
                                new CsParamInfo("c", "System.Collections.Generic.ICollection<E>"),
                                new CsParamInfo("items", "System.Collections.Generic.ICollection<E>")
                        },
                        new CsVarType[]{new CsVarType("E", null)}
                        ,
                        "void",
                        "foreach(E i in items)\n" +
                                "{\n" +
                                "  c.Add(i);\n" +
                                "}\n");
                utilCsTypeDeclaration.addMember(csMethod);
                String csTypeName = utilCsTypeDeclaration.getName();
                if (csTypeName != null) {
                    printer.print(csTypeName);
                    printer.print(".");
                }
                printer.print(csMethod.getName());
                printer.print("(");
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                } else {
                    printer.print("this");
                }
                printer.print(", ");
                n.getArgs().get(0).accept(convertContext);
                printer.print(")");
            }
        }
        );
        // toArray becomes a call to LINQ's Enumerable.ToArray extension method, so System.Linq is
        // added to the file's usings. Any Java argument, as in toArray(new String[0]), is not
        // printed; the resulting array's element type comes from the receiver.
        c.addMethodConverter(new MethodConverter("java.util.Collection", "toArray") {

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                CSharpVisitor visitor = convertContext.getVisitor();
                visitor.addUsing("System.Linq");
                SourcePrinter printer = convertContext.getPrinter();
                if (n.getScope() != null) {
                    n.getScope().accept(convertContext);
                    printer.print(".");
                }
                printer.print("ToArray()");
            }
        });

        // unmodifiableCollection(src) is printed as new List<T>(src), where the
        // List<T>(IEnumerable<T>) constructor copies src's elements. T is the argument's element
        // type after lifting it to java.util.Collection, and listType is the List name as
        // csTypeToString renders it.
        c.addMethodConverter(new MethodConverter("java.util.Collections", "unmodifiableCollection") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                TypeInfo typeOfArg = convertContext.getTypeManager().getType(n.getArgs().get(0), convertContext.getDeclarationContext());
                typeOfArg = typeOfArg.getHierarchyType("java.util.Collection");
                CSharpVisitor v = convertContext.getVisitor();
                ConvertManager convertManager = convertContext.getConvertManager();
                String listType = convertManager.csTypeToString(new ClassTypeName("System.Collections.Generic.List"), convertContext);
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("new ");
                printer.print(listType + "<");
                ClassTypeName typeName = (ClassTypeName) typeOfArg.getTypeName();
                // The element type variable is resolved back to a TypeInfo and printed by the
                // visitor, so it goes through the same type conversion as any other type in the
                // output. visitArguments then prints the call's arguments after the type.
                TypeInfo t = convertContext.getTypeManager().getType(typeName.getVar(0).getValue());
                v.visit(t, n, convertContext.getVisitorArg());
                printer.print(">");
                visitArguments(n, method, convertContext);
            }
        });

        // unmodifiableList follows the same steps as unmodifiableCollection and produces new
        // List<T>(src), with T taken from the argument lifted to java.util.Collection.
        c.addMethodConverter(new MethodConverter("java.util.Collections", "unmodifiableList") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                TypeInfo typeOfArg = convertContext.getTypeManager().getType(n.getArgs().get(0), convertContext.getDeclarationContext());
                typeOfArg = typeOfArg.getHierarchyType("java.util.Collection");
                CSharpVisitor v = convertContext.getVisitor();
                ConvertManager convertManager = convertContext.getConvertManager();
                String listType = convertManager.csTypeToString(new ClassTypeName("System.Collections.Generic.List"), convertContext);
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("new ");
                printer.print(listType + "<");
                ClassTypeName typeName = (ClassTypeName) typeOfArg.getTypeName();
                TypeInfo t = convertContext.getTypeManager().getType(typeName.getVar(0).getValue());
                v.visit(t, n, convertContext.getVisitorArg());
                printer.print(">");
                visitArguments(n, method, convertContext);
            }
        });

        // unmodifiableSet instead lifts the argument to java.util.Set and prints new
        // HashSet<T>(src), whose constructor copies the set's elements.
        c.addMethodConverter(new MethodConverter("java.util.Collections", "unmodifiableSet") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                TypeInfo typeOfArg = convertContext.getTypeManager().getType(n.getArgs().get(0), convertContext.getDeclarationContext());
                typeOfArg = typeOfArg.getHierarchyType("java.util.Set");
                CSharpVisitor v = convertContext.getVisitor();
                ConvertManager convertManager = convertContext.getConvertManager();
                String listType = convertManager.csTypeToString(new ClassTypeName("System.Collections.Generic.HashSet"), convertContext);
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("new ");
                printer.print(listType + "<");
                ClassTypeName typeName = (ClassTypeName) typeOfArg.getTypeName();
                TypeInfo t = convertContext.getTypeManager().getType(typeName.getVar(0).getValue());
                v.visit(t, n, convertContext.getVisitorArg());
                printer.print(">");
                visitArguments(n, method, convertContext);
            }
        });
        // EnumSet.noneOf(Color.class) becomes new System.Collections.Generic.HashSet<Color>(),
        // with the enum type converted. The argument is a class literal of type Class<Color>, and
        // its first type variable is the enum. The argument itself is not printed, and the cast
        // expects the argument's type to be a generic class type.
        c.addMethodConverter(new MethodConverter("java.util.EnumSet", "noneOf") {
            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                TypeManager typeManager = convertContext.getTypeManager();
                ConvertManager convertManager = convertContext.getConvertManager();
                DeclarationContext dc = convertContext.getDeclarationContext();
                TypeInfo typeOfArg = typeManager.getType(n.getArgs().get(0), dc);
                ClassTypeName classTypeName = (ClassTypeName) typeOfArg.getTypeName();
                TypeName typeName = classTypeName.getVars()[0].getValue();
                printer.print("new System.Collections.Generic.HashSet<");
                printer.print(convertManager.javaTypeToString(typeName, convertContext));
                printer.print(">()");
            }
        });
        // Collections.EMPTY_LIST becomes a new, empty List each time it is accessed. The element
        // type comes from the type the surrounding code expects, with List<Object> passed as the
        // default. For example, assigning it to a List<String> yields new
        // System.Collections.Generic.List<String>() in converted form.
        c.addFieldConverter(new FieldConverter("java.util.Collections", "EMPTY_LIST") {
            @Override
            public void convert(FieldAccessExpr n, FieldInfo field, ConvertContext convertContext) {

                TypeManager typeManager = convertContext.getTypeManager();
                TypeInfo defaultType = typeManager.getType("java.util.List", new TypeName[]{TypeManager.OBJECT}, convertContext.getDeclarationContext());
                TypeInfo expectedType = typeManager.getExpectedType(n, defaultType, convertContext.getDeclarationContext());
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("new System.Collections.Generic.List<");
                // A null expected type falls back to the object element type.
                if (expectedType == null) {
                    printer.print("object");
                } else {
                    TypeInfo hierarchyType = expectedType.getHierarchyType("java.util.List");
                    DefTypeName typeArg = hierarchyType.getTypeName().getVar(0);
                    convertContext.getVisitor().visit(typeManager.getType(typeArg.getValue()), n, convertContext.getVisitorArg());
                }
                printer.print(">()");
            }
        });
        // EMPTY_MAP works the same way for Dictionary. It prints the key and value types from the
        // expected Map's first and second type variables, joined by a comma, or object,object when
        // there is no expected type.
        c.addFieldConverter(new FieldConverter("java.util.Collections", "EMPTY_MAP") {
            @Override
            public void convert(FieldAccessExpr n, FieldInfo field, ConvertContext convertContext) {

                TypeManager typeManager = convertContext.getTypeManager();
                TypeInfo defaultType = typeManager.getType("java.util.Map", new TypeName[]{TypeManager.OBJECT, TypeManager.OBJECT}, convertContext.getDeclarationContext());
                TypeInfo expectedType = typeManager.getExpectedType(n, defaultType, convertContext.getDeclarationContext());
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("new System.Collections.Generic.Dictionary<");
                if (expectedType == null) {
                    printer.print("object,object");
                } else {
                    TypeInfo hierarchyType = expectedType.getHierarchyType("java.util.Map");
                    DefTypeName typeArg = hierarchyType.getTypeName().getVar(0);
                    convertContext.getVisitor().visit(typeManager.getType(typeArg.getValue()), n, convertContext.getVisitorArg());
                    printer.print(",");
                    typeArg = hierarchyType.getTypeName().getVar(1);
                    convertContext.getVisitor().visit(typeManager.getType(typeArg.getValue()), n, convertContext.getVisitorArg());
                }
                printer.print(">()");
            }
        });

        // unmodifiableMap(m) becomes new Dictionary<K,V>(m), whose constructor copies m's entries.
        // K and V are taken from the expected type, as for EMPTY_MAP, not from the argument's own
        // type, with Map<Object,Object> handed to getExpectedType as the default.
        c.addMethodConverter(new MethodConverter("java.util.Collections", "unmodifiableMap") {

            @Override
            public void convert(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
                TypeManager typeManager = convertContext.getTypeManager();
                TypeInfo defaultType = typeManager.getType("java.util.Map", new TypeName[]{TypeManager.OBJECT, TypeManager.OBJECT}, convertContext.getDeclarationContext());
                TypeInfo expectedType = typeManager.getExpectedType(n, defaultType, convertContext.getDeclarationContext());
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("new System.Collections.Generic.Dictionary<");
                if (expectedType == null) {
                    printer.print("object,object");
                } else {
                    TypeInfo hierarchyType = expectedType.getHierarchyType("java.util.Map");
                    DefTypeName typeArg = hierarchyType.getTypeName().getVar(0);
                    convertContext.getVisitor().visit(typeManager.getType(typeArg.getValue()), n, convertContext.getVisitorArg());
                    printer.print(",");
                    typeArg = hierarchyType.getTypeName().getVar(1);
                    convertContext.getVisitor().visit(typeManager.getType(typeArg.getValue()), n, convertContext.getVisitorArg());
                }
                printer.print(">(");
                n.getArg(0).accept(convertContext);
                printer.print(")");
            }
        });

        // new HashSet(int capacity) becomes a parameterless constructor; the capacity is dropped
        c.addConstructorConverter(new ConstructorConverter(HashSet.class.getName()) {

            // Matches only a new expression whose resolved constructor has exactly one parameter
            // of primitive int, such as new HashSet<>(16). The no-argument and collection-copy
            // constructors are not accepted here.
            @Override
            public boolean accept(Node n, ConstructorInfo constructor, ConvertContext convertContext) {
                if (n instanceof ObjectCreationExpr) {
                    TypeInfo[] parameterTypes = constructor.getParameterTypes();
                    return parameterTypes.length == 1 && parameterTypes[0].getName().equals("int");
                }
                return false;
            }

            // Replaces the argument list with an empty one, so the capacity expression is never
            // printed or evaluated. For example, new HashSet<String>(16) ends as a parameterless
            // construction of the mapped HashSet type.
            @Override
            protected void visitArguments(ObjectCreationExpr n, ConstructorInfo constructor, ConvertContext convertContext) {
                SourcePrinter printer = convertContext.getPrinter();
                printer.print("()");
            }
        }
        );
    }
}
