/*
 * Converts small Java sources in package com.acme to C# and checks the type and member
 * declarations that come out. Each test builds path and source pairs with types, turns them into
 * C# files under a root directory through the ConvertTestSupport helpers, reads a file back with
 * cs and looks for exact fragments with assertHas. Every test except the type-name one also
 * compiles the output, and several run it with mono and compare its stdout with what the Java
 * program prints. The skip test calls write instead of convert so it can add a body filter to the
 * project before ProjectProcessor runs.
 */
package net.evdetix.j2cs.csharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

import net.evdetix.j2cs.ConvertTestSupport;
import net.evdetix.j2cs.ProjectProcessor;
import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.parser.JavaParser;
import net.evdetix.j2cs.parser.ast.CompilationUnit;
import net.evdetix.j2cs.parser.ast.body.BodyDeclaration;
import net.evdetix.j2cs.parser.ast.body.MethodDeclaration;
import net.evdetix.j2cs.project.FilterAction;
import net.evdetix.j2cs.project.ItemFilterAction;
import net.evdetix.j2cs.project.Project;

/**
 * Type and member declarations converted through ProjectProcessor; each output must also compile
 * with mcs.
 */
public class DeclarationsTest extends ConvertTestSupport {

    /** Types of package com.acme as simple name and body pairs, as files for write/convert. */
    private static String[] types(String... namesAndBodies) {
        // The result has one slot per argument: even slots get the relative path and odd slots get
        // the source with its package line. For example, ("Account", "class A {}") gives
        // {"com/acme/Account.java", "package com.acme;\nclass A {}"}. An odd argument count fails
        // at files[i + 1].
        String[] files = new String[namesAndBodies.length];
        // Stepping by two keeps i on a name, so i + 1 is always its body.
        for (int i = 0; i < files.length; i += 2) {
            files[i] = "com/acme/" + namesAndBodies[i] + ".java";
            files[i + 1] = "package com.acme;\n" + namesAndBodies[i + 1];
        }
        return files;
    }

    /**
     * Shared by the tests that only need the C# to build: convert and compile, with nothing run.
     */
    private File convertAndCompile(String... namesAndBodies) throws Exception {
        File root = convert(types(namesAndBodies));
        // Null stands where other tests name the C# class that holds Main, and no executable is
        // run here.
        compile(root, null);
        return root;
    }

    /**
     * Stops at the first absent fragment and prints the whole C# text, so a single failure shows
     * everything that was generated. Matching is by plain substring, so the whitespace and
     * punctuation inside each fragment must match exactly.
     */
    private static void assertHas(String cs, String... fragments) {
        for (String f : fragments) {
            assertTrue("missing <" + f + "> in:\n" + cs, cs.contains(f));
        }
    }

    @Test
    public void classWithFieldsConstructorsAndMethods() throws Exception {
        // Checks the access and modifier mapping: Java protected becomes protected internal,
        // package-private becomes internal, final fields become readonly, non-final public methods
        // become virtual, a final method loses virtual, and this(...) chaining becomes a
        // constructor initializer.
        File root = convertAndCompile("Account", "public class Account {\n"
                + "    private final String owner;\n"
                + "    protected int balance;\n"
                + "    static int count;\n"
                + "    public Account(String owner) { this(owner, 0); }\n"
                + "    public Account(String owner, int balance) { this.owner = owner; this.balance = balance; count++; }\n"
                + "    public void deposit(int amount) { balance += amount; }\n"
                + "    public final String getOwner() { return owner; }\n"
                + "    public static int getCount() { return count; }\n"
                + "}\n");
        // Method names are expected in capitalised form (deposit to Deposit), while field and
        // parameter names keep their Java spelling.
        assertHas(cs(root, "Account.cs"), "namespace Com.Acme {", "public class Account {",
                "private readonly string owner;", "protected internal int balance;", "internal static int count;",
                "public Account(string owner) : this(owner, 0) {", "public Account(string owner, int balance) {",
                "public virtual void Deposit(int amount) {", "public string GetOwner() {", "public static int GetCount() {");
    }

