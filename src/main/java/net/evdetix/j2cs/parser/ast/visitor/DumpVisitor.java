/*
 * Turns a syntax tree back into Java source text by double dispatch: a node's accept method, such
 * as those of the type nodes, calls back the matching visit overload here, which prints keywords
 * and punctuation and recurses into child nodes through accept. All output goes into one
 * StringBuilder that getSource returns, so one instance gathers text across all its visit calls.
 * Indentation is shared state: print adds four spaces per level only at the start of a line, and
 * println ends the line. Container nodes raise the level around their children and lower it before
 * the closing brace, so each indent must be paired with one unindent. The arg parameter is passed
 * along unchanged and never read.
 */
package net.evdetix.j2cs.parser.ast.visitor;

import java.util.List;

import net.evdetix.j2cs.parser.ast.BlockComment;
import net.evdetix.j2cs.parser.ast.CompilationUnit;
import net.evdetix.j2cs.parser.ast.ImportDeclaration;
import net.evdetix.j2cs.parser.ast.LineComment;
import net.evdetix.j2cs.parser.ast.Node;
import net.evdetix.j2cs.parser.ast.PackageDeclaration;
import net.evdetix.j2cs.parser.ast.TypeParameter;
import net.evdetix.j2cs.parser.ast.body.AnnotationDeclaration;
import net.evdetix.j2cs.parser.ast.body.AnnotationMemberDeclaration;
import net.evdetix.j2cs.parser.ast.body.BodyDeclaration;
import net.evdetix.j2cs.parser.ast.body.ClassOrInterfaceDeclaration;
import net.evdetix.j2cs.parser.ast.body.ConstructorDeclaration;
import net.evdetix.j2cs.parser.ast.body.EmptyMemberDeclaration;
import net.evdetix.j2cs.parser.ast.body.EmptyTypeDeclaration;
import net.evdetix.j2cs.parser.ast.body.EnumConstantDeclaration;
import net.evdetix.j2cs.parser.ast.body.EnumDeclaration;
import net.evdetix.j2cs.parser.ast.body.FieldDeclaration;
import net.evdetix.j2cs.parser.ast.body.InitializerDeclaration;
import net.evdetix.j2cs.parser.ast.body.JavadocComment;
import net.evdetix.j2cs.parser.ast.body.MethodDeclaration;
import net.evdetix.j2cs.parser.ast.body.ModifierSet;
import net.evdetix.j2cs.parser.ast.body.Parameter;
import net.evdetix.j2cs.parser.ast.body.TypeDeclaration;
import net.evdetix.j2cs.parser.ast.body.VariableDeclarator;
import net.evdetix.j2cs.parser.ast.body.VariableDeclaratorId;
import net.evdetix.j2cs.parser.ast.expr.AnnotationExpr;
import net.evdetix.j2cs.parser.ast.expr.ArrayAccessExpr;
import net.evdetix.j2cs.parser.ast.expr.ArrayCreationExpr;
import net.evdetix.j2cs.parser.ast.expr.ArrayInitializerExpr;
import net.evdetix.j2cs.parser.ast.expr.AssignExpr;
import net.evdetix.j2cs.parser.ast.expr.BinaryExpr;
import net.evdetix.j2cs.parser.ast.expr.BooleanLiteralExpr;
import net.evdetix.j2cs.parser.ast.expr.CastExpr;
import net.evdetix.j2cs.parser.ast.expr.CharLiteralExpr;
import net.evdetix.j2cs.parser.ast.expr.ClassExpr;
import net.evdetix.j2cs.parser.ast.expr.ConditionalExpr;
import net.evdetix.j2cs.parser.ast.expr.DoubleLiteralExpr;
import net.evdetix.j2cs.parser.ast.expr.EnclosedExpr;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.expr.FieldAccessExpr;
import net.evdetix.j2cs.parser.ast.expr.ImplicitVarArgArrayCreationExpr;
import net.evdetix.j2cs.parser.ast.expr.InstanceOfExpr;
import net.evdetix.j2cs.parser.ast.expr.IntegerLiteralExpr;
import net.evdetix.j2cs.parser.ast.expr.IntegerLiteralMinValueExpr;
import net.evdetix.j2cs.parser.ast.expr.LongLiteralExpr;
import net.evdetix.j2cs.parser.ast.expr.LongLiteralMinValueExpr;
import net.evdetix.j2cs.parser.ast.expr.MarkerAnnotationExpr;
import net.evdetix.j2cs.parser.ast.expr.MemberValuePair;
import net.evdetix.j2cs.parser.ast.expr.MethodCallExpr;
import net.evdetix.j2cs.parser.ast.expr.NameExpr;
import net.evdetix.j2cs.parser.ast.expr.NormalAnnotationExpr;
import net.evdetix.j2cs.parser.ast.expr.NullLiteralExpr;
import net.evdetix.j2cs.parser.ast.expr.ObjectCreationExpr;
import net.evdetix.j2cs.parser.ast.expr.QualifiedNameExpr;
import net.evdetix.j2cs.parser.ast.expr.SingleMemberAnnotationExpr;
import net.evdetix.j2cs.parser.ast.expr.StringLiteralExpr;
import net.evdetix.j2cs.parser.ast.expr.SuperExpr;
import net.evdetix.j2cs.parser.ast.expr.ThisExpr;
import net.evdetix.j2cs.parser.ast.expr.UnaryExpr;
import net.evdetix.j2cs.parser.ast.expr.VariableDeclarationExpr;
import net.evdetix.j2cs.parser.ast.stmt.AssertStmt;
import net.evdetix.j2cs.parser.ast.stmt.BlockStmt;
import net.evdetix.j2cs.parser.ast.stmt.BreakStmt;
import net.evdetix.j2cs.parser.ast.stmt.CatchClause;
import net.evdetix.j2cs.parser.ast.stmt.ContinueStmt;
import net.evdetix.j2cs.parser.ast.stmt.DoStmt;
import net.evdetix.j2cs.parser.ast.stmt.EmptyStmt;
import net.evdetix.j2cs.parser.ast.stmt.ExplicitConstructorInvocationStmt;
import net.evdetix.j2cs.parser.ast.stmt.ExpressionStmt;
import net.evdetix.j2cs.parser.ast.stmt.ForStmt;
import net.evdetix.j2cs.parser.ast.stmt.ForeachStmt;
import net.evdetix.j2cs.parser.ast.stmt.IfStmt;
import net.evdetix.j2cs.parser.ast.stmt.LabeledStmt;
import net.evdetix.j2cs.parser.ast.stmt.ReturnStmt;
import net.evdetix.j2cs.parser.ast.stmt.Statement;
import net.evdetix.j2cs.parser.ast.stmt.SwitchEntryStmt;
import net.evdetix.j2cs.parser.ast.stmt.SwitchStmt;
import net.evdetix.j2cs.parser.ast.stmt.SynchronizedStmt;
import net.evdetix.j2cs.parser.ast.stmt.ThrowStmt;
import net.evdetix.j2cs.parser.ast.stmt.TryStmt;
import net.evdetix.j2cs.parser.ast.stmt.TypeDeclarationStmt;
import net.evdetix.j2cs.parser.ast.stmt.WhileStmt;
import net.evdetix.j2cs.parser.ast.type.ClassOrInterfaceType;
import net.evdetix.j2cs.parser.ast.type.PrimitiveType;
import net.evdetix.j2cs.parser.ast.type.ReferenceType;
import net.evdetix.j2cs.parser.ast.type.Type;
import net.evdetix.j2cs.parser.ast.type.VoidType;
import net.evdetix.j2cs.parser.ast.type.WildcardType;

