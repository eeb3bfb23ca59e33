/*
 * Decides whether two syntax trees have the same shape and content by walking both in parallel.
 * The static equals entry point settles identity, null and class mismatches. It then dispatches
 * through accept to the visit method for the first node's class, passing the second node as the
 * argument. Each visit method casts that argument to its own type and compares scalar fields with
 * != or valueEquals. It recurses into child nodes through equals and into child lists through
 * listEquals, and returns FALSE at the first difference. The single shared instance has no fields,
 * so nothing is kept between comparisons.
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
import net.evdetix.j2cs.parser.ast.body.Parameter;
import net.evdetix.j2cs.parser.ast.body.VariableDeclarator;
import net.evdetix.j2cs.parser.ast.body.VariableDeclaratorId;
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
import net.evdetix.j2cs.parser.ast.type.VoidType;
import net.evdetix.j2cs.parser.ast.type.WildcardType;

/**
 * Structural equality of two trees: node classes, values and children; not positions, comments,
 * javadoc or converter state. A null list equals an empty one except where null has a meaning.
 */
public class EqualsVisitor implements GenericVisitor<Boolean, Node> {

    /**
     * The only instance ever passed to accept; because it holds no state, nested comparisons
     * started from inside a visit method reuse it.
     */
    private static final EqualsVisitor SINGLETON = new EqualsVisitor();

    /**
     * Private so callers must go through the static equals, which performs the class check that
     * the cast in each visit method relies on.
     */
    private EqualsVisitor() {
    }

    /**
     * Returns true for the same reference or two nulls, and false when only one side is null or
     * the runtime classes differ. Otherwise it returns the result of the visit method matching the
     * first node's class. The exact getClass comparison means an instance of a subclass never
     * equals an instance of its parent class, even with identical fields. Each visit method
     * returns Boolean.TRUE or Boolean.FALSE, so the final unboxing never meets null. Recursion
     * depth grows with the depth of the trees.
     */
    public static boolean equals(Node n1, Node n2) {
        // The identity shortcut also skips the whole walk when both trees share the same subtree
        // object.
        if (n1 == n2) {
            return true;
        }
        if (n1 == null || n2 == null) {
            return false;
        }
        // This check has to come before accept, because each visit method casts the second node to
        // the first node's type and would otherwise throw ClassCastException. For example, a
        // parenthesised EnclosedExpr compared with the bare NameExpr inside it stops here with
        // false.
        if (n1.getClass() != n2.getClass()) {
            return false;
        }
        return n1.accept(SINGLETON, n2).booleanValue();
    }