    @Test
    public void inheritanceWithBaseCallAndOverride() throws Exception {
        // Account is abstract with one abstract method, so Savings has to implement rate as well
        // as override describe and toString.
        File root = convertAndCompile(
                "Account", "public abstract class Account {\n"
                        + "    protected final String owner;\n"
                        + "    protected Account(String owner) { this.owner = owner; }\n"
                        + "    public String describe() { return owner; }\n"
                        + "    public abstract int rate();\n"
                        + "}\n",
                "Savings", "public class Savings extends Account {\n"
                        + "    public Savings(String owner) { super(owner); }\n"
                        + "    @Override public String describe() { return super.describe() + rate(); }\n"
                        + "    public int rate() { return 3; }\n"
                        + "    @Override public String toString() { return describe(); }\n"
                        + "}\n");
        assertHas(cs(root, "Account.cs"), "public abstract class Account {", "public abstract int Rate();");
        String savings = cs(root, "Savings.cs");
        // The base type is written fully qualified, super becomes base, and every method that
        // replaces a base method, including the implementation of the abstract rate, is expected
        // as override.
        assertHas(savings, "public class Savings : Com.Acme.Account {", "public Savings(string owner) : base(owner) {",
                "public override string Describe() {", "return base.Describe() + Rate();",
                "public override int Rate() {", "public override string ToString() {");
        // The Java @Override annotation must not survive into the output, either as an attribute
        // or as raw text.
        assertFalse(savings, savings.contains("Override]") || savings.contains("@Override"));
    }

    /** Also its nested types, which C# does not allow in an interface. */
    @Test
    public void interfaceConstantsGoToAHelperClass() throws Exception {
        // Label imports the nested interface Sized by name and uses MAX and PREFIX unqualified
        // through inheritance, so the converter has to resolve those names to the helper class.
        File root = convertAndCompile(
                "Named", "public interface Named {\n"
                        + "    int MAX = 10;\n"
                        + "    String PREFIX = \"n-\";\n"
                        + "    String name();\n"
                        + "    enum Kind { SHORT, LONG }\n"
                        + "    class Simple implements Named {\n"
                        + "        public String name() { return PREFIX; }\n"
                        + "        public Kind kind() { return Kind.SHORT; }\n"
                        + "    }\n"
                        + "    interface Sized { int DEPTH = 2; int size(); }\n"
                        + "}\n",
                "Label", "import com.acme.Named.Sized;\n"
                        + "public class Label implements Named {\n"
                        + "    public String name() { return PREFIX + MAX; }\n"
                        + "    public Named.Simple simple() { return new Named.Simple(); }\n"
                        + "    public int depth() { return Sized.DEPTH; }\n"
                        + "}\n");
        // The interface keeps only its method signatures. The constants, the nested enum and the
        // nested class move into the static class NamedIHelper, and the nested interface Sized
        // gets its own SizedIHelper for DEPTH.
        assertHas(cs(root, "Named.cs"), "public interface Named {", "string Name();",
                "public static class NamedIHelper {", "public const int MAX = 10;", "public const string PREFIX = \"n-\";",
                "public enum Kind { SHORT, LONG }", "public class Simple : Com.Acme.Named {", "return Com.Acme.NamedIHelper.Kind.SHORT;",
                "public interface Sized {", "public static class SizedIHelper {");
        // Inherited constant uses and nested-type uses in Label are rewritten to point at the
        // helper classes, including the two-level path to DEPTH.
        assertHas(cs(root, "Label.cs"), "public class Label : Com.Acme.Named {",
                "public virtual string Name() {", "NamedIHelper.PREFIX + Com.Acme.NamedIHelper.MAX",
                "public virtual Com.Acme.NamedIHelper.Simple Simple() {", "return new Com.Acme.NamedIHelper.Simple();",
                "return Com.Acme.NamedIHelper.SizedIHelper.DEPTH;");
    }