/**
 * Prints a node back as Java source (comments are not printed); getSource() gives the text.
 */
public class DumpVisitor implements VoidVisitor<Object> {

    /**
     * Holds all text printed so far and is never cleared, so visiting a second tree with the same
     * instance appends after the first.
     */
    private final StringBuilder buf = new StringBuilder();
    /**
     * Current indentation depth, four spaces per step; changed only by indent and unindent.
     */
    private int level;
    /**
     * True once the current line has received its indentation, so later print calls on that line
     * add none; println resets it.
     */
    private boolean indented;

    public String getSource() {
        return buf.toString();
    }

    /**
     * Indents only on the first text of a line: at level 2, print("a") then print("b") gives eight
     * spaces then ab, because the first call sets indented.
     */
    private void print(String s) {
        if (!indented) {
            for (int i = 0; i < level; i++) {
                buf.append("    ");
            }
            indented = true;
        }
        buf.append(s);
    }

    /**
     * Ends the line after s, so the next print starts a fresh line with indentation.
     */
    private void println(String s) {
        print(s);
        println();
    }

    /**
     * Writes no indentation, so an empty line is a bare newline with no trailing spaces.
     */
    private void println() {
        buf.append("\n");
        indented = false;
    }

    /**
     * Affects only lines begun after the call, because a line that already has text has indented
     * set and is not indented again.
     */
    private void indent() {
        level++;
    }

    private void unindent() {
        level--;
    }

    /**
     * Prints one keyword with a trailing space for each flag set in the bit set, in this fixed
     * order rather than source order; the trailing space lets the caller print the type or name
     * right after. With public and static set it prints public static.
     */
    private void printModifiers(int modifiers) {
        if (ModifierSet.isPublic(modifiers)) {
            print("public ");
        }
        if (ModifierSet.isProtected(modifiers)) {
            print("protected ");
        }
        if (ModifierSet.isPrivate(modifiers)) {
            print("private ");
        }
        if (ModifierSet.isAbstract(modifiers)) {
            print("abstract ");
        }
        if (ModifierSet.isStatic(modifiers)) {
            print("static ");
        }
        if (ModifierSet.isFinal(modifiers)) {
            print("final ");
        }
        if (ModifierSet.isTransient(modifiers)) {
            print("transient ");
        }
        if (ModifierSet.isVolatile(modifiers)) {
            print("volatile ");
        }
        if (ModifierSet.isSynchronized(modifiers)) {
            print("synchronized ");
        }
        if (ModifierSet.isNative(modifiers)) {
            print("native ");
        }
        if (ModifierSet.isStrictfp(modifiers)) {
            print("strictfp ");
        }
    }