    /**
     * Compares two child lists element by element in order, each pair through equals, so [a, b]
     * against [b, a] is false. With strict false, null against [] gives true and null against [x]
     * gives false. With strict true, a null list matches only another null list. Callers use
     * strict mode for lists where null and empty must stay apart.
     */
    private static boolean listEquals(List<? extends Node> l1, List<? extends Node> l2, boolean strict) {
        // Identity also covers both lists being null, so even strict mode treats null against null
        // as equal.
        if (l1 == l2) {
            return true;
        }
        if (l1 == null || l2 == null) {
            if (strict) {
                return false;
            }
            // Exactly one side is null at this point, so the list that is not null decides the
            // result by whether it is empty.
            return (l1 == null ? l2 : l1).isEmpty();
        }
        // A length mismatch is rejected before any element is visited, so lists of different sizes
        // cost no recursion.
        if (l1.size() != l2.size()) {
            return false;
        }
        for (int i = 0; i < l1.size(); i++) {
            if (!equals(l1.get(i), l2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null-safe comparison for fields that are not nodes, such as names, operators and literal
     * values. It delegates to the field type's own equals. Two nulls are equal, and one null
     * against a value is not.
     */
    private static boolean valueEquals(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    /**
     * Like the other declaration visitors, this checks modifiers first and returns at the first
     * mismatch, so members after a difference are never visited.
     */
    public Boolean visit(AnnotationDeclaration n1, Node arg) {
        AnnotationDeclaration n2 = (AnnotationDeclaration) arg;
        // Modifiers are compared with != rather than valueEquals, so they must be equal by ==.
        if (n1.getModifiers() != n2.getModifiers()) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getAnnotations(), n2.getAnnotations(), false)) {
            return Boolean.FALSE;
        }
        if (!valueEquals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getMembers(), n2.getMembers(), false)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(AnnotationMemberDeclaration n1, Node arg) {
        AnnotationMemberDeclaration n2 = (AnnotationMemberDeclaration) arg;
        if (n1.getModifiers() != n2.getModifiers()) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getAnnotations(), n2.getAnnotations(), false)) {
            return Boolean.FALSE;
        }
        // Type and default value go through equals, so a member whose default is null matches only
        // another member whose default is null.
        if (!equals(n1.getType(), n2.getType())) {
            return Boolean.FALSE;
        }
        if (!valueEquals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getDefaultValue(), n2.getDefaultValue())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(ArrayAccessExpr n1, Node arg) {
        ArrayAccessExpr n2 = (ArrayAccessExpr) arg;
        if (!equals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getIndex(), n2.getIndex())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Array creations must agree on element type, array count, initializer and dimension
     * expressions.
     */
    public Boolean visit(ArrayCreationExpr n1, Node arg) {
        ArrayCreationExpr n2 = (ArrayCreationExpr) arg;
        if (!equals(n1.getType(), n2.getType())) {
            return Boolean.FALSE;
        }
        if (n1.getArrayCount() != n2.getArrayCount()) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getInitializer(), n2.getInitializer())) {
            return Boolean.FALSE;
        }
        // Dimensions use strict mode, so a null dimension list differs from an empty one, unlike
        // most lists in this class.
        if (!listEquals(n1.getDimensions(), n2.getDimensions(), true)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * The values use non-strict mode, so an initializer with a null values list matches one with
     * an empty list.
     */
    public Boolean visit(ArrayInitializerExpr n1, Node arg) {
        ArrayInitializerExpr n2 = (ArrayInitializerExpr) arg;
        if (!listEquals(n1.getValues(), n2.getValues(), false)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(AssertStmt n1, Node arg) {
        AssertStmt n2 = (AssertStmt) arg;
        if (!equals(n1.getCheck(), n2.getCheck())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getMsg(), n2.getMsg())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Target, value and operator must all match. Because the operator is checked last, x = 1
     * against x += 1 recurses into both sides before the operators differ.
     */
    public Boolean visit(AssignExpr n1, Node arg) {
        AssignExpr n2 = (AssignExpr) arg;
        if (!equals(n1.getTarget(), n2.getTarget())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getValue(), n2.getValue())) {
            return Boolean.FALSE;
        }
        if (!valueEquals(n1.getOperator(), n2.getOperator())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Operands are compared position by position, so a + b against b + a is false even for an
     * operator whose result would not change.
     */
    public Boolean visit(BinaryExpr n1, Node arg) {
        BinaryExpr n2 = (BinaryExpr) arg;
        if (!equals(n1.getLeft(), n2.getLeft())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getRight(), n2.getRight())) {
            return Boolean.FALSE;
        }
        if (!valueEquals(n1.getOperator(), n2.getOperator())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * When two comment nodes are compared directly, they match on their content alone.
     */
    public Boolean visit(BlockComment n1, Node arg) {
        BlockComment n2 = (BlockComment) arg;
        if (!valueEquals(n1.getContent(), n2.getContent())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(BlockStmt n1, Node arg) {
        BlockStmt n2 = (BlockStmt) arg;
        if (!listEquals(n1.getStmts(), n2.getStmts(), false)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(BooleanLiteralExpr n1, Node arg) {
        BooleanLiteralExpr n2 = (BooleanLiteralExpr) arg;
        // The value is compared with !=, so a true literal against a false literal returns FALSE.
        if (n1.getValue() != n2.getValue()) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(BreakStmt n1, Node arg) {
        BreakStmt n2 = (BreakStmt) arg;
        // A null id matches only another null id, through valueEquals.
        if (!valueEquals(n1.getId(), n2.getId())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(CastExpr n1, Node arg) {
        CastExpr n2 = (CastExpr) arg;
        if (!equals(n1.getType(), n2.getType())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getExpr(), n2.getExpr())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Both the exception parameter and the block go through equals, so null on both sides counts
     * as equal.
     */
    public Boolean visit(CatchClause n1, Node arg) {
        CatchClause n2 = (CatchClause) arg;
        if (!equals(n1.getExcept(), n2.getExcept())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getCatchBlock(), n2.getCatchBlock())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(CharLiteralExpr n1, Node arg) {
        CharLiteralExpr n2 = (CharLiteralExpr) arg;
        if (!valueEquals(n1.getValue(), n2.getValue())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(ClassExpr n1, Node arg) {
        ClassExpr n2 = (ClassExpr) arg;
        if (!equals(n1.getType(), n2.getType())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * This is the largest declaration check, covering modifiers, annotations, name, members,
     * interface flag, type parameters, extends and implements. All these lists use non-strict
     * mode, so a null implements list matches an empty one.
     */
    public Boolean visit(ClassOrInterfaceDeclaration n1, Node arg) {
        ClassOrInterfaceDeclaration n2 = (ClassOrInterfaceDeclaration) arg;
        if (n1.getModifiers() != n2.getModifiers()) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getAnnotations(), n2.getAnnotations(), false)) {
            return Boolean.FALSE;
        }
        if (!valueEquals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getMembers(), n2.getMembers(), false)) {
            return Boolean.FALSE;
        }
        if (n1.isInterface() != n2.isInterface()) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getTypeParameters(), n2.getTypeParameters(), false)) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getExtends(), n2.getExtends(), false)) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getImplements(), n2.getImplements(), false)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * The scope is compared recursively, so for a.b.C the chain of scopes must match link by link.
     * A null scope matches only a null scope.
     */
    public Boolean visit(ClassOrInterfaceType n1, Node arg) {
        ClassOrInterfaceType n2 = (ClassOrInterfaceType) arg;
        if (!equals(n1.getScope(), n2.getScope())) {
            return Boolean.FALSE;
        }
        if (!valueEquals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getTypeArgs(), n2.getTypeArgs(), false)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * A null package on both sides compares equal through equals. Imports and types are ordered
     * lists, so two units whose imports are the same but reordered are unequal.
     */
    public Boolean visit(CompilationUnit n1, Node arg) {
        CompilationUnit n2 = (CompilationUnit) arg;
        if (!equals(n1.getPackage(), n2.getPackage())) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getImports(), n2.getImports(), false)) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getTypes(), n2.getTypes(), false)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * All three parts go through equals in order, and the first mismatch ends the check.
     */
    public Boolean visit(ConditionalExpr n1, Node arg) {
        ConditionalExpr n2 = (ConditionalExpr) arg;
        if (!equals(n1.getCondition(), n2.getCondition())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getThenExpr(), n2.getThenExpr())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getElseExpr(), n2.getElseExpr())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Parameters and throws are compared in declaration order, so swapping two parameters gives
     * false even with identical types and names.
     */
    public Boolean visit(ConstructorDeclaration n1, Node arg) {
        ConstructorDeclaration n2 = (ConstructorDeclaration) arg;
        if (n1.getModifiers() != n2.getModifiers()) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getAnnotations(), n2.getAnnotations(), false)) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getTypeParameters(), n2.getTypeParameters(), false)) {
            return Boolean.FALSE;
        }
        if (!valueEquals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getParameters(), n2.getParameters(), false)) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getThrows(), n2.getThrows(), false)) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getBlock(), n2.getBlock())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(ContinueStmt n1, Node arg) {
        ContinueStmt n2 = (ContinueStmt) arg;
        if (!valueEquals(n1.getId(), n2.getId())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * The body is compared before the condition, and a mismatch in either returns FALSE.
     */
    public Boolean visit(DoStmt n1, Node arg) {
        DoStmt n2 = (DoStmt) arg;
        if (!equals(n1.getBody(), n2.getBody())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getCondition(), n2.getCondition())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(DoubleLiteralExpr n1, Node arg) {
        DoubleLiteralExpr n2 = (DoubleLiteralExpr) arg;
        if (!valueEquals(n1.getValue(), n2.getValue())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * No fields are read. Reaching this method through equals already means both classes matched,
     * so any two instances are equal. A direct call with another node type still throws at the
     * cast.
     */
    public Boolean visit(EmptyMemberDeclaration n1, Node arg) {
        EmptyMemberDeclaration n2 = (EmptyMemberDeclaration) arg;
        return Boolean.TRUE;
    }

    /**
     * As with the empty member, the class match in equals is the whole test.
     */
    public Boolean visit(EmptyStmt n1, Node arg) {
        EmptyStmt n2 = (EmptyStmt) arg;
        return Boolean.TRUE;
    }

    /**
     * Although the declaration is empty, modifiers, annotations, name and members are still
     * compared like the other type declarations.
     */
    public Boolean visit(EmptyTypeDeclaration n1, Node arg) {
        EmptyTypeDeclaration n2 = (EmptyTypeDeclaration) arg;
        if (n1.getModifiers() != n2.getModifiers()) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getAnnotations(), n2.getAnnotations(), false)) {
            return Boolean.FALSE;
        }
        if (!valueEquals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getMembers(), n2.getMembers(), false)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Parentheses are a node of their own, so (a) equals (a) through the inner expression but
     * never equals a.
     */
    public Boolean visit(EnclosedExpr n1, Node arg) {
        EnclosedExpr n2 = (EnclosedExpr) arg;
        if (!equals(n1.getInner(), n2.getInner())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(EnumConstantDeclaration n1, Node arg) {
        EnumConstantDeclaration n2 = (EnumConstantDeclaration) arg;
        if (!listEquals(n1.getAnnotations(), n2.getAnnotations(), false)) {
            return Boolean.FALSE;
        }
        if (!valueEquals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getArgs(), n2.getArgs(), false)) {
            return Boolean.FALSE;
        }
        // The class body uses strict mode, so a constant with a null body differs from one with an
        // empty body. A null args list still matches an empty one.
        if (!listEquals(n1.getClassBody(), n2.getClassBody(), true)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Members, implements and entries are three separate ordered lists, and reordering any of them
     * makes the enums unequal.
     */
    public Boolean visit(EnumDeclaration n1, Node arg) {
        EnumDeclaration n2 = (EnumDeclaration) arg;
        if (n1.getModifiers() != n2.getModifiers()) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getAnnotations(), n2.getAnnotations(), false)) {
            return Boolean.FALSE;
        }
        if (!valueEquals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getMembers(), n2.getMembers(), false)) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getImplements(), n2.getImplements(), false)) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getEntries(), n2.getEntries(), false)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(ExplicitConstructorInvocationStmt n1, Node arg) {
        ExplicitConstructorInvocationStmt n2 = (ExplicitConstructorInvocationStmt) arg;
        if (!listEquals(n1.getTypeArgs(), n2.getTypeArgs(), false)) {
            return Boolean.FALSE;
        }
        // The isThis flag must match as well as the expression and arguments, so two invocations
        // with identical arguments still differ when the flag differs.
        if (n1.isThis() != n2.isThis()) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getExpr(), n2.getExpr())) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getArgs(), n2.getArgs(), false)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(ExpressionStmt n1, Node arg) {
        ExpressionStmt n2 = (ExpressionStmt) arg;
        if (!equals(n1.getExpression(), n2.getExpression())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * The scope is compared recursively first, then the type arguments, then the field name
     * through valueEquals.
     */
    public Boolean visit(FieldAccessExpr n1, Node arg) {
        FieldAccessExpr n2 = (FieldAccessExpr) arg;
        if (!equals(n1.getScope(), n2.getScope())) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getTypeArgs(), n2.getTypeArgs(), false)) {
            return Boolean.FALSE;
        }
        if (!valueEquals(n1.getField(), n2.getField())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(FieldDeclaration n1, Node arg) {
        FieldDeclaration n2 = (FieldDeclaration) arg;
        if (n1.getModifiers() != n2.getModifiers()) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getAnnotations(), n2.getAnnotations(), false)) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getType(), n2.getType())) {
            return Boolean.FALSE;
        }
        // Each declarator is compared in order through the VariableDeclarator visit, so a
        // declaration of a then b differs from one of b then a.
        if (!listEquals(n1.getVariables(), n2.getVariables(), false)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Init and update use non-strict mode, so a null list matches an empty one. A null compare
     * expression matches only another null.
     */
    public Boolean visit(ForStmt n1, Node arg) {
        ForStmt n2 = (ForStmt) arg;
        if (!listEquals(n1.getInit(), n2.getInit(), false)) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getCompare(), n2.getCompare())) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getUpdate(), n2.getUpdate(), false)) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getBody(), n2.getBody())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(ForeachStmt n1, Node arg) {
        ForeachStmt n2 = (ForeachStmt) arg;
        if (!equals(n1.getVariable(), n2.getVariable())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getIterable(), n2.getIterable())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getBody(), n2.getBody())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(IfStmt n1, Node arg) {
        IfStmt n2 = (IfStmt) arg;
        if (!equals(n1.getCondition(), n2.getCondition())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getThenStmt(), n2.getThenStmt())) {
            return Boolean.FALSE;
        }
        // A null else statement matches only another null, so an if with an else never equals one
        // without.
        if (!equals(n1.getElseStmt(), n2.getElseStmt())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(ImplicitVarArgArrayCreationExpr n1, Node arg) {
        ImplicitVarArgArrayCreationExpr n2 = (ImplicitVarArgArrayCreationExpr) arg;
        // The type goes through valueEquals rather than equals, so it is judged by its own equals
        // method instead of by this visitor. The initializer is still compared structurally.
        if (!valueEquals(n1.getType(), n2.getType())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getInitializer(), n2.getInitializer())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(ImportDeclaration n1, Node arg) {
        ImportDeclaration n2 = (ImportDeclaration) arg;
        if (!equals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        // The static and asterisk flags must match as well as the name, so the same name imported
        // in two different forms is unequal.
        if (n1.isStatic() != n2.isStatic()) {
            return Boolean.FALSE;
        }
        if (n1.isAsterisk() != n2.isAsterisk()) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(InitializerDeclaration n1, Node arg) {
        InitializerDeclaration n2 = (InitializerDeclaration) arg;
        // The static flag is checked before the block, so a static and an instance initializer
        // with the same body differ without visiting the block.
        if (n1.isStatic() != n2.isStatic()) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getBlock(), n2.getBlock())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(InstanceOfExpr n1, Node arg) {
        InstanceOfExpr n2 = (InstanceOfExpr) arg;
        if (!equals(n1.getExpr(), n2.getExpr())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getType(), n2.getType())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(IntegerLiteralExpr n1, Node arg) {
        IntegerLiteralExpr n2 = (IntegerLiteralExpr) arg;
        // The literal is compared through valueEquals on whatever getValue returns, with no
        // numeric normalisation here.
        if (!valueEquals(n1.getValue(), n2.getValue())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(IntegerLiteralMinValueExpr n1, Node arg) {
        IntegerLiteralMinValueExpr n2 = (IntegerLiteralMinValueExpr) arg;
        // Because equals matches exact classes, a min-value literal is never paired with an
        // ordinary literal of the same kind. Two min-value literals then compare their values.
        if (!valueEquals(n1.getValue(), n2.getValue())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(JavadocComment n1, Node arg) {
        JavadocComment n2 = (JavadocComment) arg;
        if (!valueEquals(n1.getContent(), n2.getContent())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(LabeledStmt n1, Node arg) {
        LabeledStmt n2 = (LabeledStmt) arg;
        // The label is a plain value compared with valueEquals, while the labelled statement is
        // compared as a subtree.
        if (!valueEquals(n1.getLabel(), n2.getLabel())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getStmt(), n2.getStmt())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(LineComment n1, Node arg) {
        LineComment n2 = (LineComment) arg;
        if (!valueEquals(n1.getContent(), n2.getContent())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(LongLiteralExpr n1, Node arg) {
        LongLiteralExpr n2 = (LongLiteralExpr) arg;
        if (!valueEquals(n1.getValue(), n2.getValue())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(LongLiteralMinValueExpr n1, Node arg) {
        LongLiteralMinValueExpr n2 = (LongLiteralMinValueExpr) arg;
        if (!valueEquals(n1.getValue(), n2.getValue())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(MarkerAnnotationExpr n1, Node arg) {
        MarkerAnnotationExpr n2 = (MarkerAnnotationExpr) arg;
        if (!equals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(MemberValuePair n1, Node arg) {
        MemberValuePair n2 = (MemberValuePair) arg;
        // The member name is a plain value, and the value expression is compared structurally.
        if (!valueEquals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getValue(), n2.getValue())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(MethodCallExpr n1, Node arg) {
        MethodCallExpr n2 = (MethodCallExpr) arg;
        // A null scope matches only another null scope. Arguments are compared in order, so f(a,
        // b) against f(b, a) is false.
        if (!equals(n1.getScope(), n2.getScope())) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getTypeArgs(), n2.getTypeArgs(), false)) {
            return Boolean.FALSE;
        }
        if (!valueEquals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getArgs(), n2.getArgs(), false)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(MethodDeclaration n1, Node arg) {
        MethodDeclaration n2 = (MethodDeclaration) arg;
        if (n1.getModifiers() != n2.getModifiers()) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getAnnotations(), n2.getAnnotations(), false)) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getTypeParameters(), n2.getTypeParameters(), false)) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getType(), n2.getType())) {
            return Boolean.FALSE;
        }
        if (!valueEquals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getParameters(), n2.getParameters(), false)) {
            return Boolean.FALSE;
        }
        // The array count is compared with != like the modifiers, and the body goes through
        // equals, so a null body matches only another null body.
        if (n1.getArrayCount() != n2.getArrayCount()) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getThrows(), n2.getThrows(), false)) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getBody(), n2.getBody())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(NameExpr n1, Node arg) {
        NameExpr n2 = (NameExpr) arg;
        if (!valueEquals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(NormalAnnotationExpr n1, Node arg) {
        NormalAnnotationExpr n2 = (NormalAnnotationExpr) arg;
        if (!equals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        // Pairs are compared by position, so @A(x=1, y=2) against @A(y=2, x=1) is false even
        // though both assign the same values.
        if (!listEquals(n1.getPairs(), n2.getPairs(), false)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(NullLiteralExpr n1, Node arg) {
        NullLiteralExpr n2 = (NullLiteralExpr) arg;
        return Boolean.TRUE;
    }

    public Boolean visit(ObjectCreationExpr n1, Node arg) {
        ObjectCreationExpr n2 = (ObjectCreationExpr) arg;
        if (!equals(n1.getScope(), n2.getScope())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getType(), n2.getType())) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getTypeArgs(), n2.getTypeArgs(), false)) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getArgs(), n2.getArgs(), false)) {
            return Boolean.FALSE;
        }
        // The anonymous class body uses strict mode, so a creation with a null body differs from
        // one with an empty body. Null and empty argument lists still match.
        if (!listEquals(n1.getAnonymousClassBody(), n2.getAnonymousClassBody(), true)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(PackageDeclaration n1, Node arg) {
        PackageDeclaration n2 = (PackageDeclaration) arg;
        // Annotations are compared before the name; the name is a node and is compared
        // structurally.
        if (!listEquals(n1.getAnnotations(), n2.getAnnotations(), false)) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(Parameter n1, Node arg) {
        Parameter n2 = (Parameter) arg;
        if (n1.getModifiers() != n2.getModifiers()) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getAnnotations(), n2.getAnnotations(), false)) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getType(), n2.getType())) {
            return Boolean.FALSE;
        }
        // The varargs flag must match, so two parameters with the same type and id differ when
        // only one is varargs.
        if (n1.isVarArgs() != n2.isVarArgs()) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getId(), n2.getId())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(PrimitiveType n1, Node arg) {
        PrimitiveType n2 = (PrimitiveType) arg;
        if (!valueEquals(n1.getType(), n2.getType())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * For java.util against java.util, "util" is compared first. Equals then takes the qualifiers,
     * two NameExpr nodes, and compares "java". A qualifier that is a NameExpr on one side and a
     * QualifiedNameExpr on the other fails the class check.
     */
    public Boolean visit(QualifiedNameExpr n1, Node arg) {
        QualifiedNameExpr n2 = (QualifiedNameExpr) arg;
        if (!valueEquals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getQualifier(), n2.getQualifier())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * The same underlying type with different array counts is unequal, because the count is
     * compared with !=.
     */
    public Boolean visit(ReferenceType n1, Node arg) {
        ReferenceType n2 = (ReferenceType) arg;
        if (!equals(n1.getType(), n2.getType())) {
            return Boolean.FALSE;
        }
        if (n1.getArrayCount() != n2.getArrayCount()) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(ReturnStmt n1, Node arg) {
        ReturnStmt n2 = (ReturnStmt) arg;
        // A null expression matches only another null expression.
        if (!equals(n1.getExpr(), n2.getExpr())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(SingleMemberAnnotationExpr n1, Node arg) {
        SingleMemberAnnotationExpr n2 = (SingleMemberAnnotationExpr) arg;
        if (!equals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        // Name and member value are both subtrees, and the member value is compared with the same
        // rules as any expression.
        if (!equals(n1.getMemberValue(), n2.getMemberValue())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(StringLiteralExpr n1, Node arg) {
        StringLiteralExpr n2 = (StringLiteralExpr) arg;
        if (!valueEquals(n1.getValue(), n2.getValue())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(SuperExpr n1, Node arg) {
        SuperExpr n2 = (SuperExpr) arg;
        if (!equals(n1.getClassExpr(), n2.getClassExpr())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(SwitchEntryStmt n1, Node arg) {
        SwitchEntryStmt n2 = (SwitchEntryStmt) arg;
        // The label goes through equals, so a null label matches only null. The statements use
        // non-strict mode, so null and empty match.
        if (!equals(n1.getLabel(), n2.getLabel())) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getStmts(), n2.getStmts(), false)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(SwitchStmt n1, Node arg) {
        SwitchStmt n2 = (SwitchStmt) arg;
        if (!equals(n1.getSelector(), n2.getSelector())) {
            return Boolean.FALSE;
        }
        // Entries are compared in order, so two switches with the same cases in a different order
        // are unequal.
        if (!listEquals(n1.getEntries(), n2.getEntries(), false)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(SynchronizedStmt n1, Node arg) {
        SynchronizedStmt n2 = (SynchronizedStmt) arg;
        if (!equals(n1.getExpr(), n2.getExpr())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getBlock(), n2.getBlock())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(ThisExpr n1, Node arg) {
        ThisExpr n2 = (ThisExpr) arg;
        // The class expression may be null on both sides and still match.
        if (!equals(n1.getClassExpr(), n2.getClassExpr())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(ThrowStmt n1, Node arg) {
        ThrowStmt n2 = (ThrowStmt) arg;
        if (!equals(n1.getExpr(), n2.getExpr())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(TryStmt n1, Node arg) {
        TryStmt n2 = (TryStmt) arg;
        if (!equals(n1.getTryBlock(), n2.getTryBlock())) {
            return Boolean.FALSE;
        }
        // Catch clauses are compared in order. A null finally block matches only another null.
        if (!listEquals(n1.getCatchs(), n2.getCatchs(), false)) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getFinallyBlock(), n2.getFinallyBlock())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(TypeDeclarationStmt n1, Node arg) {
        TypeDeclarationStmt n2 = (TypeDeclarationStmt) arg;
        // The nested declaration is compared with its own visit method after equals confirms both
        // have the same class.
        if (!equals(n1.getTypeDeclaration(), n2.getTypeDeclaration())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(TypeParameter n1, Node arg) {
        TypeParameter n2 = (TypeParameter) arg;
        if (!valueEquals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        // The bounds use non-strict mode, so a parameter with a null bound list matches one with
        // an empty list.
        if (!listEquals(n1.getTypeBound(), n2.getTypeBound(), false)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(UnaryExpr n1, Node arg) {
        UnaryExpr n2 = (UnaryExpr) arg;
        if (!equals(n1.getExpr(), n2.getExpr())) {
            return Boolean.FALSE;
        }
        // The operator is checked after the operand, so two unary expressions on different
        // operands fail before the operator is read.
        if (!valueEquals(n1.getOperator(), n2.getOperator())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Uses the same checks as a field declaration: modifiers, annotations, type and then the
     * declared variables in order.
     */
    public Boolean visit(VariableDeclarationExpr n1, Node arg) {
        VariableDeclarationExpr n2 = (VariableDeclarationExpr) arg;
        if (n1.getModifiers() != n2.getModifiers()) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getAnnotations(), n2.getAnnotations(), false)) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getType(), n2.getType())) {
            return Boolean.FALSE;
        }
        if (!listEquals(n1.getVars(), n2.getVars(), false)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(VariableDeclarator n1, Node arg) {
        VariableDeclarator n2 = (VariableDeclarator) arg;
        if (!equals(n1.getId(), n2.getId())) {
            return Boolean.FALSE;
        }
        // A null initializer matches only another null initializer.
        if (!equals(n1.getInit(), n2.getInit())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(VariableDeclaratorId n1, Node arg) {
        VariableDeclaratorId n2 = (VariableDeclaratorId) arg;
        if (!valueEquals(n1.getName(), n2.getName())) {
            return Boolean.FALSE;
        }
        // Two ids with the same name but different array counts are unequal.
        if (n1.getArrayCount() != n2.getArrayCount()) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean visit(VoidType n1, Node arg) {
        VoidType n2 = (VoidType) arg;
        // No fields are read, and the class match in equals decides the result.
        return Boolean.TRUE;
    }

    public Boolean visit(WhileStmt n1, Node arg) {
        WhileStmt n2 = (WhileStmt) arg;
        if (!equals(n1.getCondition(), n2.getCondition())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getBody(), n2.getBody())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Extends and super are each compared through equals, so a wildcard with only an extends bound
     * never equals one with only a super bound, because one side is null in each comparison.
     */
    public Boolean visit(WildcardType n1, Node arg) {
        WildcardType n2 = (WildcardType) arg;
        if (!equals(n1.getExtends(), n2.getExtends())) {
            return Boolean.FALSE;
        }
        if (!equals(n1.getSuper(), n2.getSuper())) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }
}