    /** Also enum constants with a class body: their overrides are dispatched on the constant. */
    @Test
    public void enumWithConstructorFieldsAndMethods() throws Exception {
        // Uses convert rather than convertAndCompile because this test compiles with Levels as the
        // entry class and then runs it.
        File root = convert(types(
                "Level", "public enum Level {\n"
                        + "    LOW(1), HIGH(5);\n"
                        + "    private final int weight;\n"
                        + "    Level(int weight) { this.weight = weight; }\n"
                        + "    public int getWeight() { return weight; }\n"
                        + "    public boolean above(Level other) { return ordinal() > other.ordinal(); }\n"
                        + "    public static Level parse(String s) { return valueOf(s.toUpperCase()); }\n"
                        + "}\n",
                "Op", "public enum Op {\n"
                        + "    PLUS(\"+\") { int apply(int a, int b) { return a + b; } },\n"
                        + "    MINUS(\"-\") { int apply(int a, int b) { return a - b; } String label() { return \"minus\" + apply(9, 1); } },\n"
                        + "    TIMES(\"*\") { int apply(int x, int y) { return x * y; } void log(StringBuilder sb) { sb.append(\"x\"); } };\n"
                        + "    final String sym;\n"
                        + "    Op(String sym) { this.sym = sym; }\n"
                        + "    abstract int apply(int a, int b);\n"
                        + "    String label() { return \"op\" + sym; }\n"
                        + "    void log(StringBuilder sb) { sb.append(sym); }\n"
                        + "}\n",
                "Levels", "public class Levels {\n"
                        + "    static int score(Level l) {\n"
                        + "        switch (l) { case HIGH: return l.getWeight() * 10; default: return l.getWeight(); }\n"
                        + "    }\n"
                        + "    public static void main(String[] args) {\n"
                        + "        System.out.println(score(Level.HIGH) + \" \" + score(Level.parse(\"low\")) + \" \"\n"
                        + "                + (Level.HIGH.above(Level.LOW) ? \"above\" : \"below\") + \" \" + Level.values().length);\n"
                        + "        StringBuilder sb = new StringBuilder();\n"
                        + "        for (Op o : Op.values()) { sb.append(o.apply(6, 3)).append(o.label()); o.log(sb); sb.append(\";\"); }\n"
                        + "        System.out.println(sb.toString());\n"
                        + "    }\n"
                        + "}\n"));
        // A C# enum holds only its constants, so the constructor, the field and the methods go to
        // the static Com_Acme_LevelExtensions class. Instance methods take the constant as an
        // extension parameter named @this, and static methods such as Parse stay plain statics
        // there.
        assertHas(cs(root, "Level.cs"), "public enum Level { LOW, HIGH }", "public static class Com_Acme_LevelExtensions {",
                "public static int GetWeight(this Com.Acme.Level @this) {", "public static Com.Acme.Level Parse(string s) {");
        assertHas(cs(root, "Levels.cs"), "case Com.Acme.Level.HIGH:", "Com_Acme_LevelExtensions.Parse(\"low\")",
                "Com.Acme.Level.HIGH.Above(Com.Acme.Level.LOW)");
        // The constant bodies of Op become private static methods named after the method and the
        // constant, and the shared method switches on @this to reach them. When no constant
        // overrides apply, the switch ends in an InvalidOperationException.
        assertHas(cs(root, "Op.cs"), "case Com.Acme.Op.PLUS: return Apply_PLUS(@this, a, b);", "throw new System.InvalidOperationException();",
                "private static int Apply_TIMES(this Com.Acme.Op @this, int x, int y) {", "case Com.Acme.Op.TIMES: Log_TIMES(@this, sb); return;");
        // Returns the built executable, and run then starts it under mono.
        File exe = compile(root, "Com.Acme.Levels");
        // First line: score(HIGH) is 5 * 10 = 50, parse("low") gives LOW with weight 1, HIGH's
        // ordinal 1 > 0 gives above, and there are 2 values. Second line: PLUS gives 9 + "op+" +
        // "+", MINUS gives 3 + "minus" + apply(9, 1) = 8 + "-", and TIMES gives 18 + "op*" + "x",
        // each ending in ";".
        assertEquals("50 1 above 2\n9op++;3minus8-;18op*x;\n", run(root, Arrays.asList("mono", exe.getPath())));
    }