    /**
     * Puts each annotation on its own line ahead of a declaration; a null list prints nothing.
     */
    private void printMemberAnnotations(List<AnnotationExpr> annotations, Object arg) {
        if (annotations != null) {
            for (AnnotationExpr a : annotations) {
                a.accept(this, arg);
                println();
            }
        }
    }

    /**
     * Keeps annotations on the same line, each followed by a space, as used for parameters and
     * local variables.
     */
    private void printAnnotations(List<AnnotationExpr> annotations, Object arg) {
        if (annotations != null) {
            for (AnnotationExpr a : annotations) {
                a.accept(this, arg);
                print(" ");
            }
        }
    }

    /**
     * Prints the separator only between nodes, so three names with ", " give a, b, c; a null or
     * empty list prints nothing.
     */
    private void printList(List<? extends Node> nodes, String separator, Object arg) {
        if (nodes != null) {
            boolean first = true;
            for (Node n : nodes) {
                if (!first) {
                    print(separator);
                }
                first = false;
                n.accept(this, arg);
            }
        }
    }

    /**
     * Each member is preceded by a bare newline and then has its own line ended, so after the line
     * holding the opening brace a blank line appears before every member.
     */
    private void printMembers(List<BodyDeclaration> members, Object arg) {
        if (members != null) {
            for (BodyDeclaration member : members) {
                println();
                member.accept(this, arg);
                println();
            }
        }
    }

    /**
     * Type arguments of a type: none when null, the diamond when empty.
     */
    private void printTypeArgs(List<Type> args, Object arg) {
        // Callers that must not print <> for an empty list check isEmpty before calling, as
        // printCallTypeArgs and the ObjectCreationExpr visit do.
        if (args != null) {
            print("<");
            printList(args, ", ", arg);
            print(">");
        }
    }

    /**
     * Explicit type arguments of a call, printed only when there are some.
     */
    private void printCallTypeArgs(List<Type> args, Object arg) {
        if (args != null && !args.isEmpty()) {
            printTypeArgs(args, arg);
        }
    }

    /**
     * Prints declared parameters such as <T extends Number>; unlike printTypeArgs, an empty list
     * prints nothing.
     */
    private void printTypeParameters(List<TypeParameter> args, Object arg) {
        if (args != null && !args.isEmpty()) {
            print("<");
            printList(args, ", ", arg);
            print(">");
        }
    }

    /**
     * The parentheses are printed in every case, so a null or empty list gives ().
     */
    private void printArguments(List<Expression> args, Object arg) {
        print("(");
        printList(args, ", ", arg);
        print(")");
    }

    /**
     * Prints count pairs of brackets, so 2 gives [][] and 0 or a negative count prints nothing.
     */
    private void printArrayCount(int count) {
        for (int i = 0; i < count; i++) {
            print("[]");
        }
    }

    /**
     * The leading space lets the clause follow the closing parenthesis of a parameter list
     * directly.
     */
    private void printThrows(List<NameExpr> throws_, Object arg) {
        if (throws_ != null && !throws_.isEmpty()) {
            print(" throws ");
            printList(throws_, ", ", arg);
        }
    }

    /**
     * The closing brace sits at the caller's depth because unindent runs before it, and its line
     * is left open so the caller decides what follows.
     */
    private void printBody(List<BodyDeclaration> members, Object arg) {
        println("{");
        indent();
        printMembers(members, arg);
        unindent();
        print("}");
    }

    /**
     * Prints the package, then the imports followed by one empty line, then each type followed by
     * two newlines. A non-null but empty import list still adds the empty line.
     */
    public void visit(CompilationUnit n, Object arg) {
        if (n.getPackage() != null) {
            n.getPackage().accept(this, arg);
        }
        if (n.getImports() != null) {
            for (ImportDeclaration i : n.getImports()) {
                i.accept(this, arg);
            }
            println();
        }
        if (n.getTypes() != null) {
            for (TypeDeclaration t : n.getTypes()) {
                t.accept(this, arg);
                println();
                println();
            }
        }
    }

    /**
     * Ends with an empty line so imports or types start after a blank line.
     */
    public void visit(PackageDeclaration n, Object arg) {
        printMemberAnnotations(n.getAnnotations(), arg);
        print("package ");
        n.getName().accept(this, arg);
        println(";");
        println();
    }

    /**
     * static goes between import and the name, and .* follows the name, giving import static
     * a.B.*;.
     */
    public void visit(ImportDeclaration n, Object arg) {
        print("import ");
        if (n.isStatic()) {
            print("static ");
        }
        n.getName().accept(this, arg);
        if (n.isAsterisk()) {
            print(".*");
        }
        println(";");
    }

    /**
     * Several bounds are joined with &, as in T extends A & B.
     */
    public void visit(TypeParameter n, Object arg) {
        print(n.getName());
        if (n.getTypeBound() != null && !n.getTypeBound().isEmpty()) {
            print(" extends ");
            printList(n.getTypeBound(), " & ", arg);
        }
    }

    /**
     * Wraps the stored content in the comment delimiters unchanged and ends the line.
     */
    public void visit(BlockComment n, Object arg) {
        println("/*" + n.getContent() + "*/");
    }

