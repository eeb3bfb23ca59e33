/*
 * Declares a visitor over the parser's syntax tree that returns a value: one visit overload per
 * concrete node type, each taking the node and a caller-chosen argument of type A and returning an
 * R. The overload set matches VoidVisitor one for one, so a node type added to one interface
 * normally needs a matching method in the other. Java picks an overload at compile time from the
 * static type of the node expression. A node held only as a supertype such as Node or Expression
 * therefore has no matching visit here and must reach the right overload some other way, as
 * VoidVisitorAdapter does for VoidVisitor by calling accept on each child. None of the methods has
 * a body, so an implementing class must define every one of them.
 */
package net.evdetix.j2cs.parser.ast.visitor;

import net.evdetix.j2cs.parser.ast.BlockComment;
import net.evdetix.j2cs.parser.ast.CompilationUnit;
import net.evdetix.j2cs.parser.ast.ImportDeclaration;
import net.evdetix.j2cs.parser.ast.LineComment;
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
 * Visitor with a result: one visit per concrete node type.
 */
public interface GenericVisitor<R, A> {

    /**
     * The overloads are sorted by node type name, and VoidVisitor uses the same order, which makes
     * the two lists easy to compare when a node type is added or removed.
     */
    R visit(AnnotationDeclaration n, A arg);

    R visit(AnnotationMemberDeclaration n, A arg);

    R visit(ArrayAccessExpr n, A arg);

    R visit(ArrayCreationExpr n, A arg);

    R visit(ArrayInitializerExpr n, A arg);

    R visit(AssertStmt n, A arg);

    R visit(AssignExpr n, A arg);

    R visit(BinaryExpr n, A arg);

    /**
     * Comment nodes have their own visits, so an implementation must return some R for a block
     * comment even when it ignores comments; when R is Void, the only value it can return is null.
     */
    R visit(BlockComment n, A arg);

    R visit(BlockStmt n, A arg);

    R visit(BooleanLiteralExpr n, A arg);

    R visit(BreakStmt n, A arg);

    R visit(CastExpr n, A arg);

    R visit(CatchClause n, A arg);

    R visit(CharLiteralExpr n, A arg);

    R visit(ClassExpr n, A arg);

    R visit(ClassOrInterfaceDeclaration n, A arg);

    R visit(ClassOrInterfaceType n, A arg);

    /**
     * Returns one R for the whole unit, and nothing shown here merges the results of its children,
     * so an implementation that recurses into package, imports and types has to combine their
     * results itself.
     */
    R visit(CompilationUnit n, A arg);

    R visit(ConditionalExpr n, A arg);

    R visit(ConstructorDeclaration n, A arg);

    R visit(ContinueStmt n, A arg);

    R visit(DoStmt n, A arg);

    R visit(DoubleLiteralExpr n, A arg);

    R visit(EmptyMemberDeclaration n, A arg);

    /**
     * Empty statements, empty members and empty type declarations each get a visit too, so every
     * implementation must decide what R to return for them, for example a neutral value.
     */
    R visit(EmptyStmt n, A arg);

    R visit(EmptyTypeDeclaration n, A arg);

    R visit(EnclosedExpr n, A arg);

    R visit(EnumConstantDeclaration n, A arg);

    R visit(EnumDeclaration n, A arg);

    R visit(ExplicitConstructorInvocationStmt n, A arg);

    R visit(ExpressionStmt n, A arg);

    R visit(FieldAccessExpr n, A arg);

    R visit(FieldDeclaration n, A arg);

    R visit(ForStmt n, A arg);

    R visit(ForeachStmt n, A arg);

    R visit(IfStmt n, A arg);

    /**
     * This overload is separate from the ArrayCreationExpr one, so logic meant to cover both kinds
     * of array creation has to be written for each.
     */
    R visit(ImplicitVarArgArrayCreationExpr n, A arg);

    R visit(ImportDeclaration n, A arg);

    R visit(InitializerDeclaration n, A arg);

    R visit(InstanceOfExpr n, A arg);

    R visit(IntegerLiteralExpr n, A arg);

    /**
     * This has its own overload apart from IntegerLiteralExpr, so an implementation that handles
     * integer literals needs both methods; the same holds for the two long-literal overloads
     * below.
     */
    R visit(IntegerLiteralMinValueExpr n, A arg);

    R visit(JavadocComment n, A arg);

    R visit(LabeledStmt n, A arg);

    R visit(LineComment n, A arg);

    R visit(LongLiteralExpr n, A arg);

    R visit(LongLiteralMinValueExpr n, A arg);

    R visit(MarkerAnnotationExpr n, A arg);

    R visit(MemberValuePair n, A arg);

    R visit(MethodCallExpr n, A arg);

    R visit(MethodDeclaration n, A arg);

    R visit(NameExpr n, A arg);

    R visit(NormalAnnotationExpr n, A arg);

    R visit(NullLiteralExpr n, A arg);

    R visit(ObjectCreationExpr n, A arg);

    R visit(PackageDeclaration n, A arg);

    R visit(Parameter n, A arg);

    R visit(PrimitiveType n, A arg);

    /**
     * This overload is separate from the NameExpr one, so a visit written for plain names is not
     * chosen for a node whose static type is QualifiedNameExpr.
     */
    R visit(QualifiedNameExpr n, A arg);

    R visit(ReferenceType n, A arg);

    R visit(ReturnStmt n, A arg);

    R visit(SingleMemberAnnotationExpr n, A arg);

    R visit(StringLiteralExpr n, A arg);

    R visit(SuperExpr n, A arg);

    /**
     * Switch entries are visited apart from the enclosing switch, so each case produces its own R,
     * and any combining of those results belongs in the SwitchStmt visit.
     */
    R visit(SwitchEntryStmt n, A arg);

    R visit(SwitchStmt n, A arg);

    R visit(SynchronizedStmt n, A arg);

    R visit(ThisExpr n, A arg);

    R visit(ThrowStmt n, A arg);

    R visit(TryStmt n, A arg);

    R visit(TypeDeclarationStmt n, A arg);

    R visit(TypeParameter n, A arg);

    R visit(UnaryExpr n, A arg);

    R visit(VariableDeclarationExpr n, A arg);

    R visit(VariableDeclarator n, A arg);

    R visit(VariableDeclaratorId n, A arg);

    R visit(VoidType n, A arg);

    R visit(WhileStmt n, A arg);

    /**
     * Wildcard types get a visit of their own; in VoidVisitorAdapter that visit reaches the
     * extends bound before the super bound.
     */
    R visit(WildcardType n, A arg);
}