    @Test
    public void genericTypeAndMethod() throws Exception {
        // Covers bounded type parameters, generic static methods, wildcards, arrays of a type
        // variable, a method type variable that shadows the class one, explicit type arguments and
        // a self-referencing bound.
        File root = convert(types(
                "Box", "import java.util.*;\n"
                        + "public class Box<T extends Comparable<T>> {\n"
                        + "    private final List<T> items = new ArrayList<T>();\n"
                        + "    T value;\n"
                        + "    void reset() { value = null; }\n"
                        + "    public void add(T item) { items.add(item); }\n"
                        + "    public T max() {\n"
                        + "        T best = null;\n"
                        + "        for (T t : items) { if (best == null || t.compareTo(best) > 0) { best = t; } }\n"
                        + "        return best;\n"
                        + "    }\n"
                        + "    public T firstItem() { return first(items); }\n"
                        + "    public static <E> E first(List<E> list) { return list.get(0); }\n"
                        + "}\n",
                "Pick", "import java.util.*;\n"
                        + "public class Pick {\n"
                        + "    public static <T> T first(List<T> l) {\n"
                        + "        if (l.isEmpty()) {\n"
                        + "            return null;\n"
                        + "        }\n"
                        + "        return l.get(0);\n"
                        + "    }\n"
                        + "    public static <T> T last(List<T> l) { return l.isEmpty() ? null : l.get(l.size() - 1); }\n"
                        + "    static <T> T or(T a, T b) { return a == null ? b : a; }\n"
                        + "    static <T> String tag(List<T> l) { return or(\"t\", null) + l.size(); }\n"
                        + "    static class Sq { int s; Sq(int s) { this.s = s; } int area() { return s * s; } }\n"
                        + "    static int total(List<? extends Sq> shapes) { int t = 0; for (Sq s : shapes) { t += s.area(); } return t; }\n"
                        + "    public static <A, B extends A> A up(B b) { return b; }\n"
                        + "}\n",
                "Shelf", "public class Shelf<T> {\n"
                        + "    T[] items;\n"
                        + "    T one;\n"
                        + "    Shelf(T[] items) { this.items = items; }\n"
                        + "    Shelf(T one) { this.one = one; }\n"
                        + "    T[] all() { return items; }\n"
                        + "    <T> T echo(T t) { return t; }\n"
                        + "}\n",
                "Nd", "public class Nd<T extends Nd<T>> { int depth() { return 1; } }\n",
                "Leaf", "public class Leaf extends Nd<Leaf> { }\n",
                "Boxes", "import java.util.*;\n"
                        + "public class Boxes {\n"
                        + "    static String top(List<Integer> l) { Box<String> b = new Box<String>(); b.add(\"a\"); return b.max() + b.firstItem(); }\n"
                        + "    public static void main(String[] args) {\n"
                        + "        List<Integer> l = new ArrayList<Integer>();\n"
                        + "        List<Pick.Sq> sq = new ArrayList<Pick.Sq>();\n"
                        + "        sq.add(new Pick.Sq(2));\n"
                        + "        sq.add(new Pick.Sq(3));\n"
                        + "        Box<String> b = new Box<String>();\n"
                        + "        b.value = \"v\";\n"
                        + "        b.reset();\n"
                        + "        System.out.println((Pick.first(l) == null) + \" \" + (Pick.last(l) == null) + \" \" + (b.value == null));\n"
                        + "        l.add(2);\n"
                        + "        l.add(11);\n"
                        + "        System.out.println(Pick.first(l) + \" \" + Pick.last(l) + \" \" + Pick.total(sq) + \" \" + top(l) + Pick.tag(l));\n"
                        + "        Shelf<String> sh = new Shelf<String>(new String[]{\"p\", \"q\"});\n"
                        + "        System.out.println(sh.items.length + \" \" + sh.all().length + new Shelf<String>(\"o\").one + sh.echo(4) + Pick.<Object, String>up(\"u\") + new Leaf().depth());\n"
                        + "    }\n"
                        + "}\n"));
        // The Java bound becomes a where clause. null assigned to a T becomes default(T), value is
        // escaped as @value because it is a C# keyword, and List is declared as IList but created
        // as List.
        assertHas(cs(root, "Box.cs"), "public class Box<T> where T : System.IComparable<T> {",
                "private readonly System.Collections.Generic.IList<T> items = new System.Collections.Generic.List<T>();",
                "T best = default(T);", "@value = default(T);", "foreach (T t in items) {", "public static E First<E>(System.Collections.Generic.IList<E> list) {", "return First(items);");
        assertHas(cs(root, "Pick.cs"), "return default(T);", "? default(T) :",
                "static int Total(System.Collections.Generic.IList<Com.Acme.Pick.Sq> shapes) {");
        // sh.echo(4) gets the explicit type argument int?, because the Java argument is a boxed
        // Integer and int? can hold null. array.length becomes .Length.
        assertHas(cs(root, "Boxes.cs"), "Com.Acme.Box<string> b = new Com.Acme.Box<string>();",
                "sh.items.Length + \" \" + sh.All().Length", "sh.Echo<int?>(4)", "Up<object, string>(\"u\")");
        File exe = compile(root, "Com.Acme.Boxes");
        assertEquals("True True True\n2 11 13 aat2\n2 2o4u1\n", run(root, Arrays.asList("mono", exe.getPath())));
    }