    public void visit(LineComment n, Object arg) {
        println("//" + n.getContent());
    }

    public void visit(JavadocComment n, Object arg) {
        println("/**" + n.getContent() + "*/");
    }

    /**
     * Order is annotations, modifiers, keyword, name, type parameters, extends, implements, body;
     * extends takes a list because an interface may extend several types.
     */
    public void visit(ClassOrInterfaceDeclaration n, Object arg) {
        printMemberAnnotations(n.getAnnotations(), arg);
        printModifiers(n.getModifiers());
        print(n.isInterface() ? "interface " : "class ");
        print(n.getName());
        printTypeParameters(n.getTypeParameters(), arg);
        if (n.getExtends() != null && !n.getExtends().isEmpty()) {
            print(" extends ");
            printList(n.getExtends(), ", ", arg);
        }
        if (n.getImplements() != null && !n.getImplements().isEmpty()) {
            print(" implements ");
            printList(n.getImplements(), ", ", arg);
        }
        print(" ");
        printBody(n.getMembers(), arg);
    }

    /**
     * Constants are separated by a comma and a line break, and a semicolon line is printed only
     * when body members follow. With entries A and B and no members the output is A, then B on the
     * next line, then the closing brace on its own line.
     */
    public void visit(EnumDeclaration n, Object arg) {
        printMemberAnnotations(n.getAnnotations(), arg);
        printModifiers(n.getModifiers());
        print("enum ");
        print(n.getName());
        if (n.getImplements() != null && !n.getImplements().isEmpty()) {
            print(" implements ");
            printList(n.getImplements(), ", ", arg);
        }
        println(" {");
        indent();
        if (n.getEntries() != null) {
            boolean first = true;
            for (EnumConstantDeclaration e : n.getEntries()) {
                if (!first) {
                    println(",");
                }
                first = false;
                e.accept(this, arg);
            }
        }
        // The semicolon is printed whenever members exist, even with no constants, which Java
        // needs before members in an enum body.
        if (n.getMembers() != null && !n.getMembers().isEmpty()) {
            println(";");
            printMembers(n.getMembers(), arg);
        } else if (n.getEntries() != null && !n.getEntries().isEmpty()) {
            println();
        }
        unindent();
        print("}");
    }

    public void visit(AnnotationDeclaration n, Object arg) {
        printMemberAnnotations(n.getAnnotations(), arg);
        printModifiers(n.getModifiers());
        print("@interface ");
        print(n.getName());
        print(" ");
        printBody(n.getMembers(), arg);
    }

    public void visit(EmptyTypeDeclaration n, Object arg) {
        print(";");
    }

    /**
     * Parentheses appear only for non-empty arguments, so A() prints as A; a constant body follows
     * after a space.
     */
    public void visit(EnumConstantDeclaration n, Object arg) {
        printMemberAnnotations(n.getAnnotations(), arg);
        print(n.getName());
        if (n.getArgs() != null && !n.getArgs().isEmpty()) {
            printArguments(n.getArgs(), arg);
        }
        if (n.getClassBody() != null) {
            print(" ");
            printBody(n.getClassBody(), arg);
        }
    }

    /**
     * An element prints as type name() with an optional default value, ended by a semicolon.
     */
    public void visit(AnnotationMemberDeclaration n, Object arg) {
        printMemberAnnotations(n.getAnnotations(), arg);
        printModifiers(n.getModifiers());
        n.getType().accept(this, arg);
        print(" ");
        print(n.getName());
        print("()");
        if (n.getDefaultValue() != null) {
            print(" default ");
            n.getDefaultValue().accept(this, arg);
        }
        print(";");
    }

    /**
     * Several declarators share one type, as in int a = 1, b;.
     */
    public void visit(FieldDeclaration n, Object arg) {
        printMemberAnnotations(n.getAnnotations(), arg);
        printModifiers(n.getModifiers());
        n.getType().accept(this, arg);
        print(" ");
        printList(n.getVariables(), ", ", arg);
        print(";");
    }

    /**
     * Type parameters come before the return type, brackets after the parameter list give the old
     * form int f()[], and a null body prints a semicolon in place of the block.
     */
    public void visit(MethodDeclaration n, Object arg) {
        printMemberAnnotations(n.getAnnotations(), arg);
        printModifiers(n.getModifiers());
        if (n.getTypeParameters() != null && !n.getTypeParameters().isEmpty()) {
            printTypeParameters(n.getTypeParameters(), arg);
            print(" ");
        }
        n.getType().accept(this, arg);
        print(" ");
        print(n.getName());
        print("(");
        printList(n.getParameters(), ", ", arg);
        print(")");
        printArrayCount(n.getArrayCount());
        printThrows(n.getThrows(), arg);
        if (n.getBody() == null) {
            print(";");
        } else {
            print(" ");
            n.getBody().accept(this, arg);
        }
    }

