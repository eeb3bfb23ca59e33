package net.evdetix.j2cs.csharp;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

import net.evdetix.j2cs.SourceFormatter;
import net.evdetix.j2cs.SourcePrinter;
import net.evdetix.j2cs.TypeManager;
import net.evdetix.j2cs.csharp.converters.ConstructorConverter;
import net.evdetix.j2cs.csharp.converters.ConvertManager;
import net.evdetix.j2cs.csharp.converters.FieldConverter;
import net.evdetix.j2cs.csharp.converters.MethodConverter;
import net.evdetix.j2cs.csharp.converters.TypeNameConverter;
import net.evdetix.j2cs.csharp.model.CsFieldInfoDeclaration;
import net.evdetix.j2cs.csharp.model.CsMethodInfoDeclaration;
import net.evdetix.j2cs.csharp.model.CsModifier;
import net.evdetix.j2cs.csharp.model.CsParamInfo;
import net.evdetix.j2cs.csharp.model.CsTypeDeclaration;
import net.evdetix.j2cs.csharp.model.CsTypeMemberDeclaration;
import net.evdetix.j2cs.csharp.model.CsVarType;
import net.evdetix.j2cs.model.AnonymousClass;
import net.evdetix.j2cs.model.AnonymousDeclarationContext;
import net.evdetix.j2cs.model.AnonymousTypeInfo;
import net.evdetix.j2cs.model.ClassDeclarationContext;
import net.evdetix.j2cs.model.ClassTypeName;
import net.evdetix.j2cs.model.CommentAction;
import net.evdetix.j2cs.model.ConstructorInfo;
import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.DeclarationContext;
import net.evdetix.j2cs.model.DeclarationInfo;
import net.evdetix.j2cs.model.DefTypeName;
import net.evdetix.j2cs.model.FieldDeclarationContext;
import net.evdetix.j2cs.model.FieldInfo;
import net.evdetix.j2cs.model.MethodInfo;
import net.evdetix.j2cs.model.PortabilityHintInfo;
import net.evdetix.j2cs.model.SourceConstructorInfo;
import net.evdetix.j2cs.model.SourceMethodInfo;
import net.evdetix.j2cs.model.SourceTypeInfo;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.model.TypeName;
import net.evdetix.j2cs.model.VarInfo;
import net.evdetix.j2cs.model.VarTypeName;
import net.evdetix.j2cs.parser.ast.BlockComment;
import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.CompilationUnit;
import net.evdetix.j2cs.parser.ast.ImportDeclaration;
import net.evdetix.j2cs.parser.ast.LineComment;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.PackageDeclaration;
import net.evdetix.j2cs.parser.ast.TypeParameter;
import net.evdetix.j2cs.parser.ast.body.*;
import net.evdetix.j2cs.parser.ast.expr.*;
import net.evdetix.j2cs.parser.ast.stmt.*;
import net.evdetix.j2cs.parser.ast.type.*;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;
import net.evdetix.j2cs.project.Project;

/**
 * Prints the C# form of a Java compilation unit (pass 2) or of a generated CsTypeDeclaration
 * (pass 3). Every expression is first offered to ConvertManager.rewriteNode/convertNode; method
 * calls, creations, constructor chaining and field accesses go through the registered converters.
 * Anonymous, inner and local classes are lifted into nested C# classes that reach the enclosing
 * instance through a "_outerType_" field; captured locals become fields of the lifted class.
 * Declaration contexts are pushed as TypeManager walks them: class, then method/constructor/field,
 * then anonymous body.
 */
public class CSharpVisitor implements VoidVisitor<Object> {
    /**
     * Name of the field that holds the enclosing instance in every lifted class. The field
     * declaration, the constructor parameter, the constructor assignment, the member prefixes and
     * the qualified-this chains all use this one name, so they always agree.
     */
    private static final String OUTER = CSharpHelper.OUTER_TYPE_VAR;
    /** Bits CsModifier prints that C# does not have. */
    private static final int NOT_CS = CsModifier.SYNCHRONIZED | CsModifier.TRANSIENT | CsModifier.NATIVE | CsModifier.STRICTFP;
    /**
     * An instance, not a static, converter, because its overrides call the visitor's own print,
     * cs, typeManager and arg. printMethodCall falls back to it when ConvertManager has no
     * converter registered for a call.
     */
    private final MethodConverter DEFAULT_METHOD = new MethodConverter(null, null) {
        @Override
        protected void visitMethodName(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
            // Goes through methodName, so unconverted calls get the same "_" suffix for
            // member-type clashes and the Iterator to GetEnumerator rename as the declarations
            // they call.
            convertContext.getPrinter().print(methodName(method));
        }

        /**
         * Explicit type arguments as written; inferred ones only when every one is known, else
         * none, leaving inference to C#.
         */
        @Override
        protected void visitMethodVarTypes(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
            // Type arguments written in the source win: visitTypeArgs prints them through cs, and
            // the inferred ones are not consulted.
            if (n.getTypeArgs() != null) {
                visitTypeArgs(n.getTypeArgs(), arg);
                return;
            }
            // The inferred list is all or nothing. If any variable is unresolved or is still a
            // type variable (VarTypeName or DefTypeName), the method returns at once without
            // printing anything. For example, <K, V> with K known but V unknown prints no type
            // arguments, and C# infers both.
            List<String> names = new ArrayList<String>();
            for (DefTypeName v : method.getVarTypes()) {
                TypeName value = v.getValue();
                if (value == null || value instanceof VarTypeName || value instanceof DefTypeName) {
                    return;
                }
                // Java infers reference types only: a primitive here is its boxed type.
                String boxed = BOXES.get(value.getName());
                // Example: an inferred "int" with no array dimensions prints as the C# form of
                // java.lang.Integer. An inferred int[] is already a reference type, so it is
                // printed through cs(value) unchanged.
                names.add(boxed != null && value.getArrayDimensions() == 0 ? cs(new ClassTypeName(boxed)) : cs(value));
            }
            // Generic methods with no type variables leave the list empty, so no "<>" is ever
            // printed.
            if (!names.isEmpty()) {
                print("<" + String.join(", ", names) + ">");
            }
        }

        /**
         * A static call on a generic source type: C# needs type arguments there, so the bounds
         * (or object) are used.
         */
        @Override
        protected boolean visitScope(MethodCallExpr n, MethodInfo method, ConvertContext convertContext) {
            // Only an unqualified call to an instance method gets a prefix. outerPrefix gives one
            // "_outerType_." per class boundary between the call and the context where the method
            // was found, and gives "" when the method is in the current class.
            String outer = n.getScope() == null && !method.isStatic() && convertContext.getDeclarationInfo() != null ? outerPrefix(convertContext.getDeclarationInfo().getContext()) : "";
            if (!outer.isEmpty()) {
                // An enclosing instance's method, one "_outerType_" per lifted class out.
                print(outer.substring(0, outer.length() - 1));
                return true;
            }
            // Only qualified static calls are redirected. The enum itself is a plain C# enum, so
            // its static methods exist only on the <Name>Extensions class that
            // visit(EnumDeclaration) queues.
            if (n.getScope() != null && method.isStatic() && isEnumWithMembers(method.getDeclaringType())) {
                // Static methods of such an enum live in its extension class.
                print(enumExtName(method.getDeclaringType()));
                return true;
            }
            // Applies only when the scope is a bare name that resolves to a source class and
            // matches that class's simple name, that is, a call written as Box.make(...).
            TypeInfo t = n.getScope() instanceof NameExpr ? typeOf(n.getScope()) : null;
            if (t instanceof SourceTypeInfo && ((SourceTypeInfo) t).getDeclarationContext() instanceof ClassDeclarationContext) {
                ClassDeclarationContext d = (ClassDeclarationContext) ((SourceTypeInfo) t).getDeclarationContext();
                if (d.getTypeDeclaration() instanceof ClassOrInterfaceDeclaration && ((NameExpr) n.getScope()).getName().equals(d.getTypeDeclaration().getName())) {
                    List<TypeParameter> tps = ((ClassOrInterfaceDeclaration) d.getTypeDeclaration()).getTypeParameters();
                    // A non-generic class falls through to the default scope printing at the end.
                    if (tps != null && !tps.isEmpty()) {
                        List<String> args = new ArrayList<String>();
                        for (TypeParameter tp : tps) {
                            // Each type parameter contributes its first bound or "object". A bound
                            // that TypeManager cannot resolve also gives "object", so Box<T
                            // extends Shape, U> prints Box<…Shape, object>.
                            String b = "object";
                            try {
                                if (tp.getTypeBound() != null && !tp.getTypeBound().isEmpty()) {
                                    b = cs(typeManager.getTypeName(tp.getTypeBound().get(0), d));
                                }
                            } catch (RuntimeException e) {
                                b = "object";
                            }
                            args.add(b);
                        }
                        // The full Java name goes through cs, so converters, interface-helper
                        // renaming and the generic-member shortening all apply before the type
                        // arguments are appended.
                        print(cs(new ClassTypeName(d.getTypeDeclaration().getFullName())) + "<" + String.join(", ", args) + ">");
                        return true;
                    }
                }
            }
            // Every other scope is printed by the base converter.
            return super.visitScope(n, method, convertContext);
        }
    };

    /**
     * Maps each primitive name to its java.lang wrapper name. Only visitMethodVarTypes reads it,
     * to box inferred type arguments.
     */
    private static final Map<String, String> BOXES = new HashMap<String, String>();

    static {
        // Even indices hold the primitive name and odd indices hold the wrapper's simple name.
        String[] p = {"int", "Integer", "long", "Long", "short", "Short", "byte", "Byte", "char", "Character",
                "boolean", "Boolean", "double", "Double", "float", "Float"};
        // Steps by two, so each pair becomes one entry, for example "int" to "java.lang.Integer".
        for (int i = 0; i < p.length; i += 2) {
            BOXES.put(p[i], "java.lang." + p[i + 1]);
        }
    }
    /**
     * A converter with no overrides. Creations and this/super calls use it when ConvertManager
     * returns no converter, so every path prints through a ConstructorConverter.
     */
    private static final ConstructorConverter DEFAULT_CONSTRUCTOR = new ConstructorConverter(null) {
    };

    private final Project project;
    private final TypeManager typeManager;
    private final ConvertManager convertManager;
    private final File file;
    /**
     * A TreeSet, so getSource emits each namespace once and in sorted order, whatever order
     * addUsing was called in.
     */
    private final TreeSet<String> usings = new TreeSet<String>();
    /**
     * Makes printf arguments that are AST nodes render through this visitor. accept returns 1 for
     * any Node and 0 otherwise, so other values print with String.valueOf.
     */
    private final SourceFormatter formatter = new SourceFormatter() {
        public int accept(Object o) {
            return o instanceof Node ? 1 : 0;
        }

        // The node is printed into the printer the formatter was called with (for example one
        // owned by a converter), and the visitor's own printer is put back afterwards.
        public void print(SourcePrinter p, Object o) {
            SourcePrinter old = printer;
            printer = p;
            ((Node) o).accept(CSharpVisitor.this, arg);
            printer = old;
        }
    };
    /**
     * The current output sink. capture() and the formatter replace it for a while and then restore
     * it, so any helper may be printing into a temporary buffer.
     */
    private SourcePrinter printer = new SourcePrinter(formatter);
    /**
     * Set by visit(CompilationUnit) to the first accepted type, or to the type named like the
     * file, and set by visit(CsTypeDeclaration) in pass 3.
     */
    private String mainCSClassName;
    /**
     * Kept so that registeredType and enterType can register and create contexts for types first
     * met while printing, such as local classes.
     */
    private CompilationUnit cu;
    /**
     * The innermost declaration context. It is null before any type is entered and in pass 3,
     * which makes converted() print nodes as they are.
     */
    private DeclarationContext ctx;
    /**
     * Saved parent contexts. A null parent is stored as NULL_CTX because ArrayDeque does not
     * accept null.
     */
    private final Deque<DeclarationContext> contexts = new ArrayDeque<DeclarationContext>();
    /**
     * The innermost class being printed. It is null at file level, where the local-scope helpers
     * do nothing and isStaticContext is true.
     */
    private ClassFrame frame;
    /**
     * The visitor argument given to visit(CompilationUnit). It is stored so that helpers and
     * converter contexts pass the same value on.
     */
    private Object arg;
    /** The argument list that must start with the enclosing instance (inner class creation). */
    private List<Expression> outerArgsFor;
    /**
     * Text that visitArguments writes first in the argument list that is identical to
     * outerArgsFor. It holds the enclosing instance and the captured locals, for example "this,
     * count".
     */
    private String outerArgText;
    /** Label of the loop being opened, for "continue label" (printed as goto label_continue). */
    private String loopLabel;

    /** What the visitor knows about the C# class being printed. */
    private static class ClassFrame {
        /**
         * The enclosing frame. capture, localName, qualified this and creation-site enclosing
         * instances all walk this chain outward.
         */
        ClassFrame parent;
        /**
         * The declaration being printed. For an anonymous class it is a synthetic private
         * declaration that wraps the body, so the code that reads names and modifiers works the
         * same way.
         */
        TypeDeclaration td;
        /**
         * The TypeInfo of the class, which the override checks, interface checks and isDeclaredIn
         * use.
         */
        TypeInfo type;
        /**
         * Simple name plus type parameters, for example "Box<T>". Nested lifted frames use it as
         * their outer field type, and it is replaced by the enum's C# name while an enum extension
         * is printed.
         */
        String selfType;
        /** Lifted anonymous/local classes, printed before the class closes. */
        List<String> nested = new ArrayList<String>();
        /**
         * Counter for naming the anonymous classes lifted into this class. A fresh frame restarts
         * it at 0.
         */
        int anonCount;
        /** Enclosing instance field (inner, local and anonymous classes). */
        String outerType;
        /** Captured local variables (anonymous and local classes): name to C# type. */
        Map<String, String> captured = new LinkedHashMap<String, String>();
        /** Instance initializers moved into every constructor that does not call this(...). */
        List<Node> instanceInits = new ArrayList<Node>();
        /** C# full name, without type arguments, of a generic class. */
        String genericCsName;
        /** Set while printing an enum's members as extension methods. */
        String enumExt;
        /**
         * Whether the code now being printed has no instance. Members save it, set it and restore
         * it, and the anonymous and local class code reads it to decide whether an enclosing
         * instance exists.
         */
        boolean isStatic;
        /** Open local scopes of the method being printed, innermost first. */
        ArrayDeque<LocalScope> scopes = new ArrayDeque<LocalScope>();
    }

    /** Locals of one block: Java name to C# name, and the C# names its nested blocks declared. */
    private static class LocalScope {
        /**
         * Java name to C# name for the locals declared directly in this block.
         */
        Map<String, String> names = new HashMap<String, String>();
        /**
         * C# names declared by blocks already closed inside this one. C# forbids reusing them
         * later in the same block.
         */
        Set<String> inner = new HashSet<String>();
    }

    /**
     * Does nothing without a frame, so declareLocal then returns names unchanged.
     */
    private void openScope() {
        if (frame != null) {
            frame.scopes.push(new LocalScope());
        }
    }

    /**
     * Passes the names of a closed scope, and the names its own children declared, up to the
     * parent's inner set. A later local in the parent that reuses one of them is then renamed.
     */
    private void closeScope() {
        if (frame != null) {
            LocalScope s = frame.scopes.pop();
            if (!frame.scopes.isEmpty()) {
                frame.scopes.peek().inner.addAll(s.names.values());
                frame.scopes.peek().inner.addAll(s.inner);
            }
        }
    }

    /**
     * The C# name of a new local. A C# local is in scope in its whole block, so a name that a
     * nested block already declared (for (int i ...) {} int i;) is renamed.
     */
    private String declareLocal(String name) {
        // With no open scope (no frame, or outside a method body) the Java name is kept.
        LocalScope s = frame == null ? null : frame.scopes.peek();
        if (s == null) {
            return name;
        }
        String c = name;
        // The first iteration tests only the names of closed inner blocks. Each renamed candidate
        // name_i is also tested against every open scope, so it cannot meet another local.
        // Example: after for (int i ...) {} the inner set holds "i", so int i becomes i_1, or i_2
        // when i_1 is taken.
        for (int i = 1; s.inner.contains(c) || (i > 1 && localTaken(c)); i++) {
            c = name + "_" + i;
        }
        // Recorded so that later reads of the Java name, through localName, print the C# name.
        s.names.put(name, c);
        return c;
    }

    private boolean localTaken(String c) {
        // Scans every open scope, innermost first, in both its own names and the names of its
        // closed children.
        for (LocalScope s : frame.scopes) {
            if (s.names.containsValue(c) || s.inner.contains(c)) {
                return true;
            }
        }
        return false;
    }

    /** The C# name of a local declared hops lifted classes out. */
    private String localName(String name, int hops) {
        // Moves hops frames out, to the frame whose method declared the local, and searches its
        // open scopes innermost first. A name found nowhere, such as a parameter, is returned
        // unchanged.
        ClassFrame f = frame;
        for (int i = 0; i < hops && f != null; i++) {
            f = f.parent;
        }
        if (f != null) {
            for (LocalScope s : f.scopes) {
                if (s.names.containsKey(name)) {
                    return s.names.get(name);
                }
            }
        }
        return name;
    }

    public CSharpVisitor(Project project, TypeManager typeManager, ConvertManager convertManager, File file) {
        this.project = project;
        this.typeManager = typeManager;
        this.convertManager = convertManager;
        this.file = file;
        // The set add returns false for a ConvertManager that is already recorded, so the
        // interface-helper converter is registered once however many visitors share that manager.
        if (HELPER_NAMED.add(convertManager)) {
            convertManager.addTypeNameConverter("*", new TypeNameConverter() {
                @Override
                public boolean accept(TypeName t, ConvertContext c) {
                    // Accepts only type names that enclosingInterface can trace to a type declared
                    // directly inside a source interface.
                    return enclosingInterface(t, c) != null;
                }

                @Override
                public ClassTypeName convert(ClassTypeName t, ConvertContext c) {
                    TypeInfo i = enclosingInterface(t, c);
                    String helper = c.getConvertManager().javaTypeToString(new ClassTypeName(i.getName()), c);
                    helper = helper.substring(0, helper.lastIndexOf('.') + 1) + c.getCodeStyle().getInterfaceHelperName(i);
                    return new ClassTypeName(helper + "." + c.getCodeStyle().getTypeName(t.getName().substring(i.getName().length() + 1), i.getName()),
                            t.getArrayDimensions(), c.getConvertManager().convertTypeNames(t.getVars(), c));
                }
            });
        }
    }