    @Test
    public void sourceClassTypeNameCarriesItsTypeVariables() throws Exception {
        // Parses the source from memory without writing a file, so only the TypeManager naming is
        // exercised and nothing is converted or compiled.
        CompilationUnit cu = JavaParser.parse(new ByteArrayInputStream(
                "package com.acme;\npublic class Pair<K, V extends Comparable<V>> { }\n".getBytes(StandardCharsets.UTF_8)));
        TypeManager typeManager = new TypeManager(getClass().getClassLoader());
        typeManager.register(cu);
        // The registered class must be named with its type variables, and their bounds must be
        // fully qualified (java.lang.Comparable).
        assertEquals("com.acme.Pair<K,V extends java.lang.Comparable<V>>", typeManager.getTypeName(cu.getTypes().get(0), cu).toJavaString());
    }

    /** Also local classes, which capture locals of their method. */
    @Test
    public void nestedAndInnerClass() throws Exception {
        // Local classes capture final locals and parameters. The static method's local class
        // captures k but has no enclosing instance.
        File root = convert(types("Outer", "public class Outer {\n"
                + "    private int count = 3;\n"
                + "    public static class Nested { public int twice(int x) { return 2 * x; } }\n"
                + "    public class Inner { public int get() { return count + size(); } }\n"
                + "    int size() { return 1; }\n"
                + "    public int total() { return new Inner().get() + new Nested().twice(count); }\n"
                + "    public static int outside(Outer o) { return o.new Inner().get(); }\n"
                + "    public String local(final int base, String sep) {\n"
                + "        final String pre = sep + sep;\n"
                + "        class Item {\n"
                + "            final int v;\n"
                + "            Item(int v) { this.v = v; }\n"
                + "            Item() { this(7); }\n"
                + "            String show() { return pre + (base + v + count); }\n"
                + "        }\n"
                + "        return new Item(1).show() + new Item().show();\n"
                + "    }\n"
                + "    public static String staticLocal(final int k) {\n"
                + "        class Twice { int get() { return k * 2; } }\n"
                + "        return \"\" + new Twice().get();\n"
                + "    }\n"
                + "    public static void main(String[] args) {\n"
                + "        Outer o = new Outer();\n"
                + "        System.out.println(o.total() + \" \" + o.local(10, \"-\") + \" \" + staticLocal(4));\n"
                + "    }\n"
                + "}\n"));
        // Inner classes get a _outerType_ field set through a new first constructor parameter, and
        // o.new Inner() passes o as that parameter. The local class Item is lifted into Outer with
        // the outer instance, the captured pre and base, and then its own v as constructor
        // parameters. The chained this(7) forwards the captured values in the same order.
        assertHas(cs(root, "Outer.cs"), "public class Nested {", "public class Inner {", "private Outer _outerType_;",
                "public Inner(Outer _outerType_) {", "return _outerType_.count + _outerType_.Size();",
                "new Com.Acme.Outer.Inner(this).Get()", "new Com.Acme.Outer.Nested().Twice(count)",
                "new Com.Acme.Outer.Inner(o).Get()", "internal Item(Outer _outerType_, string pre, int @base, int v) {",
                "internal Item(Outer _outerType_, string pre, int @base) : this(_outerType_, pre, @base, 7) {",
                "new Com.Acme.Outer.Item(this, pre, @base, 1).Show()", "new Com.Acme.Outer.Twice(k).Get()", "public Twice(int k) {");
        File exe = compile(root, "Com.Acme.Outer");
        // total is (3 + 1) + 2 * 3 = 10. local(10, "-") gives "--" + (10 + 1 + 3) and "--" + (10 +
        // 7 + 3), and staticLocal(4) gives 8.
        assertEquals("10 --14--20 8\n", run(root, Arrays.asList("mono", exe.getPath())));
    }