    /**
     * Like a method but with no return type; the block is visited without a null check, so
     * getBlock must be non-null.
     */
    public void visit(ConstructorDeclaration n, Object arg) {
        printMemberAnnotations(n.getAnnotations(), arg);
        printModifiers(n.getModifiers());
        if (n.getTypeParameters() != null && !n.getTypeParameters().isEmpty()) {
            printTypeParameters(n.getTypeParameters(), arg);
            print(" ");
        }
        print(n.getName());
        print("(");
        printList(n.getParameters(), ", ", arg);
        print(")");
        printThrows(n.getThrows(), arg);
        print(" ");
        n.getBlock().accept(this, arg);
    }

    /**
     * A static initializer gets the static prefix; an instance initializer prints just the block.
     */
    public void visit(InitializerDeclaration n, Object arg) {
        if (n.isStatic()) {
            print("static ");
        }
        n.getBlock().accept(this, arg);
    }

    public void visit(EmptyMemberDeclaration n, Object arg) {
        print(";");
    }

    /**
     * The ellipsis goes after the type and before the name, giving String... args; annotations
     * stay on the same line.
     */
    public void visit(Parameter n, Object arg) {
        printAnnotations(n.getAnnotations(), arg);
        printModifiers(n.getModifiers());
        n.getType().accept(this, arg);
        if (n.isVarArgs()) {
            print("...");
        }
        print(" ");
        n.getId().accept(this, arg);
    }

    /**
     * Prints the name, then = and the initializer only when one is present.
     */
    public void visit(VariableDeclarator n, Object arg) {
        n.getId().accept(this, arg);
        if (n.getInit() != null) {
            print(" = ");
            n.getInit().accept(this, arg);
        }
    }

    /**
     * Brackets after a name give the old form int a[].
     */
    public void visit(VariableDeclaratorId n, Object arg) {
        print(n.getName());
        printArrayCount(n.getArrayCount());
    }

    public void visit(MarkerAnnotationExpr n, Object arg) {
        print("@");
        n.getName().accept(this, arg);
    }

    public void visit(SingleMemberAnnotationExpr n, Object arg) {
        print("@");
        n.getName().accept(this, arg);
        print("(");
        n.getMemberValue().accept(this, arg);
        print(")");
    }

    public void visit(NormalAnnotationExpr n, Object arg) {
        print("@");
        n.getName().accept(this, arg);
        print("(");
        printList(n.getPairs(), ", ", arg);
        print(")");
    }

    public void visit(MemberValuePair n, Object arg) {
        print(n.getName());
        print(" = ");
        n.getValue().accept(this, arg);
    }

    public void visit(ArrayAccessExpr n, Object arg) {
        n.getName().accept(this, arg);
        print("[");
        n.getIndex().accept(this, arg);
        print("]");
    }

    /**
     * Two forms: with dimension expressions each is bracketed and then arrayCount empty pairs
     * follow, so [3] with count 1 gives new int[3][]; without them the empty pairs, a space and
     * the initializer follow, giving new int[] { 1, 2 }.
     */
    public void visit(ArrayCreationExpr n, Object arg) {
        print("new ");
        n.getType().accept(this, arg);
        if (n.getDimensions() != null) {
            for (Expression dim : n.getDimensions()) {
                print("[");
                dim.accept(this, arg);
                print("]");
            }
            printArrayCount(n.getArrayCount());
        } else {
            printArrayCount(n.getArrayCount());
            print(" ");
            if (n.getInitializer() != null) {
                n.getInitializer().accept(this, arg);
            }
        }
    }

    /**
     * A non-empty list is padded with spaces inside the braces, as in { 1, 2 }, while an empty
     * list prints {}.
     */
    public void visit(ArrayInitializerExpr n, Object arg) {
        print("{");
        if (n.getValues() != null && !n.getValues().isEmpty()) {
            print(" ");
            printList(n.getValues(), ", ", arg);
            print(" ");
        }
        print("}");
    }

    /**
     * Target, the compound operator chosen by the switch, and value are spaced as in a += 1.
     */
    public void visit(AssignExpr n, Object arg) {
        n.getTarget().accept(this, arg);
        print(" ");
        switch (n.getOperator()) {
            case assign:
                print("=");
                break;
            case plus:
                print("+=");
                break;
            case minus:
                print("-=");
                break;
            case star:
                print("*=");
                break;
            case slash:
                print("/=");
                break;
            case and:
                print("&=");
                break;
            case or:
                print("|=");
                break;
            case xor:
                print("^=");
                break;
            case rem:
                print("%=");
                break;
            case lShift:
                print("<<=");
                break;
            case rSignedShift:
                print(">>=");
                break;
            case rUnsignedShift:
                print(">>>=");
                break;
        }
        print(" ");
        n.getValue().accept(this, arg);
    }

    /**
     * No parentheses are added, so a tree whose nesting differs from Java precedence needs
     * EnclosedExpr nodes to keep its meaning: times over a plus-node of a and b, with c, prints a
     * + b * c unless the sum is enclosed.
     */
    public void visit(BinaryExpr n, Object arg) {
        n.getLeft().accept(this, arg);
        print(" ");
        switch (n.getOperator()) {
            case or:
                print("||");
                break;
            case and:
                print("&&");
                break;
            case binOr:
                print("|");
                break;
            case binAnd:
                print("&");
                break;
            case xor:
                print("^");
                break;
            case equals:
                print("==");
                break;
            case notEquals:
                print("!=");
                break;
            case less:
                print("<");
                break;
            case greater:
                print(">");
                break;
            case lessEquals:
                print("<=");
                break;
            case greaterEquals:
                print(">=");
                break;
            case lShift:
                print("<<");
                break;
            case rSignedShift:
                print(">>");
                break;
            case rUnsignedShift:
                print(">>>");
                break;
            case plus:
                print("+");
                break;
            case minus:
                print("-");
                break;
            case times:
                print("*");
                break;
            case divide:
                print("/");
                break;
            case remainder:
                print("%");
                break;
        }
        print(" ");
        n.getRight().accept(this, arg);
    }