    /**
     * C# has no types nested in an interface: they are printed in its helper class, and every
     * reference is renamed to it by a type name converter added once per ConvertManager.
     */
    private static final Set<ConvertManager> HELPER_NAMED = Collections.newSetFromMap(new WeakHashMap<ConvertManager, Boolean>());

    /** The source interface a source type is declared in, or null. */
    private static TypeInfo enclosingInterface(TypeName t, ConvertContext c) {
        // Any failure here gives null, which makes the converter decline: an unknown name, or a
        // declaration context that is not a ClassDeclarationContext (the cast throws).
        try {
            TypeInfo ti = c.getTypeManager().getTypeInfo(t.getName());
            Node p = ti instanceof SourceTypeInfo ? ((ClassDeclarationContext) ((SourceTypeInfo) ti).getDeclarationContext()).getTypeDeclaration().getParent() : null;
            // Only a direct parent that is an interface counts. A type nested in a class that is
            // itself inside an interface is not renamed by this converter.
            return p instanceof ClassOrInterfaceDeclaration && ((ClassOrInterfaceDeclaration) p).isInterface()
                    ? c.getTypeManager().getTypeInfo(((TypeDeclaration) p).getFullName()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ accessors

    public String getSource() {
        // Each using is printed as its own line, and a blank line separates them from the code
        // only when at least one using exists.
        StringBuilder s = new StringBuilder();
        for (String u : usings) {
            s.append("using ").append(u).append(";\n");
        }
        if (!usings.isEmpty()) {
            s.append("\n");
        }
        return s.append(printer.getSource()).toString();
    }

    public String getMainCSClassName() {
        return mainCSClassName;
    }

    public SourcePrinter getPrinter() {
        return printer;
    }

    public Project getProject() {
        return project;
    }

    public TypeManager getTypeManager() {
        return typeManager;
    }

    public ConvertManager getConvertManager() {
        return convertManager;
    }

    public DeclarationContext getDeclarationContext() {
        return ctx;
    }

    /**
     * Type names are printed fully qualified, so no using is needed: the name is returned as is.
     */
    public String tryAddTypeUsing(String csTypeName) {
        // Because every type name is printed fully qualified, callers get back exactly the name
        // they passed and no using is recorded.
        return csTypeName;
    }

    public void addUsing(String namespace) {
        usings.add(namespace);
    }

    // ------------------------------------------------------------------ helpers

    private void push(DeclarationContext c) {
        // The current ctx is saved, with NULL_CTX standing for null, before the new one becomes
        // current. Every push must be matched by a pop.
        contexts.push(ctx == null ? NULL_CTX : ctx);
        ctx = c;
    }

    private void pop() {
        DeclarationContext c = contexts.pop();
        // Turns the sentinel back into null, so the top-level state is restored exactly.
        ctx = c == NULL_CTX ? null : c;
    }

    /**
     * A sentinel compared only by identity. It is never used as a real context.
     */
    private static final DeclarationContext NULL_CTX = new FieldDeclarationContext(null, null, null);

    /**
     * Builds the context that converters receive: the package of ctx, the current frame's
     * selfType, arg, and the DeclarationInfo of n. A lookup failure, or a null n or ctx, leaves
     * the DeclarationInfo null.
     */
    private ConvertContext cc(Node n) {
        DeclarationInfo di = null;
        if (n != null && ctx != null) {
            try {
                di = typeManager.getDeclarationInfo(n, ctx);
            } catch (RuntimeException e) {
                di = null;
            }
        }
        return new ConvertContext(this, ctx == null ? null : ctx.getPackageName(),
                frame == null ? null : frame.selfType, arg, di, false);
    }

    /**
     * Offers an expression to the node rewriters and converters. Returns true when the node was
     * already printed, by a rewriter or as its replacement.
     */
    private boolean converted(Expression n, Object arg) {
        // Outside any context (pass 3, or file level) nothing is converted. Nodes marked as
        // converted source or target are printed by the normal visit, so they are not offered to
        // the converters again.
        if (ctx == null || n.isConvertedSource() || n.isConvertedTarget()) {
            return false;
        }
        ConvertContext c = cc(null);
        Node r;
        try {
            // A rewriter that returns true has already printed the node, so the caller prints
            // nothing more.
            if (convertManager.rewriteNode(n, c)) {
                return true;
            }
            // Typing exceptions from either call are caught below, and the node is then printed by
            // its normal visit method.
            r = convertManager.convertNode(n, c);
        } catch (RuntimeException e) {
            // The converters type the node; nodes TypeManager cannot type are printed as they are.
            return false;
        }
        // Returning the same node means no replacement. A new node is visited with the same arg,
        // so it may itself be converted.
        if (r != null && r != n) {
            r.accept(this, arg);
            return true;
        }
        return false;
    }

    /**
     * Null stands for "unknown type", and callers handle that case, for example by leaving out an
     * expected type or treating a scope as having no fields.
     */
    private TypeInfo typeOf(Node n) {
        try {
            return typeManager.getType(n, ctx);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String cs(TypeName t) {
        // An unknown type, or one the converters cannot name, prints as "object", so the generated
        // code still names a type.
        if (t == null) {
            return "object";
        }
        String s = convertManager.javaTypeToString(t, cc(null));
        if (s == null) {
            return "object";
        }
        // Inside a generic class, its member types are named relative to it: C# would need the
        // type arguments on the qualified form (Inventory<T>.Cursor).
        for (ClassFrame f = frame; f != null; f = f.parent) {
            if (f.genericCsName != null && s.startsWith(f.genericCsName + ".")) {
                return s.substring(f.genericCsName.length() + 1);
            }
        }
        return s;
    }

    private String cs(TypeInfo t) {
        return t == null ? "object" : cs(t.getTypeName());
    }

    private String cs(Type t) {
        // An unbounded wildcard "?" has no type name and becomes "object". A bounded wildcard is
        // resolved by TypeManager like any other type.
        if (t instanceof WildcardType && ((WildcardType) t).getTypeName() == null) {
            return "object";
        }
        return cs(typeManager.getTypeName(t, ctx));
    }

    /**
     * A declared type as written (type variables keep their names, also when bounded), with extra
     * array dimensions.
     */
    private String decl(Type t, int extraDims) {
        Type inner = t instanceof ReferenceType ? ((ReferenceType) t).getType() : t;
        if (inner instanceof ClassOrInterfaceType && ((ClassOrInterfaceType) inner).getScope() != null
                && ((ClassOrInterfaceType) inner).getScope().getTypeArgs() != null) {
            // Outer<A>.Inner: C# needs the outer type arguments on the qualified name.
            ClassOrInterfaceType c = (ClassOrInterfaceType) inner;
            // The scope is printed with its own type arguments through cs(Type), and then the
            // member name, for example "…Outer<string>.Inner". Dimensions combine the extraDims
            // passed in with those written on the reference type.
            StringBuilder s = new StringBuilder(cs(c.getScope()) + "." + c.getName());
            int dims = extraDims + (t instanceof ReferenceType ? ((ReferenceType) t).getArrayCount() : 0);
            for (int i = 0; i < dims; i++) {
                s.append("[]");
            }
            return s.toString();
        }
        // Every other type is resolved in the current context, and extraDims are added to it, as
        // for int a[] or a varargs parameter.
        TypeName n = typeManager.getTypeName(t, ctx);
        return cs(extraDims == 0 ? n : n.toArrayType(extraDims));
    }

    /** Identifiers that are C# keywords get the verbatim prefix. */
    public static String id(String name) {
        // Example: a Java variable named "lock" or "string" prints as "@lock" or "@string". Names
        // in either keyword set get the prefix.
        return CSharpHelper.KEY_WORDS.contains(name) || CS_ONLY_KEYWORDS.contains(name) ? "@" + name : name;
    }

    /** C# keywords that are plain identifiers in Java, beyond CSharpHelper.KEY_WORDS. */
    private static final Set<String> CS_ONLY_KEYWORDS = new HashSet<String>(Arrays.asList(
            "as", "bool", "checked", "decimal", "explicit", "extern", "fixed", "foreach", "implicit", "in", "internal",
            "is", "lock", "namespace", "override", "readonly", "sbyte", "sealed", "sizeof", "stackalloc", "struct",
            "typeof", "uint", "ulong", "unchecked", "unsafe", "ushort", "using", "virtual"));

    private void print(String s) {
        printer.print(s);
    }

    private void println(String s) {
        printer.println(s);
    }

    /** Prints into a fresh printer and returns the text. */
    private String capture(Runnable r) {
        // The old printer is restored in a finally block, so a visit that throws part-way leaves
        // the outer output untouched. visit(MethodCallExpr) depends on this to print its fallback.
        SourcePrinter old = printer;
        printer = new SourcePrinter(formatter);
        try {
            r.run();
            return printer.getSource();
        } finally {
            printer = old;
        }
    }

    /**
     * Captured text starts at indent level 0. Printing it line by line through the current printer
     * adds the current indentation to every non-empty line, and lines that were already indented
     * keep their extra indentation.
     */
    private void printIndented(String text) {
        if (text.endsWith("\n")) {
            // The trailing newline is dropped so that it does not become an extra blank line. The
            // -1 limit keeps blank lines that lie inside the text.
            text = text.substring(0, text.length() - 1);
        }
        for (String line : text.split("\n", -1)) {
            print(line);
            printer.println();
        }
    }

    /** Set by a "suppress" hint in a comment: nodes are dropped until one with value "false". */
    private boolean suppressed;

    /**
     * Comment hook: called before every declaration and statement. Plain comments are
     * copied; a comment holding a C# hint is applied instead (see commentAction). Returns false
     * when the node is not to be printed; a dropped statement that C# needs in place (the body of
     * an if or a loop) becomes an empty block.
     */
    protected boolean printComments(Node n) {
        return printComments(n, n.getComments());
    }

    /**
     * Also called with the end comments of a block, type body, switch, anonymous class body, enum
     * constant body or file (Node.getEndComments), which precede no node: n is then null.
     */
    private boolean printComments(Node n, List<Comment> comments) {
        // ignore collects "ignore" and "suppress" requests from all comments of the node. inline
        // records whether a hint printed C# text in place of the node.
        boolean ignore = false;
        boolean inline = false;
        for (Comment c : comments) {
            // Leading blanks and asterisks, such as the "*" that starts a javadoc body, are
            // stripped before the text is parsed as a C# hint. A plain comment gives a null hint.
            PortabilityHintInfo h = PortabilityHintInfo.parseString(c.getContent().replaceFirst("^[\\s*]+", ""), "C#", null);
            CommentAction a = commentAction(h);
            // When a suppressed range is active both before and after a comment, the comment is
            // skipped. So the comment that starts a range is still handled, and the comment that
            // ends one is handled too.
            boolean was = suppressed;
            if (a.getSuppressGlobal() != null) {
                suppressed = a.getSuppressGlobal();
            }
            if (was && suppressed) {
                // inside a suppressed range: only a hint ending it is read
                continue;
            }
            // suppressGlobal is read into ignore here, so the comment that opens a range also
            // drops the node it precedes.
            ignore |= a.isSuppressLocal();
            if (!a.isProcessed()) {
                // Continuation lines that start with blanks and "*" are rewritten to " *", so a
                // javadoc body lines up under the new indentation instead of its Java column.
                String text = c.getContent().replaceAll("\n[ \t]*\\*", "\n *");
                println(c instanceof LineComment ? "//" + text : (c instanceof JavadocComment ? "/**" : "/*") + text + "*/");
            }
            if (a.getIssuePrefixText() != null) {
                // The #warning directive must start on its own line, so a line already under way
                // is ended first.
                if (!printer.isLineStart()) {
                    printer.println();
                }
                println(a.getIssuePrefixText());
            }
            if (a.isInline()) {
                // The C# text written after the hint replaces the node, printed line by line at
                // the current indent.
                printIndented(h.getSuffix().trim());
                inline = true;
            }
        }
        // Example: in if (x) followed by an ignored statement, the then-branch is neither in a
        // block nor in a switch entry, so "{ }" is printed and the if stays valid. Statements
        // inside blocks or switch entries simply disappear.
        boolean print = !ignore && !suppressed;
        if (!print && !inline && n instanceof Statement && !(n instanceof SwitchEntryStmt || n.getParent() instanceof BlockStmt || n.getParent() instanceof SwitchEntryStmt)) {
            print("{ }");
        }
        return print;
    }

    /**
     * What a comment asks for; a plain comment (h null) asks for nothing. Any C# hint is processed
     * (not copied): "ignore" drops the node it precedes, "suppress" drops it and the nodes after it
     * until a "suppress" hint with value "false", "todo" marks the node with a compiler warning
     * (the value, when not "true", is its text), and C# written after the hint is printed in place.
     */
    private static CommentAction commentAction(PortabilityHintInfo h) {
        // A null hint, meaning a plain comment, returns the default action, which is not
        // processed, so the comment is copied.
        CommentAction a = new CommentAction();
        if (h != null) {
            a.setProcessed(true);
            // Any non-blank text after the hint makes it inline.
            a.setInline(!h.getSuffix().trim().isEmpty());
            if (h.getName() != null) {
                a.setSuppressLocal(h.isBoolTrue("ignore"));
                // A true "suppress" starts a range, a false one ends it, and null leaves the
                // current state alone.
                a.setSuppressGlobal(h.isBoolTrue("suppress") ? Boolean.TRUE : h.isBoolFalse("suppress") ? Boolean.FALSE : null);
                if (h.getName().equals("todo") && !h.isBoolFalse("todo")) {
                    a.setIssuePrefixText("#warning TODO" + (h.isBoolTrue("todo") ? "" : ": " + h.getValue()));
                }
            }
        }
        return a;
    }

    private boolean isStaticContext() {
        // File level, with no frame, counts as static, so no enclosing instance is assumed there.
        return frame == null || frame.isStatic;
    }

    private static boolean hinted(List<AnnotationExpr> annotations, String... names) {
        // True as soon as any C# hint among the annotations sets any of the given names to true.
        for (PortabilityHintInfo p : PortabilityHintInfo.parse("C#", null, annotations)) {
            for (String name : names) {
                if (p.isBoolTrue(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean acceptMember(BodyDeclaration b) {
        // The project's filters decide first, and a member they reject is not printed at all.
        if (!project.getBodyDeclarationFilters().accept(b)) {
            return false;
        }
        // Only types, methods, fields and constructors have their annotations read. Other members,
        // such as initializers, depend on the project filter alone.
        List<AnnotationExpr> a = b instanceof TypeDeclaration ? ((TypeDeclaration) b).getAnnotations()
                : b instanceof MethodDeclaration ? ((MethodDeclaration) b).getAnnotations()
                : b instanceof FieldDeclaration ? ((FieldDeclaration) b).getAnnotations()
                : b instanceof ConstructorDeclaration ? ((ConstructorDeclaration) b).getAnnotations() : null;
        return a == null || !hinted(a, "ignore", "suppress", "todo");
    }

    private static boolean isStaticMod(int m) {
        return ModifierSet.isStatic(m);
    }

    private TypeInfo registeredType(TypeDeclaration td) {
        // Local and other types first met during printing are not yet known to TypeManager.
        TypeName tn = typeManager.getKnownTypeName(td.getFullName());
        if (tn == null) {
            ClassDeclarationContext parent = null;
            // Such a type is registered under the nearest enclosing class context and then looked
            // up again, so a later getType finds it.
            for (DeclarationContext d = ctx; d != null; d = d.getParentDeclarationContext()) {
                if (d instanceof ClassDeclarationContext) {
                    parent = (ClassDeclarationContext) d;
                    break;
                }
            }
            typeManager.register(td, cu, parent);
            tn = typeManager.getKnownTypeName(td.getFullName());
        }
        return typeManager.getType(tn);
    }

    // ------------------------------------------------------------------ compilation unit

    public void visit(CompilationUnit n, Object arg) {
        // Stored before anything is visited, because helpers and converters read arg and cu at any
        // depth.
        this.arg = arg;
        this.cu = n;
        String pkg = n.getPackage() == null ? null : typeManager.getPackage(n);
        // Without a package there is no namespace, so the types are printed at file level with no
        // wrapping braces.
        String ns = pkg == null ? null : convertManager.convertTypePackageName(pkg);
        if (n.getPackage() != null) {
            // the file's header comments
            printComments(n.getPackage());
        }
        if (ns != null) {
            println("namespace " + ns + " {");
            printer.indent();
        }
        if (n.getTypes() != null) {
            // The ".java" extension is stripped. Without a file the name is empty, so no type can
            // match it and the first accepted type stays the main class.
            String fileName = file == null ? "" : file.getName().replaceAll("\\.java$", "");
            boolean first = true;
            for (TypeDeclaration td : n.getTypes()) {
                if (td instanceof EmptyTypeDeclaration || !project.getTypeDeclarationFilter().accept(td)) {
                    continue;
                }
                // The name is the namespace, or "Global" when there is none, plus the CodeStyle
                // type name.
                String name = (ns == null ? "Global" : ns) + "." + project.getCodeStyle().getTypeName(td.getName(), pkg);
                // The first accepted type is taken, and then replaced by the type whose name
                // equals the file name. Example: Foo.java declaring Bar and then Foo gives …Foo.
                if (mainCSClassName == null || td.getName().equals(fileName)) {
                    mainCSClassName = name;
                }
                // A blank line separates consecutive types, but none is printed before the first.
                if (!first) {
                    printer.println();
                }
                first = false;
                td.accept(this, arg);
            }
        }
        // Comments after the last type are printed inside the namespace.
        printComments(null, n.getEndComments());
        if (ns != null) {
            printer.unindent();
            println("}");
        }
        // Enum extension classes collected while the types were printed come after the namespace's
        // closing brace, at file level.
        for (String s : pendingTopLevel) {
            printIndented(s);
        }
    }

    /** Types that C# wants outside any class (enum extension classes). */
    private final List<String> pendingTopLevel = new ArrayList<String>();

    public void visit(PackageDeclaration n, Object arg) {
    }

    public void visit(ImportDeclaration n, Object arg) {
    }

    public void visit(TypeParameter n, Object arg) {
        // A type parameter prints under the CodeStyle name for type variables, the same name that
        // typeParams and whereClauses use.
        print(project.getCodeStyle().getVarTypeName(n.getName()));
    }

    public void visit(LineComment n, Object arg) {
        println("//" + n.getContent());
    }

    public void visit(BlockComment n, Object arg) {
        println("/*" + n.getContent() + "*/");
    }

    public void visit(JavadocComment n, Object arg) {
        println("/**" + n.getContent() + "*/");
    }

    // ------------------------------------------------------------------ type declarations

    private ClassFrame enterType(TypeDeclaration td, TypeInfo ti, boolean inner) {
        // The new frame is linked to the current one, and selfType is set to the simple name
        // first. Class and interface declarations then add their type parameters.
        ClassFrame f = new ClassFrame();
        f.parent = frame;
        f.td = td;
        f.type = ti;
        f.selfType = td.getName();
        if (td instanceof ClassOrInterfaceDeclaration) {
            List<TypeParameter> tps = ((ClassOrInterfaceDeclaration) td).getTypeParameters();
            f.selfType = td.getName() + typeParams(tps);
            if (tps != null && !tps.isEmpty()) {
                // Set only for generic classes. cs() uses it to shorten the names of member types
                // inside the class.
                f.genericCsName = convertManager.javaTypeToString(new ClassTypeName(td.getFullName()), cc(null));
            }
        }
        if (inner && frame != null) {
            // Only inner classes get an enclosing-instance field, and its type is the enclosing
            // frame's selfType, for example "Outer<T>".
            f.outerType = frame.selfType;
        }
        // The context the class was declared in is captured for the anonymous subclass below,
        // which must see it after ctx has moved on.
        final DeclarationContext outerCtx = ctx;
        ClassDeclarationContext parentClass = null;
        for (DeclarationContext d = ctx; d != null; d = d.getParentDeclarationContext()) {
            if (d instanceof ClassDeclarationContext) {
                parentClass = (ClassDeclarationContext) d;
                break;
            }
        }
        // The context walks outward for inner classes and for classes declared inside a method,
        // field or anonymous body. A static member class gets a null parent context, so lookups
        // stop at its own class.
        final boolean walkOut = inner || (frame != null && frame.td != null && ctx != null && !(ctx instanceof ClassDeclarationContext));
        ClassDeclarationContext c = new ClassDeclarationContext(typeManager, td, cu, parentClass) {
            @Override
            public DeclarationContext getParentDeclarationContext() {
                // Inner and local classes see the enclosing scope, as in Java.
                return walkOut ? outerCtx : null;
            }

            @Override
            public TypeName getVarType(String name) {
                // The class's own type parameters resolve through boundedVar. Any other name is
                // asked of the declaring context, so the type variables of enclosing classes and
                // methods stay visible.
                TypeName t = td instanceof ClassOrInterfaceDeclaration ? boundedVar(name, ((ClassOrInterfaceDeclaration) td).getTypeParameters(), this) : null;
                return t == null && outerCtx != null ? outerCtx.getVarType(name) : t;
            }
        };
        // Frame and context are entered together. exitType pops the context and then the frame, so
        // the two stacks always stay paired.
        frame = f;
        push(c);
        return f;
    }

    private void exitType() {
        pop();
        frame = frame.parent;
    }

    private String typeParams(List<TypeParameter> tps) {
        // A non-generic declaration gives "", so callers append the result unconditionally.
        if (tps == null || tps.isEmpty()) {
            return "";
        }
        StringBuilder s = new StringBuilder("<");
        // Example: parameters K and V give "<K, V>", each under its CodeStyle variable name.
        for (int i = 0; i < tps.size(); i++) {
            if (i > 0) {
                s.append(", ");
            }
            s.append(project.getCodeStyle().getVarTypeName(tps.get(i).getName()));
        }
        return s.append(">").toString();
    }

    private String whereClauses(List<TypeParameter> tps) {
        StringBuilder s = new StringBuilder();
        if (tps != null) {
            // Only bounded parameters add a clause. Example: <T extends Comparable<T> &
            // Serializable> gives " where T : …Comparable<T>, …Serializable".
            for (TypeParameter tp : tps) {
                if (tp.getTypeBound() != null && !tp.getTypeBound().isEmpty()) {
                    s.append(" where ").append(project.getCodeStyle().getVarTypeName(tp.getName())).append(" : ");
                    for (int i = 0; i < tp.getTypeBound().size(); i++) {
                        s.append(i > 0 ? ", " : "").append(cs(tp.getTypeBound().get(i)));
                    }
                }
            }
        }
        return s.toString();
    }

    private String typeModifiers(int m, boolean nested) {
        // Java access maps to C# as follows: public stays public, private and protected apply only
        // to nested types (protected becomes "protected internal"), and everything else, including
        // package access, becomes internal. Members of an interface count as public.
        int cs = 0;
        // Members of an interface are public in Java.
        if (ModifierSet.isPublic(m) || nested && frame.parent != null && frame.parent.type != null && frame.parent.type.isInterface()) {
            cs |= CsModifier.PUBLIC;
        } else if (nested && ModifierSet.isPrivate(m)) {
            cs |= CsModifier.PRIVATE;
        } else if (nested && ModifierSet.isProtected(m)) {
            cs |= CsModifier.PROTECTED | CsModifier.INTERNAL;
        } else {
            cs |= CsModifier.INTERNAL;
        }
        // A non-empty result ends with a space, so callers print it directly before the keyword.
        String s = CsModifier.toString(cs);
        return s.isEmpty() ? "" : s + " ";
    }

    public void visit(ClassOrInterfaceDeclaration n, Object arg) {
        // A class is nested when some class frame is open. It is inner when it is a non-static
        // class that is not inside an interface, since only those need an enclosing instance.
        boolean nested = frame != null;
        boolean inner = nested && !n.isInterface() && !isStaticMod(n.getModifiers()) && !frame.type.isInterface();
        // The parent is not a type, so the class is declared in a statement.
        boolean local = nested && !(n.getParent() instanceof TypeDeclaration);
        if (local) {
            // C# has no local classes: the class is lifted next to the anonymous ones.
            inner = !isStaticContext();
        }
        // Comments are handled before the type is registered or entered, so a hint can drop the
        // whole class.
        if (!printComments(n)) {
            return;
        }
        // Registers local types that TypeManager does not know yet.
        TypeInfo ti = registeredType(n);
        // The lambda runs inside the frame entered by the pass loop below, so every helper it
        // calls sees this class as current.
        Runnable print = () -> {
            printAttributes(n.getAnnotations());
            int m = n.getModifiers();
            // A lifted local class is private to the class it is moved into.
            if (local) {
                m = ModifierSet.PRIVATE;
            }
            print(typeModifiers(m, nested));
            // abstract maps to abstract and final to sealed, and interfaces get neither.
            if (!n.isInterface() && ModifierSet.isAbstract(m)) {
                print("abstract ");
            } else if (!n.isInterface() && ModifierSet.isFinal(m)) {
                print("sealed ");
            }
            print((n.isInterface() ? "interface " : "class ") + n.getName() + typeParams(n.getTypeParameters()));
            // The Java superclass and interfaces form one C# base list, and printBases removes
            // "object".
            List<String> bases = new ArrayList<String>();
            if (n.getExtends() != null) {
                for (ClassOrInterfaceType t : n.getExtends()) {
                    bases.add(cs(t));
                }
            }
            if (n.getImplements() != null) {
                for (ClassOrInterfaceType t : n.getImplements()) {
                    bases.add(cs(t));
                }
            }
            printBases(bases);
            print(whereClauses(n.getTypeParameters()));
            println(" {");
            printer.indent();
            printTypeBody(n.getMembers(), n.isInterface(), true);
            printComments(null, n.getEndComments());
            printer.unindent();
            println("}");
            // The helper class for the interface's constants and nested types is printed right
            // after the interface, while the interface frame is still current.
            if (n.isInterface()) {
                printInterfaceHelper(n, ti);
            }
        };
        // A local class is printed twice: the first, discarded, finds the locals it captures,
        // which its fields and constructors need.
        Map<String, String> caps = new LinkedHashMap<String, String>();
        String text = null;
        // Member and top-level classes run only pass 1. A local class also runs pass 0, whose
        // reads of enclosing locals fill f.captured; pass 1 starts with those names, so
        // printTypeBody can declare the fields and constructor parameters. The text of pass 0 is
        // overwritten.
        for (int pass = local ? 0 : 1; pass < 2; pass++) {
            ClassFrame f = enterType(n, ti, inner);
            // The class body is instance code, whatever the surrounding member was.
            f.isStatic = false;
            f.captured.putAll(caps);
            text = capture(print);
            // Collects what the pass captured, including names added while printing, for the next
            // pass and for the creation sites.
            caps = f.captured;
            exitType();
        }
        if (local) {
            if (inner) {
                // Recorded so that isInner treats creations of this local class as needing an
                // enclosing instance, the same way as member classes.
                innerLocals.add(n);
            }
            if (!caps.isEmpty()) {
                // Creation sites look up these names by declaration identity and pass them after
                // the enclosing instance, in the same order as the constructor parameters.
                localCaptures.put(n, new ArrayList<String>(caps.keySet()));
            }
            // A local class goes into the enclosing frame's nested list and is printed at the end
            // of that class body. Other classes are printed where they stand.
            frame.nested.add(text);
        } else {
            printIndented(text);
        }
    }

    private void printBases(List<String> bases) {
        // C# classes derive from object implicitly, so a base written as "object" is left out of
        // the list.
        bases.remove("object");
        if (!bases.isEmpty()) {
            print(" : " + String.join(", ", bases));
        }
    }

    /**
     * Interface constants and nested types live in a static class named by
     * CodeStyle.getInterfaceHelperName.
     */
    private void printInterfaceHelper(ClassOrInterfaceDeclaration n, TypeInfo ti) {
        List<BodyDeclaration> fields = new ArrayList<BodyDeclaration>();
        if (n.getMembers() != null) {
            for (BodyDeclaration b : n.getMembers()) {
                // Only fields and non-empty type declarations that pass acceptMember go into the
                // helper. With none there is no helper class.
                if ((b instanceof FieldDeclaration || b instanceof TypeDeclaration && !(b instanceof EmptyTypeDeclaration)) && acceptMember(b)) {
                    fields.add(b);
                }
            }
        }
        if (fields.isEmpty()) {
            return;
        }
        println("");
        // The helper's access comes from the interface's own modifiers, and it counts as nested
        // when the interface has an enclosing frame. Its name comes from CodeStyle.
        println(typeModifiers(n.getModifiers(), frame.parent != null) + "static class " + project.getCodeStyle().getInterfaceHelperName(ti) + " {");
        printer.indent();
        // Everything printed in the helper is static. The interface frame is discarded right after
        // this, so the flag is not restored.
        frame.isStatic = true;
        for (BodyDeclaration b : fields) {
            if (b instanceof FieldDeclaration) {
                // true forces public static final, so the fields become const or static as Java
                // interface constants are.
                printField((FieldDeclaration) b, true);
            } else {
                b.accept(this, arg);
            }
        }
        printer.unindent();
        println("}");
    }

    /** Members of a class body, then the lifted classes collected while printing them. */
    private void printTypeBody(List<BodyDeclaration> members, boolean isInterface, boolean genCtor) {
        // The first pass over the members collects facts before anything is printed: whether a
        // constructor exists, the static initializer blocks, and the instance initializer blocks
        // in source order, so that the constructor can run them.
        List<BodyDeclaration> ms = members == null ? Collections.<BodyDeclaration>emptyList() : members;
        boolean hasCtor = false;
        List<InitializerDeclaration> statics = new ArrayList<InitializerDeclaration>();
        for (BodyDeclaration b : ms) {
            if (b instanceof ConstructorDeclaration) {
                hasCtor = true;
            } else if (b instanceof InitializerDeclaration) {
                if (((InitializerDeclaration) b).isStatic()) {
                    statics.add((InitializerDeclaration) b);
                } else {
                    frame.instanceInits.add(((InitializerDeclaration) b).getBlock());
                }
            } else if (b instanceof FieldDeclaration && frame.outerType != null && !isStaticMod(((FieldDeclaration) b).getModifiers())) {
                // Initializers that may read the enclosing instance run in the constructor.
                frame.instanceInits.add(b);
            }
        }
        // The enclosing-instance field comes first, then one field for each captured local already
        // known, which for local classes means those found in the previous pass.
        if (frame.outerType != null) {
            println("private " + frame.outerType + " " + OUTER + ";");
        }
        for (Map.Entry<String, String> e : frame.captured.entrySet()) {
            println("private " + e.getValue() + " " + id(e.getKey()) + ";");
        }
        // A constructor is generated only when the class declares none and something must be set:
        // an enclosing instance, a captured local or a moved initializer. Example: an inner class
        // with no constructor gets "public Inner(Outer _outerType_) { this._outerType_ =
        // _outerType_; … }".
        if (genCtor && !hasCtor && !isInterface && (frame.outerType != null || !frame.instanceInits.isEmpty() || !frame.captured.isEmpty())) {
            print("public " + frame.td.getName() + "(");
            print(outerParams(""));
            println(") {");
            printer.indent();
            printOuterAssignments();
            printFieldInits();
            printer.unindent();
            println("}");
        }
        // All static blocks are merged into one static constructor, placed where the first one
        // stood. Later blocks are skipped, and a comment hint that drops the first drops them all.
        boolean staticsDone = false;
        for (BodyDeclaration b : ms) {
            // An interface's fields and nested types were moved to its helper class, so they are
            // not printed here.
            if (isInterface && (b instanceof FieldDeclaration || b instanceof TypeDeclaration)) {
                continue;
            }
            if (b instanceof InitializerDeclaration) {
                if (((InitializerDeclaration) b).isStatic() && !staticsDone) {
                    staticsDone = true;
                    if (!printComments(b)) {
                        continue;
                    }
                    println("static " + frame.td.getName() + "() {");
                    printer.indent();
                    frame.isStatic = true;
                    // The static constructor's statements get a context of their own, with no
                    // field, and with a name for printing.
                    push(new FieldDeclarationContext(typeManager, null, ctx) {
                        public String toString() {
                            return "static initializer";
                        }
                    });
                    for (InitializerDeclaration i : statics) {
                        printStatements(i.getBlock());
                    }
                    pop();
                    // Any static code is finished, so the flag returns to the instance default.
                    frame.isStatic = false;
                    printer.unindent();
                    println("}");
                }
                continue;
            }
            if (acceptMember(b)) {
                b.accept(this, arg);
            }
        }
        // Classes lifted while the members were printed are added at the end, each after a blank
        // line.
        for (String s : frame.nested) {
            printer.println();
            printIndented(s);
        }
    }

    /** Leading constructor parameters of a lifted class: enclosing instance and captured locals. */
    private String outerParams(String tail) {
        // The order is: enclosing instance, captured locals in capture order, then the declared
        // parameters. outerNames, outerArgsText and the creation sites list values in the same
        // order, so the positions always match.
        List<String> ps = new ArrayList<String>();
        if (frame.outerType != null) {
            ps.add(frame.outerType + " " + OUTER);
        }
        for (Map.Entry<String, String> e : frame.captured.entrySet()) {
            ps.add(e.getValue() + " " + id(e.getKey()));
        }
        if (!tail.isEmpty()) {
            ps.add(tail);
        }
        return String.join(", ", ps);
    }

    /**
     * Names forwarded by this(...) chaining, so the target constructor receives the same enclosing
     * instance and captures.
     */
    private String outerNames() {
        List<String> a = new ArrayList<String>();
        if (frame.outerType != null) {
            a.add(OUTER);
        }
        for (String cap : frame.captured.keySet()) {
            a.add(id(cap));
        }
        return String.join(", ", a);
    }

    private void printOuterAssignments() {
        if (frame.outerType != null) {
            println("this." + OUTER + " = " + OUTER + ";");
        }
        for (String name : frame.captured.keySet()) {
            println("this." + id(name) + " = " + id(name) + ";");
        }
    }

    private void printFieldInits() {
        // Instance blocks are printed as nested C# blocks, so their locals stay local. Moved
        // fields become "this.x = …;" assignments.
        for (Node init : frame.instanceInits) {
            if (init instanceof BlockStmt) {
                init.accept(this, arg);
                printer.println();
            } else {
                FieldDeclaration fd = (FieldDeclaration) init;
                // Each initializer is printed inside a field context, so names and types resolve
                // as they would at the declaration.
                push(new FieldDeclarationContext(typeManager, fd, ctx));
                for (VariableDeclarator vd : fd.getVariables()) {
                    if (vd.getInit() != null) {
                        print("this." + id(vd.getId().getName()) + " = ");
                        // The expected type includes the declarator's own dimensions, as in int
                        // a[] = {…}.
                        printInit(vd, typeManager.getType(fd.getType(), ctx).toArrayType(vd.getId().getArrayCount()));
                        println(";");
                    }
                }
                pop();
            }
        }
    }

    public void visit(EmptyTypeDeclaration n, Object arg) {
    }

    public void visit(EmptyMemberDeclaration n, Object arg) {
    }

    public void visit(TypeDeclarationStmt n, Object arg) {
        // A class declared as a statement is visited like any other class declaration, which then
        // finds out that it is local.
        if (printComments(n)) {
            n.getTypeDeclaration().accept(this, arg);
        }
    }

    /**
     * A Java enum becomes a C# enum numbered from 0 in declaration order (what the Enum
     * configurator's ordinal()/values() rules expect). Fields, constructors and methods go to a
     * top-level static class of extension methods, with per-constant fields kept in an array
     * indexed by the constant.
     */
    public void visit(EnumDeclaration n, Object arg) {
        // A dropping hint removes the whole enum, members included.
        if (!printComments(n)) {
            return;
        }
        TypeInfo ti = registeredType(n);
        boolean nested = frame != null;
        // Entered as a non-inner class, so methods printed into the extension class get no
        // enclosing-instance field.
        enterType(n, ti, false);
        printAttributes(n.getAnnotations());
        // The constants are listed in source order without values, so C# numbers them from 0,
        // which values[(int)constant] relies on.
        print(typeModifiers(n.getModifiers(), nested) + "enum " + n.getName() + " {");
        List<String> names = new ArrayList<String>();
        if (n.getEntries() != null) {
            for (EnumConstantDeclaration e : n.getEntries()) {
                names.add(id(e.getName()));
            }
        }
        println(" " + String.join(", ", names) + " }");
        boolean hasMembers = false;
        if (n.getMembers() != null) {
            for (BodyDeclaration b : n.getMembers()) {
                // Any member other than an empty declaration means an extension class is needed.
                // isEnumWithMembers uses the same rule when deciding how to reach the members.
                hasMembers |= !(b instanceof EmptyMemberDeclaration);
            }
        }
        if (hasMembers) {
            String enumType = cs(ti);
            String ext = enumExtName(ti);
            // Both are set before the capture: methods then print as static extension methods, and
            // "this" parameters and case labels use the enum's C# name.
            frame.enumExt = ext;
            frame.selfType = enumType;
            pendingTopLevel.add(capture(() -> printEnumExtension(n, enumType, ext)));
        } else {
            // Without members the end comments follow the enum. With members they are printed
            // inside the extension class.
            printComments(null, n.getEndComments());
        }
        exitType();
    }

    private String enumExtName(TypeInfo ti) {
        // Example: an enum named Ns.Color gives "Ns_ColorExtensions", a name without dots that can
        // sit at file level.
        return cs(ti).replace('.', '_') + "Extensions";
    }

    private void printEnumExtension(EnumDeclaration n, String enumType, String ext) {
        println("");
        println("public static class " + ext + " {");
        printer.indent();
        List<String> fieldLines = new ArrayList<String>();
        for (BodyDeclaration b : n.getMembers()) {
            // Instance fields become members of the nested Fields class, one Fields object per
            // constant. Static fields stay static members of the extension class and are printed
            // by the member loop below.
            if (b instanceof FieldDeclaration && !isStaticMod(((FieldDeclaration) b).getModifiers())) {
                FieldDeclaration fd = (FieldDeclaration) b;
                for (VariableDeclarator vd : fd.getVariables()) {
                    fieldLines.add("internal " + decl(fd.getType(), vd.getId().getArrayCount()) + " " + id(vd.getId().getName()) + ";");
                }
            }
        }
        println("internal sealed class Fields {");
        printer.indent();
        for (String l : fieldLines) {
            println(l);
        }
        printer.unindent();
        println("}");
        int count = n.getEntries() == null ? 0 : n.getEntries().size();
        // The array has one slot per constant and is indexed by the constant's integer value.
        println("internal static readonly Fields[] values = new Fields[" + count + "];");
        // The static constructor calls Init once for each constant, in order, with that constant's
        // arguments. This replaces Java's construction of each constant.
        println("static " + ext + "() {");
        printer.indent();
        if (n.getEntries() != null) {
            frame.isStatic = true;
            // The constant arguments are printed in a static field context, with no instance in
            // scope.
            push(new FieldDeclarationContext(typeManager, null, ctx));
            for (EnumConstantDeclaration e : n.getEntries()) {
                print("Init(" + enumType + "." + id(e.getName()));
                if (e.getArgs() != null) {
                    for (Expression a : e.getArgs()) {
                        print(", ");
                        a.accept(this, arg);
                    }
                }
                println(");");
            }
            pop();
        }
        printer.unindent();
        println("}");
        boolean hasCtor = false;
        for (BodyDeclaration b : n.getMembers()) {
            hasCtor |= b instanceof ConstructorDeclaration;
        }
        // Without a declared constructor a default Init only allocates the slot. Declared
        // constructors are printed as Init overloads by visit(ConstructorDeclaration).
        if (!hasCtor) {
            println("private static void Init(" + enumType + " @this) {");
            println("    values[(int)@this] = new Fields();");
            println("}");
        }
        for (BodyDeclaration b : n.getMembers()) {
            // Instance fields are skipped here because they already went into Fields.
            if (acceptMember(b) && !(b instanceof FieldDeclaration && !isStaticMod(((FieldDeclaration) b).getModifiers()))) {
                b.accept(this, arg);
            }
        }
        // a constant's class body ends after its methods, printed above as <Name>_<CONSTANT>
        for (EnumConstantDeclaration e : n.getEntries()) {
            // The end comments of constants with class bodies follow the methods, whose overrides
            // were printed as <Name>_<CONSTANT>.
            printComments(null, e.getEndComments());
        }
        // Anonymous classes lifted from enum members are printed inside the extension class.
        for (String s : frame.nested) {
            printIndented(s);
        }
        printComments(null, n.getEndComments());
        printer.unindent();
        println("}");
    }

    public void visit(EnumConstantDeclaration n, Object arg) {
        print(id(n.getName()));
    }

    /** An annotation type becomes an attribute class with one settable property per member. */
    public void visit(AnnotationDeclaration n, Object arg) {
        if (!printComments(n)) {
            return;
        }
        TypeInfo ti = registeredType(n);
        boolean nested = frame != null;
        enterType(n, ti, false);
        // The annotation type becomes an attribute class deriving from System.Attribute.
        print(typeModifiers(n.getModifiers(), nested) + "class " + n.getName() + " : System.Attribute");
        println(" {");
        printer.indent();
        // A parameterless constructor supports [Name] with no arguments and [Name(member = …)]
        // with named settings.
        println("public " + n.getName() + "() {");
        println("}");
        if (n.getMembers() != null) {
            for (BodyDeclaration b : n.getMembers()) {
                // A member named value also gets a one-argument constructor, so the single-member
                // form @Name(x) maps to the positional [Name(x)].
                if (b instanceof AnnotationMemberDeclaration && ((AnnotationMemberDeclaration) b).getName().equals("value")) {
                    AnnotationMemberDeclaration v = (AnnotationMemberDeclaration) b;
                    println("public " + n.getName() + "(" + cs(v.getType()) + " value) {");
                    println("    this." + memberName(v) + " = value;");
                    println("}");
                }
            }
            for (BodyDeclaration b : n.getMembers()) {
                if (acceptMember(b)) {
                    b.accept(this, arg);
                }
            }
        }
        printComments(null, n.getEndComments());
        printer.unindent();
        println("}");
        exitType();
    }

    private String memberName(AnnotationMemberDeclaration m) {
        // The property name comes from CodeStyle. printAttributes uses the same call for the named
        // arguments at use sites, so the two always match.
        return project.getCodeStyle().getAnnotationMemberName(m.getName(), frame.td.getFullName());
    }

    public void visit(AnnotationMemberDeclaration n, Object arg) {
        if (!printComments(n)) {
            return;
        }
        String type = cs(n.getType());
        String name = memberName(n);
        // The backing field is "_" plus the Java member name, and the property exposes it with get
        // and set.
        String field = "_" + n.getName();
        print("private " + type + " " + field);
        if (n.getDefaultValue() != null) {
            // The default value is printed in a field context, so constants and names in it
            // resolve.
            push(new FieldDeclarationContext(typeManager, null, ctx));
            print(" = ");
            // Example: String[] tags() default {"a"} prints the field as "= new " plus the C#
            // array type, followed by {"a"}, because a bare brace initializer is not valid there.
            if (n.getDefaultValue() instanceof ArrayInitializerExpr) {
                print("new " + type);
            }
            n.getDefaultValue().accept(this, arg);
            pop();
        }
        println(";");
        println("public " + type + " " + name + " { get { return " + field + "; } set { " + field + " = value; } }");
    }

    // ------------------------------------------------------------------ annotations as attributes

    /**
     * Only annotations with a C# counterpart are printed: source annotation types (attribute
     * classes) and Java types a converter maps. @PortabilityHint(s) and unmapped library
     * annotations (@Override, @Retention, @SuppressWarnings...) are left out.
     */
    private void printAttributes(List<AnnotationExpr> annotations) {
        if (annotations == null) {
            return;
        }
        for (AnnotationExpr a : annotations) {
            String simple = a.getName().getName();
            // Portability hints steer the conversion and are never printed as attributes.
            if (simple.equals("PortabilityHint") || simple.equals("PortabilityHints")) {
                continue;
            }
            TypeInfo t;
            try {
                // An annotation name that cannot be resolved is skipped rather than printed
                // unknown.
                t = typeManager.getType(typeManager.getExpressionName(a.getName()), ctx);
            } catch (RuntimeException e) {
                t = null;
            }
            // Kept only for source annotation types, which became attribute classes, or for types
            // that have a TypeNameConverter, so C# never sees an attribute it cannot find.
            if (t == null || !(t instanceof SourceTypeInfo || convertManager.getTypeNameConverter(t.getTypeName(), cc(null)) != null)) {
                continue;
            }
            print("[" + cs(t));
            // The single-member form becomes a positional argument. A marker annotation prints
            // just [Type].
            if (a instanceof SingleMemberAnnotationExpr) {
                print("(");
                ((SingleMemberAnnotationExpr) a).getMemberValue().accept(this, arg);
                print(")");
            } else if (a instanceof NormalAnnotationExpr && ((NormalAnnotationExpr) a).getPairs() != null) {
                print("(");
                List<MemberValuePair> pairs = ((NormalAnnotationExpr) a).getPairs();
                for (int i = 0; i < pairs.size(); i++) {
                    // Named pairs become C# named arguments under the same CodeStyle member names
                    // as the attribute's properties.
                    print((i > 0 ? ", " : "") + project.getCodeStyle().getAnnotationMemberName(pairs.get(i).getName(), t.getName()) + " = ");
                    pairs.get(i).getValue().accept(this, arg);
                }
                print(")");
            }
            // Each attribute is printed on its own line.
            println("]");
        }
    }

    public void visit(MarkerAnnotationExpr n, Object arg) {
        // An annotation visited directly is printed through the same filter as declaration
        // annotations.
        printAttributes(Collections.<AnnotationExpr>singletonList(n));
    }

    public void visit(SingleMemberAnnotationExpr n, Object arg) {
        printAttributes(Collections.<AnnotationExpr>singletonList(n));
    }

    public void visit(NormalAnnotationExpr n, Object arg) {
        printAttributes(Collections.<AnnotationExpr>singletonList(n));
    }

    public void visit(MemberValuePair n, Object arg) {
        // Prints the Java member name as written. printAttributes, by contrast, renames members
        // with CodeStyle.
        print(n.getName() + " = ");
        n.getValue().accept(this, arg);
    }

    // ------------------------------------------------------------------ members

    public void visitMembers(List<BodyDeclaration> members, Object arg) {
        if (members != null) {
            for (BodyDeclaration b : members) {
                // Applies the same project filters and annotation hints as class bodies.
                if (acceptMember(b)) {
                    b.accept(this, arg);
                }
            }
        }
    }

    public void visit(FieldDeclaration n, Object arg) {
        printField(n, false);
    }

    private void printField(FieldDeclaration n, boolean interfaceConstant) {
        if (!printComments(n)) {
            return;
        }
        int jm = n.getModifiers();
        // Interface constants carry no modifiers in Java, so they get public static final, the
        // meaning Java gives them.
        if (interfaceConstant) {
            jm |= ModifierSet.PUBLIC | ModifierSet.STATIC | ModifierSet.FINAL;
        }
        boolean isStatic = isStaticMod(jm);
        // Java modifiers are mapped to C#, then synchronized, transient, native, strictfp and
        // abstract are removed, since fields cannot have them in C#.
        int m = CSharpHelper.toCsFieldModifiers(jm) & ~NOT_CS & ~CsModifier.ABSTRACT;
        // In a class with an enclosing instance, instance fields are initialized by
        // printFieldInits in the constructor, so here they are printed without initializer.
        boolean moved = !isStatic && frame.outerType != null;
        FieldDeclarationContext fc = new FieldDeclarationContext(typeManager, n, ctx);
        boolean oldStatic = frame.isStatic;
        // The initializer is printed in this field's own static or instance state, which affects,
        // for example, whether an anonymous class created in it gets an enclosing instance.
        frame.isStatic = isStatic;
        push(fc);
        TypeInfo declared = typeManager.getType(n.getType(), ctx);
        for (VariableDeclarator vd : n.getVariables()) {
            TypeInfo t = declared.toArrayType(vd.getId().getArrayCount());
            int vm = m;
            // Only static final fields with a valid constant initializer, not null, of primitive
            // or String type become const, dropping static and readonly. Example: static final int
            // MAX = 10 gives "const int MAX = 10". A static final List keeps its mapped modifiers.
            if (isStatic && ModifierSet.isFinal(jm) && vd.getInit() != null && MiscHelper.isValidConst(vd.getInit())
                    && !(vd.getInit() instanceof NullLiteralExpr) && (t.isPrimitive() || t.matches(String.class))) {
                vm = (vm & ~CsModifier.STATIC & ~CsModifier.READONLY) | CsModifier.CONST;
            }
            if (moved) {
                // A moved field is printed without readonly.
                vm &= ~CsModifier.READONLY;
            }
            // The annotations are printed again before each declarator, because each declarator
            // becomes its own C# declaration.
            printAttributes(n.getAnnotations());
            String mods = CsModifier.toString(vm);
            print((mods.isEmpty() ? "" : mods + " ") + decl(n.getType(), vd.getId().getArrayCount()) + " " + id(vd.getId().getName()));
            // The initializer of a moved field is left out here, because printFieldInits prints
            // it.
            if (vd.getInit() != null && !moved) {
                print(" = ");
                printInit(vd, t);
            }
            println(";");
        }
        pop();
        frame.isStatic = oldStatic;
    }

    /** A variable initializer, with a bare array initializer turned into a C# array creation. */
    private void printInit(VariableDeclarator vd, TypeInfo t) {
        Expression init = vd.getInit();
        if (init instanceof ArrayInitializerExpr) {
            // A bare initializer needs its type in C#. Example: int[] a = {1, 2} gives "new
            // int[]{1, 2}".
            print("new " + cs(t));
            printArrayInit((ArrayInitializerExpr) init, t);
        } else if (init instanceof NullLiteralExpr && declaredTypeVar(vd) != null) {
            print("default(" + declaredTypeVar(vd) + ")");
        } else {
            // The declared type is recorded as the expected type, so converters and the null
            // literal see the target type of the initializer.
            typeManager.setExpectedType(init, t);
            init.accept(this, arg);
        }
    }

    /**
     * The C# name of a variable's declared type when it is a type variable (null cannot be one),
     * also when it is bounded, which its TypeInfo, the bound, does not show.
     */
    private String declaredTypeVar(VariableDeclarator vd) {
        Node p = vd.getParent();
        // Only local and field declarations are checked, and any other parent gives null.
        Type t = p instanceof VariableDeclarationExpr ? ((VariableDeclarationExpr) p).getType()
                : p instanceof FieldDeclaration ? ((FieldDeclaration) p).getType() : null;
        try {
            TypeName n = t == null ? null : typeManager.getTypeName(t, ctx);
            // Bounded type variables resolve as DefTypeName and unbounded ones as VarTypeName, and
            // both count here.
            return n instanceof VarTypeName || n instanceof DefTypeName ? cs(n) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The C# name of the type an expression is expected to have when it is a type variable in scope. */
    private String expectedTypeVar(Expression e) {
        try {
            TypeInfo t = typeManager.getExpectedType(e, null, ctx);
            TypeName n = t == null ? null : t.getTypeName();
            // A type variable counts only while ctx still resolves its name, so a variable that is
            // not in scope here is never printed as default(T).
            return (n instanceof VarTypeName || n instanceof DefTypeName) && ctx.getVarType(n.getName()) != null ? cs(n) : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private void printArrayInit(ArrayInitializerExpr n, TypeInfo arrayType) {
        // A null array type, as from visit(ArrayInitializerExpr), means no component is known, so
        // nested initializers get no "new" prefix and values get no expected type.
        TypeInfo component = arrayType == null ? null : arrayType.getComponentType();
        print("{");
        if (n.getValues() != null) {
            for (int i = 0; i < n.getValues().size(); i++) {
                Expression v = n.getValues().get(i);
                print(i > 0 ? ", " : "");
                if (v instanceof ArrayInitializerExpr) {
                    // Example: int[][] {{1}, {2, 3}} prints "{new int[]{1}, new int[]{2, 3}}".
                    // Each inner level names its own component type.
                    if (component != null) {
                        print("new " + cs(component));
                    }
                    printArrayInit((ArrayInitializerExpr) v, component);
                } else {
                    if (component != null) {
                        typeManager.setExpectedType(v, component);
                    }
                    v.accept(this, arg);
                }
            }
        }
        print("}");
    }

    private SourceMethodInfo methodInfo(MethodDeclaration n) {
        // A fresh instance chained to the visitor's own class context (which walks outward for
        // inner and local classes), rather than the registered one.
        final DeclarationContext base = ctx;
        // A fresh SourceMethodInfo is made for each method visit instead of the registered one, so
        // name lookups chain to the visitor's class context, which walks outward for inner and
        // local classes.
        return new SourceMethodInfo(frame.type, n, ctx) {
            @Override
            public TypeName getVarType(String name) {
                // The method's own type parameters shadow those of the class, so they are tried
                // first.
                TypeName t = boundedVar(name, n.getTypeParameters(), this);
                return t == null ? base.getVarType(name) : t;
            }
        };
    }

    /**
     * True while a bound is being resolved. A self-referencing bound such as T extends
     * Comparable<T> would otherwise re-enter boundedVar for T without end. Inside the bound, T
     * resolves as a plain VarTypeName.
     */
    private boolean resolvingBound;

    /**
     * A type parameter with a bound resolves as a DefTypeName whose value is its first bound, so
     * TypeManager finds the bound's members on it (T extends Shape: item.getName()). It still
     * prints as its own name.
     */
    private TypeName boundedVar(String name, List<TypeParameter> tps, DeclarationContext c) {
        if (tps != null) {
            for (TypeParameter tp : tps) {
                if (tp.getName().equals(name)) {
                    // An unbounded parameter, or one met again while its bound is being resolved,
                    // is a plain type variable.
                    if (resolvingBound || tp.getTypeBound() == null || tp.getTypeBound().isEmpty()) {
                        return new VarTypeName(name);
                    }
                    resolvingBound = true;
                    try {
                        TypeName b = typeManager.getTypeName(tp.getTypeBound().get(0), c);
                        // The first bound becomes the value, so members of Shape are found on T.
                        // Any further bounds are only printed, in where clauses.
                        return new DefTypeName(name, new TypeName[]{b}, null, b, 0);
                    } catch (RuntimeException e) {
                        return new VarTypeName(name);
                    } finally {
                        resolvingBound = false;
                    }
                }
            }
        }
        // Null means the name is not one of these parameters, and callers then ask the enclosing
        // context.
        return null;
    }

    private void declareParams(List<Parameter> ps) {
        if (ps != null) {
            for (Parameter p : ps) {
                // Parameters are declared in the method context before the body is printed, with
                // extra dimensions as in int a[], so names in the body resolve to them.
                ctx.declareVar(p.getId().getName(), typeManager.getType(p, ctx).toArrayType(p.getId().getArrayCount()));
            }
        }
    }

    private String params(List<Parameter> ps) {
        StringBuilder s = new StringBuilder();
        if (ps != null) {
            for (int i = 0; i < ps.size(); i++) {
                Parameter p = ps.get(i);
                // A varargs parameter gets one more dimension and the params keyword. Example:
                // String... xs gives "params string[] xs", with the type named by the converters.
                String t = decl(p.getType(), p.getId().getArrayCount() + (p.isVarArgs() ? 1 : 0));
                s.append(i > 0 ? ", " : "").append(p.isVarArgs() ? "params " : "").append(t).append(" ").append(id(p.getId().getName()));
            }
        }
        return s.toString();
    }

    public void visit(Parameter n, Object arg) {
        // Prints a parameter under its resolved C# type, dimensions included.
        print(cs(typeManager.getType(n, ctx)) + " " + id(n.getId().getName()));
    }

    /** Whether a method overrides one inherited from a superclass (object's virtuals included). */
    private boolean overrides(TypeInfo t, MethodInfo m) {
        String name = m.getName();
        int pc = m.getParameters().length;
        // toString(), hashCode() and equals(x) always count as overrides of object's virtual
        // methods, whatever the class hierarchy.
        if ((name.equals("toString") || name.equals("hashCode")) && pc == 0 || name.equals("equals") && pc == 1) {
            return true;
        }
        // Walks the superclass chain. At the first supertype that is not from source the walk
        // stops and returns false, so other library methods are never treated as overridden.
        for (TypeInfo s = t == null ? null : t.getSuperType(); s != null; s = s.getSuperType()) {
            if (!(s instanceof SourceTypeInfo)) {
                return false;
            }
            try {
                // An exact signature match is tried first. Otherwise the last declared method with
                // the same name and parameter count is taken.
                MethodInfo sm = s.getExactMethod(name, m.getParameters());
                if (sm == null) {
                    for (MethodInfo x : s.getDeclaredMethods()) {
                        if (x.getName().equals(name) && x.getParameters().length == pc) {
                            sm = x;
                        }
                    }
                }
                // A private or static method of a supertype is not inherited as virtual, so it
                // does not count.
                if (sm != null && !sm.isPrivate() && !sm.isStatic()) {
                    return true;
                }
            } catch (RuntimeException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * CodeStyle's method name, with "_" appended when C# would see a clash with a member type of
     * the same name (Java allows a method cursor() next to a class Cursor; C# does not).
     */
    public String methodName(MethodInfo m) {
        String name = project.getCodeStyle().getMethodName(m);
        TypeInfo t = m.getDeclaringType();
        try {
            // Asks for the registered TypeInfo of the declaring type, so that the member
            // declarations read below belong to the source declaration. On failure the given type
            // is kept.
            t = typeManager.getType(typeManager.getKnownTypeName(t.getName()));
        } catch (RuntimeException e) {
            // keep the declaring type as it is
        }
        // A parameterless iterator() of a class implementing Iterable becomes GetEnumerator, so C#
        // foreach works on it.
        if (name.equals("Iterator") && m.getParameters().length == 0 && implementsIterable(t)) {
            return "GetEnumerator";
        }
        if (t instanceof SourceTypeInfo && ((SourceTypeInfo) t).getDeclarationContext() instanceof ClassDeclarationContext) {
            List<BodyDeclaration> ms = ((ClassDeclarationContext) ((SourceTypeInfo) t).getDeclarationContext()).getTypeDeclaration().getMembers();
            for (BodyDeclaration b : ms == null ? Collections.<BodyDeclaration>emptyList() : ms) {
                // Example: a method cursor() named "Cursor" next to a nested class Cursor prints
                // as "Cursor_". Only member types declared directly in the class are checked.
                if (b instanceof TypeDeclaration && name.equals(((TypeDeclaration) b).getName())) {
                    return name + "_";
                }
            }
        }
        return name;
    }

    private static boolean implementsIterable(TypeInfo t) {
        // Any failure to list the interfaces counts as not implementing Iterable.
        try {
            for (TypeInfo i : t.getAllInterfaces()) {
                if (i.getName().equals("java.lang.Iterable")) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    private String propertyName(String javaName) {
        // Example: getName gives Name and isEmpty gives Empty. A name that is exactly "get" or
        // "is" has no remainder, so the whole name is capitalized.
        String n = javaName.startsWith("get") && javaName.length() > 3 ? javaName.substring(3)
                : javaName.startsWith("is") && javaName.length() > 2 ? javaName.substring(2) : javaName;
        return project.getCodeStyle().capitalize(n);
    }

    public void visit(MethodDeclaration n, Object arg) {
        if (!printComments(n)) {
            return;
        }
        // The method context is pushed and the parameters are declared before anything of the
        // method is printed, because attributes, types and the body all resolve names in it.
        SourceMethodInfo mi = methodInfo(n);
        boolean isInterface = frame.type != null && frame.type.isInterface();
        boolean isStatic = isStaticMod(n.getModifiers());
        boolean oldStatic = frame.isStatic;
        frame.isStatic = isStatic;
        push(mi);
        declareParams(n.getParameters());
        printAttributes(n.getAnnotations());
        int m = 0;
        if (!isInterface) {
            // Interface methods get no modifiers. Others get the mapped modifiers without
            // synchronized, transient, native, strictfp and volatile.
            m = CSharpHelper.toCsMethodModifiers(n.getModifiers(), frame.type) & ~NOT_CS & ~CsModifier.VOLATILE;
            if (frame.enumExt != null) {
                // In an enum extension class every member is static, and only the access modifiers
                // of the Java method are kept.
                m = (m & (CsModifier.PUBLIC | CsModifier.PRIVATE | CsModifier.PROTECTED | CsModifier.INTERNAL)) | CsModifier.STATIC;
                if (constantBody != null) {
                    // A constant's override is printed as a private helper that only the dispatch
                    // switch calls.
                    m = CsModifier.PRIVATE | CsModifier.STATIC;
                } else if (CsModifier.isProtected(m)) {
                    // C# static classes cannot declare protected members, so protected becomes
                    // internal.
                    m = (m & ~CsModifier.PROTECTED) | CsModifier.INTERNAL;
                }
            } else if (!isStatic && !ModifierSet.isPrivate(n.getModifiers())) {
                // An instance method is either an override or a new virtual method, so Java's
                // overriding works the same way in C#. Final, abstract, members of final classes
                // and methods of anonymous classes are not made virtual.
                if (overrides(frame.type, mi)) {
                    m |= CsModifier.OVERRIDE;
                } else {
                    // C# allows sealed only together with override, so the sealed bit is removed
                    // from methods that do not override.
                    m &= ~CsModifier.SEALED;
                    if (!ModifierSet.isFinal(n.getModifiers()) && !ModifierSet.isAbstract(n.getModifiers())
                            && !ModifierSet.isFinal(frame.td.getModifiers()) && frame.type != null && !(frame.type instanceof AnonymousTypeInfo)) {
                        m |= CsModifier.VIRTUAL;
                    }
                }
            } else {
                // Static and private methods cannot be sealed or virtual in C#, so the sealed bit
                // is removed here too.
                m &= ~CsModifier.SEALED;
            }
        }
        String mods = CsModifier.toString(m);
        print(mods.isEmpty() ? "" : mods + " ");
        // The dispatch table is only needed for instance methods of an enum extension class, and
        // never while one of the overrides itself is being printed.
        Map<String, MethodDeclaration> bodies = frame.enumExt != null && !isStatic && constantBody == null
                ? constantOverrides(n) : Collections.<String, MethodDeclaration>emptyMap();
        // A parameterless method marked as a property prints as a get-only property. Without a
        // body it prints "{ get; }".
        if (mi.isProperty() && (n.getParameters() == null || n.getParameters().isEmpty())) {
            print(decl(n.getType(), n.getArrayCount()) + " " + propertyName(n.getName()));
            if (n.getBody() == null) {
                println(" { get; }");
            } else {
                print(" { get ");
                n.getBody().accept(this, arg);
                println(" }");
            }
        } else {
            // A constant's override gets the constant's name as a suffix. Example: a method Area
            // overridden by constant CIRCLE prints as Area_CIRCLE.
            String name = methodName(mi) + (constantBody == null ? "" : "_" + constantBody);
            print(decl(n.getType(), n.getArrayCount()) + " " + name + typeParams(n.getTypeParameters()) + "(");
            String ps = params(n.getParameters());
            // An instance method of an enum becomes an extension method on the enum, and @this
            // stands for the constant.
            if (frame.enumExt != null && !isStatic) {
                ps = "this " + frame.selfType + " @this" + (ps.isEmpty() ? "" : ", " + ps);
            }
            print(ps + ")" + whereClauses(n.getTypeParameters()));
            // The switch is also printed for an abstract enum method without overrides, so the
            // method still has a body.
            if (!bodies.isEmpty() || (frame.enumExt != null && n.getBody() == null)) {
                // Constants with a class body: dispatch on the constant to its override, printed
                // below as <Name>_<CONSTANT>; the enum's own body (or a throw) is the default.
                println(" {");
                printer.indent();
                println("switch (@this) {");
                StringBuilder args = new StringBuilder("(@this");
                for (Parameter p : n.getParameters() == null ? Collections.<Parameter>emptyList() : n.getParameters()) {
                    args.append(", ").append(id(p.getId().getName()));
                }
                for (String c : bodies.keySet()) {
                    String call = name + "_" + c + args + ")";
                    // Example: "case Ns.Shape.CIRCLE: return Area_CIRCLE(@this, r);". For void
                    // methods the call is followed by "return;" so the shared body below does not
                    // run.
                    println("case " + frame.selfType + "." + id(c) + ": " + (n.getType() instanceof VoidType ? call + "; return;" : "return " + call + ";"));
                }
                println("}");
                if (n.getBody() == null) {
                    // An abstract enum method reached by a constant that has no override throws.
                    println("throw new System.InvalidOperationException();");
                } else {
                    openScope();
                    printStatements(n.getBody());
                    closeScope();
                }
                printer.unindent();
                println("}");
            } else if (n.getBody() == null) {
                // Abstract and interface methods end with ";".
                println(";");
            } else {
                print(" ");
                // visit(BlockStmt) starts the brace on the same line and leaves the cursor after
                // "}", so the line is ended here.
                n.getBody().accept(this, arg);
                printer.println();
            }
            // Any class that declares GetEnumerator also gets the non-generic IEnumerable form,
            // which just returns the generic one.
            if (methodName(mi).equals("GetEnumerator") && frame.type != null && !frame.type.isInterface()) {
                // C# IEnumerable<T> also needs the non-generic enumerator.
                println("System.Collections.IEnumerator System.Collections.IEnumerable.GetEnumerator() {");
                println("    return GetEnumerator();");
                println("}");
            }
        }
        // The method's context is popped and the static flag restored before the overrides are
        // printed, so each override is visited as a method of its own.
        pop();
        frame.isStatic = oldStatic;
        for (Map.Entry<String, MethodDeclaration> e : bodies.entrySet()) {
            // Set for the recursive visit, which then prints a private static helper with the
            // constant suffix and no dispatch table of its own.
            constantBody = e.getKey();
            e.getValue().accept(this, arg);
            constantBody = null;
        }
    }

    /** Set while an enum constant's override is printed into the extension class. */
    private String constantBody;

    /** The enum constants' class-body methods that override an enum method, by constant name. */
    private Map<String, MethodDeclaration> constantOverrides(MethodDeclaration n) {
        Map<String, MethodDeclaration> r = new LinkedHashMap<String, MethodDeclaration>();
        // The constants are scanned in declaration order, so the switch cases follow the order of
        // the constants.
        for (EnumConstantDeclaration e : ((EnumDeclaration) frame.td).getEntries()) {
            for (BodyDeclaration b : e.getClassBody() == null ? Collections.<BodyDeclaration>emptyList() : e.getClassBody()) {
                if (b instanceof MethodDeclaration && ((MethodDeclaration) b).getName().equals(n.getName())
                        && paramTypes((MethodDeclaration) b).equals(paramTypes(n))) {
                    r.put(e.getName(), (MethodDeclaration) b);
                }
            }
        }
        return r;
    }

    private static String paramTypes(MethodDeclaration m) {
        StringBuilder s = new StringBuilder();
        for (Parameter p : m.getParameters() == null ? Collections.<Parameter>emptyList() : m.getParameters()) {
            // Example: (int a, String... b) gives "int0false,String0true,". The type's source
            // text, the extra dimensions and the varargs flag are all compared.
            s.append(p.getType()).append(p.getId().getArrayCount()).append(p.isVarArgs()).append(",");
        }
        return s.toString();
    }

    public void visit(ConstructorDeclaration n, Object arg) {
        if (!printComments(n)) {
            return;
        }
        SourceConstructorInfo ci = new SourceConstructorInfo(frame.type, n, ctx);
        boolean oldStatic = frame.isStatic;
        // Constructor bodies are instance code, even when the surrounding state was static.
        frame.isStatic = false;
        push(ci);
        declareParams(n.getParameters());
        printAttributes(n.getAnnotations());
        List<Statement> stmts = n.getBlock() == null || n.getBlock().getStmts() == null
                ? Collections.<Statement>emptyList() : n.getBlock().getStmts();
        // Only a this(...) or super(...) call written as the first statement becomes the C#
        // constructor initializer, and it is left out of the body below.
        ExplicitConstructorInvocationStmt call = !stmts.isEmpty() && stmts.get(0) instanceof ExplicitConstructorInvocationStmt
                ? (ExplicitConstructorInvocationStmt) stmts.get(0) : null;
        if (frame.enumExt != null) {
            // In an enum extension class each constructor becomes an Init overload whose first
            // parameter is the constant, and it allocates that constant's Fields slot before the
            // body runs.
            print("private static void Init(" + frame.selfType + " @this");
            String ps = params(n.getParameters());
            println((ps.isEmpty() ? "" : ", " + ps) + ") {");
            printer.indent();
            println("values[(int)@this] = new Fields();");
        } else {
            int m = CSharpHelper.toCsMethodModifiers(n.getModifiers(), frame.type)
                    & (CsModifier.PUBLIC | CsModifier.PRIVATE | CsModifier.PROTECTED | CsModifier.INTERNAL);
            // The enclosing instance and captured locals come before the declared parameters, in
            // the order outerParams fixes.
            print((m == 0 ? "" : CsModifier.toString(m) + " ") + frame.td.getName() + "(" + outerParams(params(n.getParameters())) + ")");
            if (call != null) {
                ConstructorInfo target = typeManager.getConstructor(call, ctx);
                ConvertContext c = cc(call);
                ConstructorConverter cv = convertManager.getConstructorConverter(call, target, c);
                // A this(...) call in a lifted class must forward the enclosing instance and the
                // captures. visitArguments writes outerNames first in that call's argument list.
                if (call.isThis() && (frame.outerType != null || !frame.captured.isEmpty())) {
                    outerArgsFor = call.getArgs();
                    outerArgText = outerNames();
                }
                (cv == null ? DEFAULT_CONSTRUCTOR : cv).convert(call, target, c, convertManager);
            }
            println(" {");
            printer.indent();
            // Only a constructor that does not delegate to this(...) sets the outer fields and
            // runs the moved initializers. The target constructor does both, so they run exactly
            // once.
            if (call == null || !call.isThis()) {
                printOuterAssignments();
                printFieldInits();
            }
        }
        // The explicit call already went into the initializer, so only the statements after it are
        // printed.
        printStatements(call == null ? stmts : stmts.subList(1, stmts.size()));
        if (n.getBlock() != null) {
            printComments(null, n.getBlock().getEndComments());
        }
        printer.unindent();
        println("}");
        pop();
        frame.isStatic = oldStatic;
    }

    /**
     * Nothing is printed here.
     */
    public void visit(InitializerDeclaration n, Object arg) {
        // Printed by printTypeBody: static blocks as the static constructor, instance blocks in
        // every constructor.
    }

    // ------------------------------------------------------------------ statements

    private void printStatements(List<Statement> stmts) {
        if (stmts != null) {
            for (Statement s : stmts) {
                s.accept(this, arg);
                // A statement usually ends mid-line, so a newline is added after it. A statement
                // that printed nothing leaves the cursor at a line start, and then no blank line
                // appears.
                if (!printer.isLineStart()) {
                    // a statement dropped by a comment hint printed nothing
                    printer.println();
                }
            }
        }
    }

    /** The statements of a block, then its end comments. */
    private void printStatements(BlockStmt b) {
        printStatements(b.getStmts());
        // Comments after the last statement are printed inside the block.
        printComments(null, b.getEndComments());
    }

    public void visit(BlockStmt n, Object arg) {
        if (!printComments(n)) {
            return;
        }
        println("{");
        printer.indent();
        // The label is taken from the field, so blocks nested in the loop body do not print the
        // continue target again.
        String label = loopLabel;
        loopLabel = null;
        openScope();
        printStatements(n);
        closeScope();
        if (label != null) {
            // The continue target is the last statement of the loop body. A goto to it skips the
            // rest of the body just as Java's continue does.
            println(label + "_continue: ;");
        }
        printer.unindent();
        // The closing brace is left without a newline, so " else ", " while (" or ";" can follow
        // on the same line.
        print("}");
    }

    /** A loop body; a labeled loop gets its continue label as the body's last statement. */
    private void printBody(Statement body, String label) {
        // A body that is not a block is wrapped in braces, so the continue label has a place after
        // it. Example: while (x) f(); labeled l gives "while (x) { f(); l_continue: ; }".
        if (label != null && !(body instanceof BlockStmt)) {
            println("{");
            printer.indent();
            body.accept(this, arg);
            printer.println();
            println(label + "_continue: ;");
            printer.unindent();
            print("}");
        } else {
            // A block body receives the label through loopLabel, which visit(BlockStmt) takes at
            // once.
            loopLabel = label;
            body.accept(this, arg);
            loopLabel = null;
        }
    }

    private void condition(Expression e) {
        // Tells the converters that the condition must be a boolean before it is printed.
        typeManager.setExpectedType(e, typeManager.getType(boolean.class));
        e.accept(this, arg);
    }

    public void visit(ExpressionStmt n, Object arg) {
        if (!printComments(n)) {
            return;
        }
        n.getExpression().accept(this, arg);
        print(";");
    }

    public void visit(EmptyStmt n, Object arg) {
        // The Java empty statement stays a bare ";".
        print(";");
    }

    public void visit(IfStmt n, Object arg) {
        if (!printComments(n)) {
            return;
        }
        print("if (");
        condition(n.getCondition());
        print(") ");
        n.getThenStmt().accept(this, arg);
        if (n.getElseStmt() != null) {
            // The else follows the closing brace of the then-branch on the same line.
            print(" else ");
            n.getElseStmt().accept(this, arg);
        }
    }

    public void visit(WhileStmt n, Object arg) {
        // The label is taken before the comment check, so a loop dropped by a hint still uses up
        // its label instead of leaving it for a later loop.
        String label = takeLabel();
        if (!printComments(n)) {
            return;
        }
        print("while (");
        condition(n.getCondition());
        print(") ");
        printBody(n.getBody(), label);
    }

    public void visit(DoStmt n, Object arg) {
        String label = takeLabel();
        if (!printComments(n)) {
            return;
        }
        print("do ");
        printBody(n.getBody(), label);
        // The condition follows the body's closing brace and ends with ";".
        print(" while (");
        condition(n.getCondition());
        print(");");
    }

    public void visit(ForStmt n, Object arg) {
        String label = takeLabel();
        if (!printComments(n)) {
            return;
        }
        print("for (");
        // The scope opens before the init part, so the loop variables belong to the loop. When it
        // closes, their names pass to the enclosing block: after for (int i …) a later int i
        // becomes i_1.
        openScope();
        printExprList(n.getInit());
        print("; ");
        if (n.getCompare() != null) {
            condition(n.getCompare());
        }
        print("; ");
        printExprList(n.getUpdate());
        print(") ");
        printBody(n.getBody(), label);
        closeScope();
    }

    private void printExprList(List<Expression> es) {
        if (es != null) {
            for (int i = 0; i < es.size(); i++) {
                print(i > 0 ? ", " : "");
                // Init and update lists are printed comma-separated, as in Java.
                es.get(i).accept(this, arg);
            }
        }
    }

    public void visit(ForeachStmt n, Object arg) {
        String label = takeLabel();
        if (!printComments(n)) {
            return;
        }
        VariableDeclarationExpr v = n.getVariable();
        // Only the first declarator is used, since a foreach declares exactly one variable.
        VariableDeclarator vd = v.getVars().get(0);
        TypeInfo t = typeManager.getType(v.getType(), ctx).toArrayType(vd.getId().getArrayCount());
        // The variable is declared for typing before the scope opens. Its C# name comes from
        // declareLocal in the loop's own scope, so a later local with the same name is renamed.
        ctx.declareVar(vd.getId().getName(), t);
        openScope();
        print("foreach (" + decl(v.getType(), vd.getId().getArrayCount()) + " " + id(declareLocal(vd.getId().getName())) + " in ");
        n.getIterable().accept(this, arg);
        print(") ");
        printBody(n.getBody(), label);
        closeScope();
    }

    /**
     * Set by visit(LabeledStmt) only for loops, and taken by the loop's visit through takeLabel.
     */
    private String pendingLabel;

    private String takeLabel() {
        String l = pendingLabel;
        pendingLabel = null;
        return l;
    }

    /**
     * C# has no labeled break/continue: "break l" becomes "goto l_break" (a label after the
     * statement) and "continue l" becomes "goto l_continue" (a label at the end of the loop body).
     */
    public void visit(LabeledStmt n, Object arg) {
        if (!printComments(n)) {
            return;
        }
        Statement s = n.getStmt();
        boolean loop = s instanceof ForStmt || s instanceof ForeachStmt || s instanceof WhileStmt || s instanceof DoStmt;
        if (loop) {
            // Non-loop statements get only the break label. continue never targets them, since
            // Java allows continue only for loops.
            pendingLabel = n.getLabel();
        }
        s.accept(this, arg);
        printer.println();
        // Every labeled statement gets a break target right after it. The ";" gives the C# label a
        // statement to mark.
        print(n.getLabel() + "_break: ;");
    }

    public void visit(BreakStmt n, Object arg) {
        if (!printComments(n)) {
            return;
        }
        // Example: break outer prints "goto outer_break;", which jumps to the label printed after
        // the labeled statement.
        print(n.getId() == null ? "break;" : "goto " + n.getId() + "_break;");
    }

    public void visit(ContinueStmt n, Object arg) {
        if (!printComments(n)) {
            return;
        }
        // Example: continue outer prints "goto outer_continue;", the label at the end of that
        // loop's body.
        print(n.getId() == null ? "continue;" : "goto " + n.getId() + "_continue;");
    }

    public void visit(ReturnStmt n, Object arg) {
        if (!printComments(n)) {
            return;
        }
        if (n.getExpr() == null) {
            print("return;");
        } else {
            print("return ");
            // The nearest enclosing MethodInfo context supplies the return type as the expected
            // type of the returned expression.
            for (DeclarationContext d = ctx; d != null; d = d.getParentDeclarationContext()) {
                if (d instanceof MethodInfo) {
                    typeManager.setExpectedType(n.getExpr(), ((MethodInfo) d).getReturnType());
                    break;
                }
            }
            n.getExpr().accept(this, arg);
            print(";");
        }
    }

    public void visit(ThrowStmt n, Object arg) {
        if (!printComments(n)) {
            return;
        }
        print("throw ");
        n.getExpr().accept(this, arg);
        print(";");
    }

    public void visit(SynchronizedStmt n, Object arg) {
        if (!printComments(n)) {
            return;
        }
        // Java synchronized blocks become C# lock statements on the same expression.
        print("lock (");
        n.getExpr().accept(this, arg);
        print(") ");
        n.getBlock().accept(this, arg);
    }

    public void visit(AssertStmt n, Object arg) {
        if (!printComments(n)) {
            return;
        }
        print("System.Diagnostics.Debug.Assert(");
        n.getCheck().accept(this, arg);
        if (n.getMsg() != null) {
            // The Java message may be any object, and it is converted to a string for
            // Debug.Assert.
            print(", System.Convert.ToString(");
            n.getMsg().accept(this, arg);
            print(")");
        }
        print(");");
    }

    public void visit(TryStmt n, Object arg) {
        if (!printComments(n)) {
            return;
        }
        print("try ");
        n.getTryBlock().accept(this, arg);
        if (n.getCatchs() != null) {
            List<String> seen = new ArrayList<String>();
            for (CatchClause c : n.getCatchs()) {
                // Several Java exceptions map to one C# type; a repeated or shadowed catch would not
                // compile, and the first one already handles it.
                String t = cs(typeManager.getType(c.getExcept(), ctx)).trim();
                if (seen.contains(t) || seen.contains("System.Exception")) {
                    continue;
                }
                seen.add(t);
                print(" ");
                c.accept(this, arg);
            }
        }
        if (n.getFinallyBlock() != null) {
            print(" finally ");
            n.getFinallyBlock().accept(this, arg);
        }
    }

    public void visit(CatchClause n, Object arg) {
        Parameter p = n.getExcept();
        TypeInfo t = typeManager.getType(p, ctx);
        // The exception variable is declared for typing, and its C# name comes from a scope around
        // the catch block, so a same-named local after the try is renamed.
        ctx.declareVar(p.getId().getName(), t);
        openScope();
        print("catch (" + cs(t) + " " + id(declareLocal(p.getId().getName())) + ") ");
        n.getCatchBlock().accept(this, arg);
        closeScope();
    }

    /**
     * Every C# switch section must end in a jump: a Java fall-through becomes "goto case X;" (or
     * "goto default;"), and the last section gets a "break;". Bare enum constants in labels are
     * qualified by the NameExpr visit.
     */
    public void visit(SwitchStmt n, Object arg) {
        if (!printComments(n)) {
            return;
        }
        print("switch (");
        n.getSelector().accept(this, arg);
        println(") {");
        // One scope covers the whole switch, because all C# switch sections share one declaration
        // space.
        openScope();
        List<SwitchEntryStmt> entries = n.getEntries() == null ? Collections.<SwitchEntryStmt>emptyList() : n.getEntries();
        // The comments before a case (or the closing brace) are read before the jump that ends the
        // section above: a hint there may drop the case, and the jump then goes to the next one.
        boolean open = false;
        boolean stacked = false;
        StringBuilder comments = new StringBuilder();
        // The loop runs once more than there are entries. The extra round, with e null, closes the
        // last section and prints the switch's end comments.
        for (int i = 0; i <= entries.size(); i++) {
            final SwitchEntryStmt e = i < entries.size() ? entries.get(i) : null;
            // The comment result must cross the lambda, which can only write to an effectively
            // final array.
            final boolean[] kept = new boolean[1];
            comments.append(capture(() -> kept[0] = printComments(e, e == null ? n.getEndComments() : e.getComments())));
            // A dropped entry is skipped, but its comments stay buffered and are printed before
            // the next kept entry. The pending jump then goes to that entry.
            if (e != null && !kept[0]) {
                continue;
            }
            // A section that fell through with statements needs an explicit jump in C#. Stacked
            // labels (case 1: case 2:) need none. Example: case 1: a(); case 2: b(); prints "goto
            // case 2;" after a() and "break;" after b().
            if (open && (e == null || !stacked)) {
                printer.indent();
                if (e == null) {
                    println("break;");
                } else if (e.getLabel() == null) {
                    println("goto default;");
                } else {
                    print("goto case ");
                    e.getLabel().accept(this, arg);
                    println(";");
                }
                printer.unindent();
            }
            if (comments.length() > 0) {
                printIndented(comments.toString());
                comments.setLength(0);
            }
            if (e == null) {
                break;
            }
            if (e.getLabel() == null) {
                println("default:");
            } else {
                print("case ");
                e.getLabel().accept(this, arg);
                println(":");
            }
            // A case with no statements is stacked onto the next one. A section stays open when
            // its last statement is not a jump as endsWithJump judges it.
            stacked = e.getStmts() == null || e.getStmts().isEmpty();
            open = stacked || !endsWithJump(e.getStmts().get(e.getStmts().size() - 1));
            if (!stacked) {
                printer.indent();
                printStatements(e.getStmts());
                printer.unindent();
            }
        }
        closeScope();
        print("}");
    }

    private static boolean endsWithJump(Statement s) {
        // A block ends in a jump when its last statement does.
        if (s instanceof BlockStmt) {
            List<Statement> l = ((BlockStmt) s).getStmts();
            return l != null && !l.isEmpty() && endsWithJump(l.get(l.size() - 1));
        }
        if (s instanceof IfStmt) {
            IfStmt i = (IfStmt) s;
            // An if jumps only when it has an else and both branches jump.
            return i.getElseStmt() != null && endsWithJump(i.getThenStmt()) && endsWithJump(i.getElseStmt());
        }
        // Loops, try, switch, labeled and other statements are counted as not jumping, and a
        // section ending in one of them gets an explicit jump.
        return s instanceof BreakStmt || s instanceof ReturnStmt || s instanceof ThrowStmt || s instanceof ContinueStmt;
    }

    public void visit(SwitchEntryStmt n, Object arg) {
        // Prints an entry's statements without its label.
        printStatements(n.getStmts());
    }

    public void visit(ExplicitConstructorInvocationStmt n, Object arg) {
        // Printed as the constructor initializer by visit(ConstructorDeclaration).
    }

    // ------------------------------------------------------------------ expressions

    public void visit(VariableDeclarationExpr n, Object arg) {
        // Every declarator is declared in ctx for typing and gets its C# name from declareLocal.
        // The type is printed once, before the first declarator, with that declarator's
        // dimensions.
        TypeInfo base = typeManager.getType(n.getType(), ctx);
        for (int i = 0; i < n.getVars().size(); i++) {
            VariableDeclarator vd = n.getVars().get(i);
            TypeInfo t = base.toArrayType(vd.getId().getArrayCount());
            ctx.declareVar(vd.getId().getName(), t);
            if (i == 0) {
                print(decl(n.getType(), vd.getId().getArrayCount()) + " ");
            } else {
                print(", ");
            }
            print(id(declareLocal(vd.getId().getName())));
            if (vd.getInit() != null) {
                print(" = ");
                printInit(vd, t);
            }
        }
    }

    public void visit(VariableDeclarator n, Object arg) {
        // A declarator visited on its own prints its Java name as an identifier, without the local
        // renaming.
        print(id(n.getId().getName()));
        if (n.getInit() != null) {
            print(" = ");
            n.getInit().accept(this, arg);
        }
    }

    public void visit(VariableDeclaratorId n, Object arg) {
        print(id(n.getName()));
    }

    public void visitArguments(List<Expression> args, Object arg) {
        print("(");
        boolean first = true;
        // Only the argument list identical to outerArgsFor receives the outer values, and the
        // field is cleared at once so nested calls do not. The args != null test keeps a missing
        // list from matching the cleared null field.
        if (args != null && args == outerArgsFor) {
            outerArgsFor = null;
            if (!outerArgText.isEmpty()) {
                print(outerArgText);
                first = false;
            }
        }
        if (args != null) {
            for (Expression e : args) {
                // An empty implicit varargs array is left out, so the C# params parameter receives
                // no argument. Example: f("x") for f(String, Object...) prints f("x").
                if (e instanceof ImplicitVarArgArrayCreationExpr && isEmpty(((ImplicitVarArgArrayCreationExpr) e).getInitializer())) {
                    continue;
                }
                print(first ? "" : ", ");
                first = false;
                e.accept(this, arg);
            }
        }
        print(")");
    }

    private static boolean isEmpty(ArrayInitializerExpr i) {
        // A missing initializer or list counts as empty.
        return i == null || i.getValues() == null || i.getValues().isEmpty();
    }

    public void visitTypeArgs(List<Type> typeArgs, Object arg) {
        // Nothing is printed when the list is missing or empty, so no "<>" appears.
        if (typeArgs != null && !typeArgs.isEmpty()) {
            print("<");
            for (int i = 0; i < typeArgs.size(); i++) {
                print((i > 0 ? ", " : "") + cs(typeArgs.get(i)));
            }
            print(">");
        }
    }

    public void visit(TypeInfo type, Expression n, Object arg) {
        // Prints a type that a converter passes in, named through cs.
        print(cs(type));
    }

    public void visit(TypeName type, Expression n, Object arg) {
        print(cs(type));
    }

    /** Number of class boundaries between the current context and the one where a name lives. */
    private int hops(DeclarationContext found) {
        int h = 0;
        // Counts the anonymous and class contexts from ctx outward until the context where the
        // name was found, not counting that context. Example: a local of method m read in a method
        // of an anonymous class created in m gives 1.
        for (DeclarationContext d = ctx; d != null && d != found; d = d.getParentDeclarationContext()) {
            if (d instanceof AnonymousDeclarationContext || d instanceof ClassDeclarationContext) {
                h++;
            }
        }
        return h;
    }

    private boolean isStaticField(FieldInfo f) {
        // Special fields and every interface field count as static.
        if (f.isSpecial()) {
            return true;
        }
        TypeInfo t = f.getDeclaringType();
        if (t.isInterface()) {
            return true;
        }
        if (t instanceof SourceTypeInfo) {
            DeclarationContext d = ((SourceTypeInfo) t).getDeclarationContext();
            // For source types the answer comes from the declaration that declares the field's
            // name. A name not found among the members counts as instance.
            if (d instanceof ClassDeclarationContext && ((ClassDeclarationContext) d).getTypeDeclaration().getMembers() != null) {
                for (BodyDeclaration b : ((ClassDeclarationContext) d).getTypeDeclaration().getMembers()) {
                    if (b instanceof FieldDeclaration) {
                        for (VariableDeclarator v : ((FieldDeclaration) b).getVariables()) {
                            if (v.getId().getName().equals(f.getName())) {
                                return isStaticMod(((FieldDeclaration) b).getModifiers());
                            }
                        }
                    }
                }
            }
            return false;
        }
        try {
            // Library classes are checked by reflection, without running their initializers.
            // getField sees public fields only, and any failure counts as instance.
            return java.lang.reflect.Modifier.isStatic(Class.forName(t.getTypeName().getName(), false, typeManager.getClassLoader()).getField(f.getName()).getModifiers());
        } catch (Exception | LinkageError e) {
            return false;
        }
    }

    /** The text that names a field's owner for a static or interface field, or null. */
    private String fieldOwner(FieldInfo f) {
        TypeInfo t = f.getDeclaringType();
        // Constants of a source interface live in its helper class in the same namespace. Example:
        // for Ns.Shapes the owner is "Ns." plus the CodeStyle helper name.
        if (t.isInterface() && t instanceof SourceTypeInfo) {
            String full = cs(t);
            int dot = full.lastIndexOf('.');
            return (dot < 0 ? "" : full.substring(0, dot + 1)) + project.getCodeStyle().getInterfaceHelperName(t);
        }
        // Static and special fields are owned by their C# type. Instance fields have no owner, so
        // callers use the instance path.
        return f.isSpecial() || isStaticField(f) ? cs(t) : null;
    }

    private boolean isEnumWithMembers(TypeInfo t) {
        if (t instanceof SourceTypeInfo && t.isEnum()) {
            DeclarationContext d = ((SourceTypeInfo) t).getDeclarationContext();
            // Uses the same rule as visit(EnumDeclaration): any non-empty member means an
            // extension class exists.
            List<BodyDeclaration> ms = ((ClassDeclarationContext) d).getTypeDeclaration().getMembers();
            if (ms != null) {
                for (BodyDeclaration b : ms) {
                    if (!(b instanceof EmptyMemberDeclaration)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void visit(NameExpr n, Object arg) {
        // Converters get the first chance, and then the name is resolved to what it names.
        if (converted(n, arg)) {
            return;
        }
        DeclarationInfo di = null;
        try {
            di = ctx == null ? null : typeManager.getDeclarationInfo(n, ctx);
        } catch (RuntimeException e) {
            di = null;
        }
        Object v = di == null ? null : di.getValue();
        if (v instanceof TypeInfo) {
            // A name that denotes a type prints as the C# type.
            print(cs((TypeInfo) v));
        } else if (v instanceof VarInfo) {
            // A local of an enclosing method is printed under its C# name from the declaring
            // frame, and every lifted class in between gets a field of that same name. Outer
            // locals thus read the same inside lifted classes.
            String local = localName(n.getName(), hops(di.getContext()));
            capture(local, ((VarInfo) v).getType(), hops(di.getContext()));
            print(id(local));
        } else if (v instanceof FieldInfo) {
            FieldInfo f = (FieldInfo) v;
            String owner = fieldOwner(f);
            // Interface constants and special fields are always qualified, because C# does not
            // bring helper-class members into scope.
            if (f.isSpecial() || f.getDeclaringType().isInterface()) {
                print(owner + "." + id(n.getName()));
            } else if (owner != null) {
                // Static members of enclosing and base classes are visible unqualified in C#.
                print(id(n.getName()));
            } else if (isEnumWithMembers(f.getDeclaringType())) {
                print(enumExtName(f.getDeclaringType()) + ".values[(int)@this]." + id(n.getName()));
            } else {
                // An instance field of an enclosing class is reached through the
                // enclosing-instance chain. Example: an inner class reading the outer field count
                // prints "_outerType_.count".
                print(outerPrefix(di.getContext()) + id(n.getName()));
            }
        } else {
            print(id(n.getName()));
        }
    }

    /**
     * A local of an enclosing method read inside a lifted class becomes a field of that class, and
     * of each lifted class between it and the method, which pass it inward.
     */
    private void capture(String name, TypeInfo t, int hops) {
        ClassFrame f = frame;
        // The name is added to the current frame and to each enclosing frame up to hops, so every
        // lifted class along the way can pass it inward. putIfAbsent keeps the first recorded
        // type.
        for (int i = 0; i < hops && f != null; i++, f = f.parent) {
            f.captured.putIfAbsent(name, cs(t));
        }
    }

    /** "_outerType_." once per lifted class between here and the context where a member was found. */
    private String outerPrefix(DeclarationContext found) {
        StringBuilder s = new StringBuilder();
        // Example: two hops give "_outerType_._outerType_.", and zero hops give "".
        for (int i = hops(found); i > 0; i--) {
            s.append(OUTER).append(".");
        }
        return s.toString();
    }

    public void visit(QualifiedNameExpr n, Object arg) {
        // A dotted name is first tried as a whole type, such as java.util.List. Otherwise the
        // qualifier is printed, then the member.
        TypeInfo t = ctx == null ? null : typeManager.convertFieldAccessExprToTypeInfo(n);
        if (t != null) {
            print(cs(t));
            return;
        }
        n.getQualifier().accept(this, arg);
        print("." + id(n.getName()));
    }

    public void visit(FieldAccessExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        // A dotted access that names a type as a whole prints as that type.
        TypeInfo whole = typeManager.convertFieldAccessExprToTypeInfo(n);
        if (whole != null) {
            print(cs(whole));
            return;
        }
        TypeInfo scopeType = typeOf(n.getScope());
        FieldInfo f = null;
        if (scopeType != null) {
            try {
                f = scopeType.getField(n.getField());
            } catch (RuntimeException e) {
                f = null;
            }
        }
        if (f != null) {
            ConvertContext c = cc(n);
            // A registered field converter prints the access itself.
            FieldConverter fc = convertManager.getFieldConverter(n, arg, f, c);
            if (fc != null) {
                fc.convert(n, f, c);
                return;
            }
            // Interface constants and special fields go through their owner, whatever scope was
            // written.
            if (f.getDeclaringType().isInterface() || f.isSpecial()) {
                print(fieldOwner(f) + "." + id(n.getField()));
                return;
            }
            // A static field of an enum with members is a member of its extension class.
            if (isEnumWithMembers(f.getDeclaringType()) && isStaticField(f)) {
                print(enumExtName(f.getDeclaringType()) + "." + id(n.getField()));
                return;
            }
            // An instance field read on a constant becomes that constant's Fields slot:
            // "…Extensions.values[(int)c].x".
            if (isEnumWithMembers(f.getDeclaringType())) {
                print(enumExtName(f.getDeclaringType()) + ".values[(int)");
                n.getScope().accept(this, arg);
                print("]." + id(n.getField()));
                return;
            }
        } else if (scopeType != null && scopeType.isArray() && n.getField().equals("length")) {
            // A type-variable array (T[]) is typed as its bound, which has no length field.
            n.getScope().accept(this, arg);
            print(".Length");
            return;
        }
        // Every other access is printed as written, with the field name escaped.
        n.getScope().accept(this, arg);
        print("." + id(n.getField()));
    }

    public void visit(ThisExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        // In an enum extension method the constant is the @this parameter.
        if (frame != null && frame.enumExt != null) {
            print("@this");
        } else if (n.getClassExpr() != null && frame != null && frame.outerType != null
                && !frame.td.getName().equals(n.getClassExpr().toString())) {
            String s = OUTER;
            // Example: Outer.this written in Inner, where Inner is nested in Middle nested in
            // Outer, prints "_outerType_._outerType_". One hop is added for each frame whose name
            // does not match the qualifier.
            for (ClassFrame f = frame.parent; f.outerType != null && !f.td.getName().equals(n.getClassExpr().toString()); f = f.parent) {
                s += "." + OUTER;
            }
            print(s);
        } else {
            // Plain this, and Name.this naming the current class, stay "this".
            print("this");
        }
    }

    public void visit(SuperExpr n, Object arg) {
        // Java super becomes C# base.
        print("base");
    }

    public void visit(MethodCallExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        try {
            // The call is printed into a temporary buffer. If resolution fails part-way the
            // partial text is thrown away and the fallback below prints instead.
            print(capture(() -> printMethodCall(n, arg)));
        } catch (RuntimeException e) {
            // TypeManager cannot resolve or type the call (e.g. a method of an unbound type
            // variable): printed as written, with the C# method name style.
            System.err.println("[CSharpVisitor] unresolved call " + n.getName() + " in " + file + ": " + e);
            if (n.getScope() != null) {
                n.getScope().accept(this, arg);
                print(".");
            }
            // The fallback prints the scope, the capitalized name and the visited arguments, with
            // no converter involved.
            print(project.getCodeStyle().capitalize(n.getName()));
            visitArguments(n.getArgs(), arg);
        }
    }

    private void printMethodCall(MethodCallExpr n, Object arg) {
        MethodInfo m = typeManager.getMethod(n, ctx);
        if (m == null) {
            // An unresolved method becomes an exception, which visit(MethodCallExpr) catches and
            // answers with its fallback.
            throw new IllegalArgumentException("method not found");
        }
        if (n.getScope() == null && frame != null && frame.enumExt != null && !m.isStatic()) {
            // An unqualified call inside an enum method is an extension call on @this.
            n.setScope(new ThisExpr(-1, -1, -1, -1, null, null));
            n.getScope().setParent(n);
        }
        ConvertContext c = cc(n);
        if (m.getDeclaringType() == null || m.getDeclaringType().getTypeName() == null) {
            // Methods of anonymous classes: there is no converter key for them.
            if (n.getScope() != null) {
                n.getScope().accept(this, arg);
                print(".");
            } else if (c.getDeclarationInfo() != null) {
                print(outerPrefix(c.getDeclarationInfo().getContext()));
            }
            print(project.getCodeStyle().getMethodName(m));
            visitArguments(n.getArgs(), arg);
            return;
        }
        // A static method found in an enclosing class gets a depth-0 context, so converters print
        // it unqualified, since C# nested classes see their outer statics.
        if (c.getDeclarationInfo() != null && c.getDeclarationInfo().getDeclarationDepth() > 0 && m.isStatic()) {
            // Outer static methods are visible unqualified from a nested C# class.
            c = new ConvertContext(this, ctx.getPackageName(), frame.selfType, arg,
                    new DeclarationInfo(m, ctx, 0), false);
        } else if (c.getDeclarationInfo() == null) {
            // Without declaration information a depth-0 entry for the method is made, so
            // converters always receive one.
            c = new ConvertContext(this, ctx.getPackageName(), frame == null ? null : frame.selfType, arg,
                    new DeclarationInfo(m, ctx, 0), false);
        }
        // A parameterless property method is read as a property: "obj.Name", or just the name with
        // the enclosing-instance prefix.
        if (m.isProperty() && m.getParameters().length == 0) {
            // As declared: a hinted method with parameters stays a method.
            if (n.getScope() != null) {
                n.getScope().accept(this, arg);
                print(".");
            } else {
                print(outerPrefix(c.getDeclarationInfo().getContext()));
            }
            print(propertyName(m.getName()));
            return;
        }
        MethodConverter mc = convertManager.getMethodConverter(n, m, c);
        if (mc == null) {
            mc = DEFAULT_METHOD;
        }
        // TypeManager adjusts the call's arguments to the method before conversion, unless the
        // converter reports isNoVarArg.
        if (!mc.isNoVarArg()) {
            typeManager.updateMethodArgs(n, m, ctx);
        }
        // The converter first prepares the call and then prints it.
        mc.prepareMethodCallExpr(n, m, c);
        mc.convert(n, m, c);
    }

    public void visit(ObjectCreationExpr n, Object arg) {
        // Anonymous bodies are lifted before converters are asked, because their creation is
        // replaced by a new of the lifted class.
        if (n.getAnonymousClassBody() != null) {
            printAnonymous(n);
            return;
        }
        if (converted(n, arg)) {
            return;
        }
        ConstructorInfo ci = typeManager.getConstructor(n, ctx);
        ConvertContext c = cc(n);
        ConstructorConverter cv = convertManager.getConstructorConverter(n, ci, c);
        TypeInfo created = ci.getDeclaringType();
        DeclarationContext cd = created instanceof SourceTypeInfo ? ((SourceTypeInfo) created).getDeclarationContext() : null;
        // Locals captured by a lifted local class are found by its declaration's identity.
        List<String> caps = cd instanceof ClassDeclarationContext ? localCaptures.get(((ClassDeclarationContext) cd).getTypeDeclaration()) : null;
        if (created instanceof SourceTypeInfo && (isInner(created) || caps != null)) {
            // This creation's own argument list is armed, so visitArguments writes the outer
            // values first.
            outerArgsFor = n.getArgs();
            List<String> a = new ArrayList<String>();
            if (n.getScope() != null) {
                // For outer.new Inner() the scope expression is the enclosing instance, captured
                // as text.
                a.add(capture(() -> n.getScope().accept(this, arg)));
            } else if (isInner(created)) {
                String o = "this";
                // Example: creating Outer.Inner inside another inner class of Outer gives
                // "_outerType_". Inside Outer itself it gives "this". One hop is added for each
                // frame that has an enclosing instance and whose type does not contain the created
                // class.
                for (ClassFrame f = frame; f != null && f.outerType != null && !isDeclaredIn(created, f.type); f = f.parent) {
                    o = o.equals("this") ? OUTER : o + "." + OUTER;
                }
                a.add(o);
            }
            // Captured locals follow the enclosing instance, in the constructor's parameter order.
            for (String cap : caps == null ? Collections.<String>emptyList() : caps) {
                a.add(id(cap));
            }
            outerArgText = String.join(", ", a);
        }
        (cv == null ? DEFAULT_CONSTRUCTOR : cv).convert(n, ci, c);
    }

    private boolean isDeclaredIn(TypeInfo inner, TypeInfo outer) {
        // True when the inner type's name starts with the outer's name and a dot, so nesting at
        // any depth counts.
        return outer != null && inner.getName().startsWith(outer.getName() + ".");
    }

    /** Locals captured by a lifted local class, passed after the enclosing instance when it is created. */
    private final Map<TypeDeclaration, List<String>> localCaptures = new IdentityHashMap<TypeDeclaration, List<String>>();

    /** Local classes lifted with an enclosing-instance field. */
    private final Set<TypeDeclaration> innerLocals = Collections.newSetFromMap(new IdentityHashMap<TypeDeclaration, Boolean>());

    /** A non-static member class of a class (its constructors take the enclosing instance). */
    private boolean isInner(TypeInfo t) {
        DeclarationContext d = ((SourceTypeInfo) t).getDeclarationContext();
        if (!(d instanceof ClassDeclarationContext)) {
            return false;
        }
        TypeDeclaration td = ((ClassDeclarationContext) d).getTypeDeclaration();
        // Local classes declared in instance code were recorded when printed, which comes before
        // their creations in source order.
        if (innerLocals.contains(td)) {
            return true;
        }
        // A member class is inner when it is a non-static class whose parent is a class, not an
        // interface.
        return td instanceof ClassOrInterfaceDeclaration && !((ClassOrInterfaceDeclaration) td).isInterface()
                && !isStaticMod(td.getModifiers()) && td.getParent() instanceof ClassOrInterfaceDeclaration
                && !((ClassOrInterfaceDeclaration) td.getParent()).isInterface();
    }

    /**
     * The anonymous body is lifted into a nested class of the class being printed; the creation
     * site prints a new of that class with the enclosing instance, the captured locals and the
     * original arguments.
     */
    private void printAnonymous(ObjectCreationExpr n) {
        TypeInfo base = typeManager.getType(n.getType(), ctx);
        List<Expression> args = n.getArgs() == null ? Collections.<Expression>emptyList() : n.getArgs();
        // The argument types are taken before the body is printed, and they become the parameters
        // forwarded to base(...). An untyped argument gives an "object" parameter.
        TypeInfo[] argTypes = new TypeInfo[args.size()];
        for (int i = 0; i < argTypes.length; i++) {
            argTypes[i] = typeOf(args.get(i));
        }
        ClassFrame host = frame;
        String name;
        // Example: the first new Runnable(){} in a class gives "AnonymousRunnable1". The counter
        // moves on past names already used in the context and names of enclosing classes.
        do {
            name = "Anonymous" + n.getType().getName() + (++host.anonCount);
        } while (ctx.containsAnonymousClass(name) || enclosingNamed(name));
        // In static code the lifted class has no enclosing-instance field.
        boolean isStatic = isStaticContext();
        // The parent of n is saved before AnonymousClass is built and set back afterwards, so the
        // creation stays attached to its statement.
        Node parent = n.getParent();
        AnonymousClass ac = new AnonymousClass(name, n, base, host.type, argTypes, isStatic);
        n.setParent(parent);
        // Registered in the current context, so later lookups find the anonymous class by name.
        ctx.addAnonymousClass(ac);
        final DeclarationContext enclosing = ctx;
        AnonymousDeclarationContext actx = new AnonymousDeclarationContext(typeManager, ac, ctx) {
            @Override
            public TypeName getVarType(String name) {
                // The enclosing type's and method's type parameters stay visible in the body.
                return enclosing.getVarType(name);
            }
        };
        ClassFrame f = new ClassFrame();
        f.parent = frame;
        f.type = actx.getTypeInfo();
        f.selfType = name;
        f.outerType = isStatic ? null : host.selfType;
        // A synthetic private declaration wraps the body, so code that reads frame.td (names,
        // modifiers, constructor names) works unchanged.
        f.td = new ClassOrInterfaceDeclaration(null, ModifierSet.PRIVATE, null, false, name, null, null, null, n.getAnonymousClassBody());
        frame = f;
        push(actx);
        // The body is printed first, one level in, with no generated constructor. Reading it
        // collects the captured locals that the constructor and fields below need.
        String body = capture(() -> {
            printer.indent();
            printTypeBody(n.getAnonymousClassBody(), false, false);
            printComments(null, n.getEndComments());
            printer.unindent();
        });
        // The class is private and sealed. The base is the created type, and none is printed when
        // it names object.
        StringBuilder head = new StringBuilder("private sealed class " + name);
        String baseName = cs(base);
        if (!baseName.equals("object")) {
            head.append(" : ").append(baseName);
        }
        head.append(" {\n");
        // The moved initializers are indented two levels, to sit inside the constructor body built
        // below.
        String inits = capture(() -> {
            printer.indent();
            printer.indent();
            printFieldInits();
            printer.unindent();
            printer.unindent();
        });
        StringBuilder ctor = new StringBuilder();
        StringBuilder baseArgs = new StringBuilder();
        List<String> ps = new ArrayList<String>();
        for (int i = 0; i < argTypes.length; i++) {
            // Creation arguments pass through parameters p0, p1 … to base(...), in order.
            ps.add(cs(argTypes[i]) + " p" + i);
            baseArgs.append(i > 0 ? ", " : "").append("p").append(i);
        }
        // A constructor is generated only when something must be passed or run: an enclosing
        // instance, captures, base arguments or moved initializers.
        if (f.outerType != null || !f.captured.isEmpty() || argTypes.length > 0 || !inits.isEmpty()) {
            ctor.append("    public ").append(name).append("(").append(outerParams(String.join(", ", ps))).append(")");
            if (argTypes.length > 0) {
                ctor.append(" : base(").append(baseArgs).append(")");
            }
            ctor.append(" {\n");
            if (f.outerType != null) {
                ctor.append("        this.").append(OUTER).append(" = ").append(OUTER).append(";\n");
            }
            for (String cap : f.captured.keySet()) {
                ctor.append("        this.").append(id(cap)).append(" = ").append(id(cap)).append(";\n");
            }
            ctor.append(inits).append("    }\n");
        }
        // The field declarations printed by printTypeBody were written before the captures were
        // known: add the captured ones now.
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, String> e : f.captured.entrySet()) {
            String line = "    private " + e.getValue() + " " + id(e.getKey()) + ";\n";
            // A captured field is added unless the body already contains that exact declaration
            // line.
            if (!("\n" + body).contains("\n" + line)) {
                fields.append(line);
            }
        }
        // The anonymous frame and context are left before the creation is printed, so "this" in
        // the arguments refers to the host.
        pop();
        frame = f.parent;
        String outerArgs = outerArgsText(f);
        // The class is added to the host's nested list and printed at the end of the host's body.
        host.nested.add(head + fields.toString() + ctor + body + "}\n");
        // Example: "new AnonymousRunnable1(this, count, x)". The enclosing instance and captures
        // come first, then the original arguments.
        print("new " + name + "(" + outerArgs);
        for (int i = 0; i < args.size(); i++) {
            print(i > 0 || !outerArgs.isEmpty() ? ", " : "");
            args.get(i).accept(this, arg);
        }
        print(")");
    }

    /** Whether a class being printed has this name (C# forbids a nested class named as its encloser). */
    private boolean enclosingNamed(String name) {
        for (ClassFrame f = frame; f != null; f = f.parent) {
            // Compares with selfType, the simple name plus type parameters, of every open frame.
            if (name.equals(f.selfType)) {
                return true;
            }
        }
        return false;
    }

    private String outerArgsText(ClassFrame f) {
        List<String> a = new ArrayList<String>();
        if (f.outerType != null) {
            // In an enum extension class the host instance is the constant, @this.
            a.add(frame.enumExt != null ? "@this" : "this");
        }
        for (String cap : f.captured.keySet()) {
            a.add(id(cap));
        }
        return String.join(", ", a);
    }

    public void visit(ImplicitVarArgArrayCreationExpr n, Object arg) {
        // The elements are printed inline without braces, which matches a C# params argument list.
        // Each element is expected to have the component type.
        List<Expression> values = n.getInitializer() == null ? null : n.getInitializer().getValues();
        if (values != null) {
            TypeInfo component = typeManager.getType(n.getType()).getComponentType();
            for (int i = 0; i < values.size(); i++) {
                print(i > 0 ? ", " : "");
                typeManager.setExpectedType(values.get(i), component);
                values.get(i).accept(this, arg);
            }
        }
    }

    public void visit(ArrayCreationExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        TypeInfo element = typeManager.getType(n.getType(), ctx);
        if (n.getDimensions() != null) {
            // C# jagged arrays allocate one level per "new": new int[3][4] becomes
            // ToArray(Select(Range(0, 3), _1 => new int[4])).
            List<Expression> dims = n.getDimensions();
            // One Select level is printed for each dimension except the last. The lambda
            // parameters are named _1, _2 … so nested lambdas do not clash.
            for (int i = 0; i < dims.size() - 1; i++) {
                print("System.Linq.Enumerable.ToArray(System.Linq.Enumerable.Select(System.Linq.Enumerable.Range(0, ");
                dims.get(i).accept(this, arg);
                print("), _" + (i + 1) + " => ");
            }
            print("new " + cs(element) + "[");
            dims.get(dims.size() - 1).accept(this, arg);
            print("]");
            // Unsized dimensions stay as "[]", so new int[3][] gives "new int[3][]".
            for (int i = 0; i < n.getArrayCount(); i++) {
                print("[]");
            }
            // Closes the ToArray(Select( calls, one pair per outer dimension.
            for (int i = 0; i < dims.size() - 1; i++) {
                print("))");
            }
        } else {
            // The initializer form prints "new" plus the full array type, then the braces.
            TypeInfo t = element.toArrayType(n.getArrayCount());
            print("new " + cs(t));
            printArrayInit(n.getInitializer(), t);
        }
    }

    public void visit(ArrayInitializerExpr n, Object arg) {
        // A bare initializer has no known type, so its nested levels get no "new" prefix.
        printArrayInit(n, null);
    }

    public void visit(ArrayAccessExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        n.getName().accept(this, arg);
        print("[");
        // The index is expected to be an int.
        typeManager.setExpectedType(n.getIndex(), typeManager.getType(int.class));
        n.getIndex().accept(this, arg);
        print("]");
    }

    public void visit(AssignExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        TypeInfo target = typeOf(n.getTarget());
        // Example: x >>>= 2 prints "x = unchecked((int)((uint)(x) >> (2)))", so the target
        // expression is printed twice.
        if (n.getOperator() == AssignExpr.Operator.rUnsignedShift) {
            n.getTarget().accept(this, arg);
            print(" = ");
            unsignedShift(n.getTarget(), n.getValue(), target);
            return;
        }
        n.getTarget().accept(this, arg);
        print(" " + assignOperator(n.getOperator()) + " ");
        // The target type is expected for plain assignment, and for compound assignment only when
        // the target is primitive.
        if (target != null && (n.getOperator() == AssignExpr.Operator.assign || target.isPrimitive())) {
            typeManager.setExpectedType(n.getValue(), target);
        }
        n.getValue().accept(this, arg);
    }

    private static String assignOperator(AssignExpr.Operator op) {
        switch (op) {
            case assign: return "=";
            case plus: return "+=";
            case minus: return "-=";
            case star: return "*=";
            case slash: return "/=";
            case and: return "&=";
            case or: return "|=";
            case xor: return "^=";
            case rem: return "%=";
            case lShift: return "<<=";
            case rSignedShift: return ">>=";
            // Only >>>= reaches the default, and visit(AssignExpr) rewrites it before this is
            // called.
            default: return ">>>=";
        }
    }

    /** Java a >>> b: shift the unsigned form, then cast back. */
    private void unsignedShift(Expression left, Expression right, TypeInfo t) {
        // long and Long shift as ulong, and every other type as uint. Example: -8 >>> 1 gives
        // unchecked((int)((uint)(-8) >> (1))), which is 2147483644.
        boolean isLong = t != null && t.matches(long.class, Long.class);
        print(isLong ? "unchecked((long)((ulong)(" : "unchecked((int)((uint)(");
        left.accept(this, arg);
        print(") >> (");
        right.accept(this, arg);
        print(")))");
    }

    public void visit(BinaryExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        // Java's unsigned right shift has no C# operator and is rewritten through the unsigned
        // type.
        if (n.getOperator() == BinaryExpr.Operator.rUnsignedShift) {
            unsignedShift(n.getLeft(), n.getRight(), typeOf(n.getLeft()));
            return;
        }
        // The operands are printed as they are, around the mapped operator.
        n.getLeft().accept(this, arg);
        print(" " + binaryOperator(n.getOperator()) + " ");
        n.getRight().accept(this, arg);
    }

    private static String binaryOperator(BinaryExpr.Operator op) {
        switch (op) {
            case or: return "||";
            case and: return "&&";
            case binOr: return "|";
            case binAnd: return "&";
            case xor: return "^";
            case equals: return "==";
            case notEquals: return "!=";
            case less: return "<";
            case greater: return ">";
            case lessEquals: return "<=";
            case greaterEquals: return ">=";
            case lShift: return "<<";
            case rSignedShift: return ">>";
            case plus: return "+";
            case minus: return "-";
            case times: return "*";
            case divide: return "/";
            case remainder: return "%";
            // Only >>> reaches the default, and visit(BinaryExpr) rewrites it first.
            default: return ">>>";
        }
    }

    public void visit(UnaryExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        // Prefix operators are printed before the operand. The postfix ones fall to the default
        // here and are printed after it.
        switch (n.getOperator()) {
            case positive: print("+"); break;
            case negative: print("-"); break;
            case preIncrement: print("++"); break;
            case preDecrement: print("--"); break;
            case not: print("!"); break;
            case inverse: print("~"); break;
            default: break;
        }
        n.getExpr().accept(this, arg);
        if (n.getOperator() == UnaryExpr.Operator.posIncrement) {
            print("++");
        } else if (n.getOperator() == UnaryExpr.Operator.posDecrement) {
            print("--");
        }
    }

    public void visit(ConditionalExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        // The condition is expected to be boolean, while the branches keep whatever expected type
        // their parent set.
        condition(n.getCondition());
        print(" ? ");
        n.getThenExpr().accept(this, arg);
        print(" : ");
        n.getElseExpr().accept(this, arg);
    }

    public void visit(EnclosedExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        print("(");
        n.getInner().accept(this, arg);
        print(")");
    }

    public void visit(CastExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        // The operand is wrapped in parentheses, so (int)(a + b) keeps Java's precedence.
        print("(" + cs(n.getType()) + ")(");
        n.getExpr().accept(this, arg);
        print(")");
    }

    public void visit(InstanceOfExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        n.getExpr().accept(this, arg);
        // Java instanceof becomes C# is.
        print(" is " + cs(n.getType()));
    }

    public void visit(ClassExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        // A class literal becomes typeof with the C# type.
        print("typeof(" + cs(n.getType()) + ")");
    }

    public void visit(StringLiteralExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        print(CSharpHelper.toCsLiteral(n.getValue()));
    }

    public void visit(CharLiteralExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        String v = n.getValue();
        // Example: '\101' becomes '\x41'. The digits after the backslash are read as octal and
        // written again in hex.
        if (v.length() > 1 && v.charAt(0) == '\\' && Character.isDigit(v.charAt(1))) {
            // Java octal escape: C# has none, so it becomes a hex escape.
            v = "\\x" + Integer.toHexString(Integer.parseInt(v.substring(1), 8));
        }
        print("'" + v + "'");
    }

    public void visit(IntegerLiteralExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        // Int literals go through the octal and hex rewriting of numberLiteral.
        print(numberLiteral(n.getValue(), false));
    }

    public void visit(LongLiteralExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        // Long literals drop their Java suffix and get "L".
        print(numberLiteral(n.getValue(), true));
    }

    public void visit(IntegerLiteralMinValueExpr n, Object arg) {
        // The minimum-value literal is printed as the parser gave it.
        print(n.getValue());
    }

    public void visit(LongLiteralMinValueExpr n, Object arg) {
        print(n.getValue());
    }

    /**
     * C# has no octal literals (010 is ten there), and a hex literal above the signed range is
     * unsigned: both are rewritten to keep the Java value.
     */
    private static String numberLiteral(String text, boolean isLong) {
        // For long literals the last character, the suffix, is removed, and "L" is written back
        // where the text is rebuilt.
        String digits = isLong ? text.substring(0, text.length() - 1) : text;
        String suffix = isLong ? "L" : "";
        int radix = 10;
        String body = digits;
        if (digits.startsWith("0x") || digits.startsWith("0X")) {
            radix = 16;
            body = digits.substring(2);
        } else if (digits.length() > 1 && digits.startsWith("0")) {
            radix = 8;
            body = digits.substring(1);
        }
        if (radix == 10) {
            // Decimal text is returned unchanged.
            return text;
        }
        java.math.BigInteger v = new java.math.BigInteger(body, radix);
        if (radix == 8) {
            // Example: 010 prints 8 and 017L prints 15L. A value past the signed range wraps as
            // Java's does, so 037777777777 prints -1.
            long l = isLong ? v.longValue() : v.intValue();
            return l + suffix;
        }
        // Example: 0xFFFFFFFF needs 32 bits and prints "unchecked((int)0xFFFFFFFFU)". A hex value
        // that fits is returned as written.
        boolean over = isLong ? v.bitLength() > 63 : v.bitLength() > 31;
        if (over) {
            return "unchecked((" + (isLong ? "long" : "int") + ")" + digits + (isLong ? "UL" : "U") + ")";
        }
        return text;
    }

    public void visit(DoubleLiteralExpr n, Object arg) {
        if (converted(n, arg)) {
            return;
        }
        String v = n.getValue();
        // The float or double suffix is split off and kept.
        String num = v.replaceAll("[fFdD]$", "");
        String suffix = v.substring(num.length());
        if (num.endsWith(".")) {
            // Example: "1." becomes "1.0" and "1.f" becomes "1.0f", because a C# real literal
            // needs a digit after the point.
            num = num + "0";
        }
        print(num + suffix);
    }

    public void visit(BooleanLiteralExpr n, Object arg) {
        // Prints the C# keyword for the value.
        print(n.isValue() ? "true" : "false");
    }

    public void visit(NullLiteralExpr n, Object arg) {
        // null cannot be the value of a type variable in C#, but it can be compared with one.
        String typeVar = n.getParent() instanceof BinaryExpr ? null : expectedTypeVar(n);
        print(typeVar == null ? "null" : "default(" + typeVar + ")");
    }

    // ------------------------------------------------------------------ types

    public void visit(ClassOrInterfaceType n, Object arg) {
        // All type nodes print their C# name through cs.
        print(cs(n));
    }

    public void visit(PrimitiveType n, Object arg) {
        print(cs(n));
    }

    public void visit(ReferenceType n, Object arg) {
        print(cs(n));
    }

    public void visit(VoidType n, Object arg) {
        // void is printed as is.
        print("void");
    }

    public void visit(WildcardType n, Object arg) {
        print(cs(n));
    }

    // ------------------------------------------------------------------ pass 3

    /**
     * A generated helper type (e.g. Root.FwkConvertUtils) as a whole file: its namespace, the class
     * and its members, all given as C# text already.
     */
    public void visit(CsTypeDeclaration n, Object arg) {
        String ns = n.getNamespace();
        // In pass 3 the generated type's name is the main class.
        mainCSClassName = n.getName();
        if (ns != null) {
            println("namespace " + ns + " {");
            printer.indent();
        }
        printCsType(n);
        if (ns != null) {
            printer.unindent();
            println("}");
        }
    }

    private void printCsType(CsTypeDeclaration n) {
        String mods = CsModifier.toString(n.getModifiers());
        // Nested generated types are printed recursively inside their parent.
        println((mods.isEmpty() ? "" : mods + " ") + "class " + n.getSimpleName() + " {");
        printer.indent();
        for (CsTypeMemberDeclaration m : n.getMembers()) {
            if (m instanceof CsTypeDeclaration) {
                printCsType((CsTypeDeclaration) m);
            } else if (m instanceof CsFieldInfoDeclaration) {
                CsFieldInfoDeclaration f = (CsFieldInfoDeclaration) m;
                String fm = CsModifier.toString(f.getModifiers());
                // Fields print with their modifiers, type and optional default value as given.
                println((fm.isEmpty() ? "" : fm + " ") + f.getType() + " " + f.getName()
                        + (f.getDefaultValue() == null ? "" : " = " + f.getDefaultValue()) + ";");
            } else if (m instanceof CsMethodInfoDeclaration) {
                printCsMethod((CsMethodInfoDeclaration) m);
            }
        }
        printer.unindent();
        println("}");
    }

    private void printCsMethod(CsMethodInfoDeclaration m) {
        String mods = CsModifier.toString(m.getModifiers());
        print((mods.isEmpty() ? "" : mods + " ") + m.getReturnType() + " " + m.getName());
        CsVarType[] vts = m.getVarTypes();
        // Bounds are collected while the type variables are printed, and appended as where clauses
        // after the parameter list.
        StringBuilder where = new StringBuilder();
        if (vts != null && vts.length > 0) {
            print("<");
            for (int i = 0; i < vts.length; i++) {
                print((i > 0 ? ", " : "") + vts[i].getName());
                if (vts[i].getBounds() != null) {
                    where.append(" where ").append(vts[i].getName()).append(" : ").append(vts[i].getBounds());
                }
            }
            print(">");
        }
        print("(");
        CsParamInfo[] ps = m.getParameters();
        if (ps != null) {
            for (int i = 0; i < ps.length; i++) {
                // Only the last parameter of a varargs method gets params. Parameter names come
                // from MiscHelper.
                print((i > 0 ? ", " : "") + (m.isVarArgs() && i == ps.length - 1 ? "params " : "")
                        + ps[i].getType() + " " + MiscHelper.getParamName(ps[i], i));
            }
        }
        println(")" + where + " {");
        printer.indent();
        Object code = m.getCode();
        if (code != null) {
            // The code text is trimmed and split into lines, and each line is trimmed, so every
            // line starts at the method body's indent whatever indentation it had.
            for (String line : String.valueOf(code).trim().split("\n")) {
                println(line.trim());
            }
        }
        printer.unindent();
        println("}");
    }
}