    /** Also an anonymous class in an anonymous class, reaching the outermost instance and locals. */
    @Test
    public void anonymousClassesAreLiftedWithTheirCaptures() throws Exception {
        // The innermost Greeter reads mid and k from twice, own from the anonymous class around
        // it, and calls and tag() from the Factory instance. All of them must be forwarded through
        // the lifted classes.
        File root = convert(types(
                "Greeter", "public interface Greeter { String greet(String who); }\n",
                "Base", "public abstract class Base {\n"
                        + "    protected final String tag;\n"
                        + "    protected Base(String tag) { this.tag = tag; }\n"
                        + "    public abstract int weight();\n"
                        + "}\n",
                "Factory", "public class Factory {\n"
                        + "    private int calls;\n"
                        + "    public Greeter greeter(final String prefix) {\n"
                        + "        return new Greeter() { public String greet(String who) { calls++; return prefix + who + calls; } };\n"
                        + "    }\n"
                        + "    public static Base base(final int w) { return new Base(\"b\") { public int weight() { return w; } }; }\n"
                        + "    String tag() { return \"t\"; }\n"
                        + "    public Greeter twice(final String sep) {\n"
                        + "        final int k = 2;\n"
                        + "        return new Greeter() {\n"
                        + "            int own = 5;\n"
                        + "            public String greet(final String who) {\n"
                        + "                final String mid = who + sep;\n"
                        + "                Greeter inner = new Greeter() {\n"
                        + "                    public String greet(String x) { calls++; return x + mid + k + own + calls + tag() + Factory.this.calls; }\n"
                        + "                };\n"
                        + "                return inner.greet(who + who);\n"
                        + "            }\n"
                        + "        };\n"
                        + "    }\n"
                        + "    public static void main(String[] args) {\n"
                        + "        Factory f = new Factory();\n"
                        + "        Greeter g = f.twice(\"-\");\n"
                        + "        System.out.println(g.greet(\"a\") + \" \" + g.greet(\"b\") + \" \" + f.greeter(\"p\").greet(\"c\") + \" \" + base(4).weight());\n"
                        + "    }\n"
                        + "}\n"));
        // Anonymous classes become private sealed nested classes named Anonymous plus base name
        // plus a number. Captures follow the outer instance in the constructor, the argument "b"
        // to Base is forwarded as p0 to base(...), and a reach to Factory from the innermost class
        // goes through _outerType_._outerType_.
        assertHas(cs(root, "Factory.cs"), "return new AnonymousGreeter1(this, prefix);",
                "private sealed class AnonymousGreeter1 : Com.Acme.Greeter {", "_outerType_.calls++;",
                "return prefix + who + _outerType_.calls;", "return new AnonymousBase2(w, \"b\");",
                "private sealed class AnonymousBase2 : Com.Acme.Base {", ": base(p0) {", "public override int Weight() {",
                "return new AnonymousGreeter3(this, sep, k);", "new AnonymousGreeter1(this, mid, k)",
                "_outerType_._outerType_.calls++;", "_outerType_.own + _outerType_._outerType_.calls + _outerType_._outerType_.Tag() + _outerType_._outerType_.calls");
        File exe = compile(root, "Com.Acme.Factory");
        // Each greet call increments the shared calls before it is read. For example, "aa" + "a-"
        // + 2 + 5 + 1 + "t" + 1 gives aaa-251t1, the second call reaches 2 and greeter("p") makes
        // it 3. base(4).weight() returns the captured 4.
        assertEquals("aaa-251t1 bbb-252t2 pc3 4\n", run(root, Arrays.asList("mono", exe.getPath())));
    }