    /**
     * Prints (Type) expr, with a space after the closing parenthesis.
     */
    public void visit(CastExpr n, Object arg) {
        print("(");
        n.getType().accept(this, arg);
        print(") ");
        n.getExpr().accept(this, arg);
    }

    public void visit(ClassExpr n, Object arg) {
        n.getType().accept(this, arg);
        print(".class");
    }

    public void visit(ConditionalExpr n, Object arg) {
        n.getCondition().accept(this, arg);
        print(" ? ");
        n.getThenExpr().accept(this, arg);
        print(" : ");
        n.getElseExpr().accept(this, arg);
    }

    /**
     * Parentheses exist in the output only through this node.
     */
    public void visit(EnclosedExpr n, Object arg) {
        print("(");
        n.getInner().accept(this, arg);
        print(")");
    }

    public void visit(FieldAccessExpr n, Object arg) {
        n.getScope().accept(this, arg);
        print(".");
        print(n.getField());
    }

    /**
     * The type is printed with String.valueOf rather than visited, so its text comes from that
     * value's string form, not from this visitor.
     */
    public void visit(ImplicitVarArgArrayCreationExpr n, Object arg) {
        print("new ");
        print(String.valueOf(n.getType()));
        print(" ");
        if (n.getInitializer() != null) {
            n.getInitializer().accept(this, arg);
        }
    }

    public void visit(InstanceOfExpr n, Object arg) {
        n.getExpr().accept(this, arg);
        print(" instanceof ");
        n.getType().accept(this, arg);
    }

    /**
     * The value is placed between double quotes as stored; no escaping is added here.
     */
    public void visit(StringLiteralExpr n, Object arg) {
        print("\"" + n.getValue() + "\"");
    }

    /**
     * Same as string literals but with single quotes.
     */
    public void visit(CharLiteralExpr n, Object arg) {
        print("'" + n.getValue() + "'");
    }

    /**
     * Numeric literals print their stored text unchanged.
     */
    public void visit(IntegerLiteralExpr n, Object arg) {
        print(n.getValue());
    }

    public void visit(IntegerLiteralMinValueExpr n, Object arg) {
        print(n.getValue());
    }

    public void visit(LongLiteralExpr n, Object arg) {
        print(n.getValue());
    }

    public void visit(LongLiteralMinValueExpr n, Object arg) {
        print(n.getValue());
    }

    public void visit(DoubleLiteralExpr n, Object arg) {
        print(n.getValue());
    }

    /**
     * String.valueOf gives the text true or false.
     */
    public void visit(BooleanLiteralExpr n, Object arg) {
        print(String.valueOf(n.getValue()));
    }

    public void visit(NullLiteralExpr n, Object arg) {
        print("null");
    }

    /**
     * Explicit type arguments sit after the scope dot and before the name, as in
     * list.<String>get(0); with no scope only the name and arguments print.
     */
    public void visit(MethodCallExpr n, Object arg) {
        if (n.getScope() != null) {
            n.getScope().accept(this, arg);
            print(".");
        }
        printCallTypeArgs(n.getTypeArgs(), arg);
        print(n.getName());
        printArguments(n.getArgs(), arg);
    }

    public void visit(NameExpr n, Object arg) {
        print(n.getName());
    }

    /**
     * The qualifier is visited first, so nested qualified names print left to right joined by
     * dots.
     */
    public void visit(QualifiedNameExpr n, Object arg) {
        n.getQualifier().accept(this, arg);
        print(".");
        print(n.getName());
    }

    /**
     * A scope gives outer.new Inner(); constructor type arguments appear only when non-empty,
     * between new and the type, and an anonymous class body follows the arguments.
     */
    public void visit(ObjectCreationExpr n, Object arg) {
        if (n.getScope() != null) {
            n.getScope().accept(this, arg);
            print(".");
        }
        print("new ");
        if (n.getTypeArgs() != null && !n.getTypeArgs().isEmpty()) {
            printTypeArgs(n.getTypeArgs(), arg);
            print(" ");
        }
        n.getType().accept(this, arg);
        printArguments(n.getArgs(), arg);
        if (n.getAnonymousClassBody() != null) {
            print(" ");
            printBody(n.getAnonymousClassBody(), arg);
        }
    }

    /**
     * An optional class qualifier gives Outer.super.
     */
    public void visit(SuperExpr n, Object arg) {
        if (n.getClassExpr() != null) {
            n.getClassExpr().accept(this, arg);
            print(".");
        }
        print("super");
    }

    /**
     * An optional class qualifier gives Outer.this.
     */
    public void visit(ThisExpr n, Object arg) {
        if (n.getClassExpr() != null) {
            n.getClassExpr().accept(this, arg);
            print(".");
        }
        print("this");
    }

    /**
     * Prefix operators print before the operand and postfix increment and decrement after it; each
     * switch skips the other group's constants through its default branch.
     */
    public void visit(UnaryExpr n, Object arg) {
        switch (n.getOperator()) {
            case positive:
                print("+");
                break;
            case negative:
                print("-");
                break;
            case inverse:
                print("~");
                break;
            case not:
                print("!");
                break;
            case preIncrement:
                print("++");
                break;
            case preDecrement:
                print("--");
                break;
            default:
                break;
        }
        // Without this space, -(-x) would print as --x, which reads as a decrement.
        if (needsSpace(n)) {
            print(" ");
        }
        n.getExpr().accept(this, arg);
        switch (n.getOperator()) {
            case posIncrement:
                print("++");
                break;
            case posDecrement:
                print("--");
                break;
            default:
                break;
        }
    }

    /**
     * True when a prefix operator followed by its operand would read as another token, as in - -x.
     */
    private static boolean needsSpace(UnaryExpr n) {
        if (!(n.getExpr() instanceof UnaryExpr)) {
            return false;
        }
        UnaryExpr.Operator outer = n.getOperator();
        UnaryExpr.Operator inner = ((UnaryExpr) n.getExpr()).getOperator();
        // + is grouped with ++ and - with -- because each pair shares a leading character, so +
        // over ++x prints + ++x rather than +++x. Mixed signs such as - +x never merge, and a
        // postfix operand such as x-- begins with x, so neither needs a space.
        boolean plus = outer == UnaryExpr.Operator.positive || outer == UnaryExpr.Operator.preIncrement;
        boolean minus = outer == UnaryExpr.Operator.negative || outer == UnaryExpr.Operator.preDecrement;
        if (plus) {
            return inner == UnaryExpr.Operator.positive || inner == UnaryExpr.Operator.preIncrement;
        }
        if (minus) {
            return inner == UnaryExpr.Operator.negative || inner == UnaryExpr.Operator.preDecrement;
        }
        return false;
    }

    /**
     * No semicolon is printed, so the same node fits a for header; ExpressionStmt adds it when
     * used as a statement.
     */
    public void visit(VariableDeclarationExpr n, Object arg) {
        printAnnotations(n.getAnnotations(), arg);
        printModifiers(n.getModifiers());
        n.getType().accept(this, arg);
        print(" ");
        printList(n.getVars(), ", ", arg);
    }

    /**
     * The message follows a colon only when present.
     */
    public void visit(AssertStmt n, Object arg) {
        print("assert ");
        n.getCheck().accept(this, arg);
        if (n.getMsg() != null) {
            print(" : ");
            n.getMsg().accept(this, arg);
        }
        print(";");
    }

    /**
     * Statements go one level deeper, each on its own line, and the closing brace's line is left
     * open so if and try can continue with else or catch on it. A null list prints the opening
     * brace line and then the closing brace.
     */
    public void visit(BlockStmt n, Object arg) {
        println("{");
        if (n.getStmts() != null) {
            indent();
            for (Statement s : n.getStmts()) {
                s.accept(this, arg);
                println();
            }
            unindent();
        }
        print("}");
    }

    /**
     * The label, when present, follows the keyword after a space.
     */
    public void visit(BreakStmt n, Object arg) {
        print("break");
        if (n.getId() != null) {
            print(" " + n.getId());
        }
        print(";");
    }

    public void visit(ContinueStmt n, Object arg) {
        print("continue");
        if (n.getId() != null) {
            print(" " + n.getId());
        }
        print(";");
    }

    /**
     * Starts with a space so it follows the try block's closing brace on the same line, as in }
     * catch (E e) {.
     */
    public void visit(CatchClause n, Object arg) {
        print(" catch (");
        n.getExcept().accept(this, arg);
        print(") ");
        n.getCatchBlock().accept(this, arg);
    }

    /**
     * The condition follows the body's closing brace on the same line.
     */
    public void visit(DoStmt n, Object arg) {
        print("do ");
        n.getBody().accept(this, arg);
        print(" while (");
        n.getCondition().accept(this, arg);
        print(");");
    }

    public void visit(EmptyStmt n, Object arg) {
        print(";");
    }

    /**
     * An outer expression qualifies the call as outer.super(...), and type arguments come before
     * this or super.
     */
    public void visit(ExplicitConstructorInvocationStmt n, Object arg) {
        if (n.getExpr() != null) {
            n.getExpr().accept(this, arg);
            print(".");
        }
        printCallTypeArgs(n.getTypeArgs(), arg);
        print(n.isThis() ? "this" : "super");
        printArguments(n.getArgs(), arg);
        print(";");
    }

    public void visit(ExpressionStmt n, Object arg) {
        n.getExpression().accept(this, arg);
        print(";");
    }