    @Test
    public void typesSkippedByAHintAndMembersByABodyFilter() throws Exception {
        // write only places the sources, so the project can be configured before processing. The
        // annotation types themselves are part of the input.
        File root = write(types(
                "PortabilityHint", "public @interface PortabilityHint {\n"
                        + "    String target();\n"
                        + "    String name();\n"
                        + "    String value() default \"true\";\n"
                        + "}\n",
                "Skipped", "@PortabilityHint(target = \"C#\", name = \"ignore\")\n"
                        + "public class Skipped { }\n",
                "PortabilityHints", "public @interface PortabilityHints {\n"
                        + "    PortabilityHint[] value();\n"
                        + "}\n",
                "NotSkipped", "@PortabilityHint(target = \"C#\", name = \"ignore\", value = \"false\")\n"
                        + "public class NotSkipped { }\n",
                "AlsoSkipped", "@PortabilityHints(@PortabilityHint(target = \"C#\", name = \"ignore\"))\n"
                        + "public class AlsoSkipped { }\n",
                "Kept", "public class Kept {\n"
                        + "    int skipMe;\n"
                        + "    private int level;\n"
                        + "    @PortabilityHint(target = \"C#\", name = \"property\")\n"
                        + "    public void setLevel(int level) { this.level = level; }\n"
                        + "    @PortabilityHint(target = \"C#\", name = \"property\")\n"
                        + "    public int getLevel() { return level; }\n"
                        + "    public void keep() { }\n"
                        + "    public void skipMe() { }\n"
                        + "    public static void main(String[] args) { Kept d = new Kept(); d.setLevel(3); System.out.println(d.getLevel()); }\n"
                        + "}\n"));
        // Skipped is dropped by an ignore hint whose value defaults to "true", and AlsoSkipped by
        // the same hint inside PortabilityHints. NotSkipped is kept because it sets value to
        // "false".
        Project project = project(root);
        // Rejects only method declarations named skipMe and passes everything else on with NEXT,
        // so the field of the same name is still converted.
        project.getBodyDeclarationFilters().add(new ItemFilterAction<BodyDeclaration>() {
            public FilterAction acceptAction(BodyDeclaration b) {
                return b instanceof MethodDeclaration && ((MethodDeclaration) b).getName().equals("skipMe")
                        ? FilterAction.REJECT : FilterAction.NEXT;
            }
        });
        new ProjectProcessor(project).process();
        // Only Kept and NotSkipped produce files: the annotation types and the two hinted classes
        // produce none.
        assertEquals(Arrays.asList("Kept.cs", "NotSkipped.cs"), outputFiles(root));
        String kept = cs(root, "Kept.cs");
        // The property hint on getLevel and setLevel turns the getter call into the property read
        // d.Level, while the setter call stays the method call d.SetLevel(3).
        assertHas(kept, "internal int skipMe;", "public virtual void Keep() {", "d.SetLevel(3);", "d.Level");
        assertFalse(kept, kept.contains("SkipMe"));
        // Level is set to 3 and read back through the property, so mono prints 3.
        assertEquals("3\n", run(root, Arrays.asList("mono", compile(root, "Com.Acme.Kept").getPath())));
    }
}