    /**
     * Init and update are comma-joined lists and the condition may be absent, so an empty header
     * prints for (; ; ) followed by the body.
     */
    public void visit(ForStmt n, Object arg) {
        print("for (");
        printList(n.getInit(), ", ", arg);
        print("; ");
        if (n.getCompare() != null) {
            n.getCompare().accept(this, arg);
        }
        print("; ");
        printList(n.getUpdate(), ", ", arg);
        print(") ");
        n.getBody().accept(this, arg);
    }

    public void visit(ForeachStmt n, Object arg) {
        print("for (");
        n.getVariable().accept(this, arg);
        print(" : ");
        n.getIterable().accept(this, arg);
        print(") ");
        n.getBody().accept(this, arg);
    }

    /**
     * else shares the line with a block's closing brace, giving } else {, but after any other
     * statement it goes on the next line; an IfStmt as else prints else if.
     */
    public void visit(IfStmt n, Object arg) {
        print("if (");
        n.getCondition().accept(this, arg);
        print(") ");
        n.getThenStmt().accept(this, arg);
        if (n.getElseStmt() != null) {
            if (n.getThenStmt() instanceof BlockStmt) {
                print(" ");
            } else {
                println();
            }
            print("else ");
            n.getElseStmt().accept(this, arg);
        }
    }

    /**
     * Prints the label and a colon before the statement on the same line.
     */
    public void visit(LabeledStmt n, Object arg) {
        print(n.getLabel());
        print(": ");
        n.getStmt().accept(this, arg);
    }

    /**
     * The space and value are printed only when there is a value.
     */
    public void visit(ReturnStmt n, Object arg) {
        print("return");
        if (n.getExpr() != null) {
            print(" ");
            n.getExpr().accept(this, arg);
        }
        print(";");
    }

    /**
     * A null label marks default. Statements sit one level deeper than the label, and each entry
     * ends its own lines, so SwitchStmt adds no line breaks between entries.
     */
    public void visit(SwitchEntryStmt n, Object arg) {
        if (n.getLabel() != null) {
            print("case ");
            n.getLabel().accept(this, arg);
            print(":");
        } else {
            print("default:");
        }
        println();
        indent();
        if (n.getStmts() != null) {
            for (Statement s : n.getStmts()) {
                s.accept(this, arg);
                println();
            }
        }
        unindent();
    }

    /**
     * Entries sit one level inside the switch and their statements two levels inside.
     */
    public void visit(SwitchStmt n, Object arg) {
        print("switch (");
        n.getSelector().accept(this, arg);
        println(") {");
        if (n.getEntries() != null) {
            indent();
            for (SwitchEntryStmt e : n.getEntries()) {
                e.accept(this, arg);
            }
            unindent();
        }
        print("}");
    }

    /**
     * The lock expression goes in parentheses before the block.
     */
    public void visit(SynchronizedStmt n, Object arg) {
        print("synchronized (");
        n.getExpr().accept(this, arg);
        print(") ");
        n.getBlock().accept(this, arg);
    }

    public void visit(ThrowStmt n, Object arg) {
        print("throw ");
        n.getExpr().accept(this, arg);
        print(";");
    }

    /**
     * Catch clauses and the finally block chain after each closing brace on the same line: try { }
     * catch (E e) { } finally { }.
     */
    public void visit(TryStmt n, Object arg) {
        print("try ");
        n.getTryBlock().accept(this, arg);
        if (n.getCatchs() != null) {
            for (CatchClause c : n.getCatchs()) {
                c.accept(this, arg);
            }
        }
        if (n.getFinallyBlock() != null) {
            print(" finally ");
            n.getFinallyBlock().accept(this, arg);
        }
    }

    /**
     * Prints a local type declaration in statement position.
     */
    public void visit(TypeDeclarationStmt n, Object arg) {
        n.getTypeDeclaration().accept(this, arg);
    }

    public void visit(WhileStmt n, Object arg) {
        print("while (");
        n.getCondition().accept(this, arg);
        print(") ");
        n.getBody().accept(this, arg);
    }

    /**
     * A scope gives Outer.Inner, and type arguments go through printTypeArgs, so an empty list
     * prints the diamond, as in ArrayList<>.
     */
    public void visit(ClassOrInterfaceType n, Object arg) {
        if (n.getScope() != null) {
            n.getScope().accept(this, arg);
            print(".");
        }
        print(n.getName());
        printTypeArgs(n.getTypeArgs(), arg);
    }

    /**
     * Lower-cases the constant name, so Boolean prints boolean; getType must be non-null here.
     */
    public void visit(PrimitiveType n, Object arg) {
        print(n.getType().name().toLowerCase());
    }

    /**
     * Prints the element type then one pair of brackets per dimension, so int with count 2 gives
     * int[][].
     */
    public void visit(ReferenceType n, Object arg) {
        n.getType().accept(this, arg);
        printArrayCount(n.getArrayCount());
    }

    public void visit(VoidType n, Object arg) {
        print("void");
    }

    /**
     * Each bound adds its clause only when non-null, extends before super.
     */
    public void visit(WildcardType n, Object arg) {
        print("?");
        if (n.getExtends() != null) {
            print(" extends ");
            n.getExtends().accept(this, arg);
        }
        if (n.getSuper() != null) {
            print(" super ");
            n.getSuper().accept(this, arg);
        }
    }
}
