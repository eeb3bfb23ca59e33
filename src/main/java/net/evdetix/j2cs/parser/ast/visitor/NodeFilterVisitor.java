/*
 * Collects the AST nodes that a NodeFilter accepts while a tree is walked. Each visit override
 * first calls check, which asks the filter about the node and appends it to the shared nodes list
 * if accepted. It then calls the matching visit of VoidVisitorAdapter, so the walk goes on exactly
 * as the adapter defines it. A caller builds the visitor with a filter, drives it over a tree and
 * reads the matches from getNodes afterwards. Because check runs before super.visit, a node is
 * recorded before anything reached from it.
 */
package net.evdetix.j2cs.parser.ast.visitor;

import java.util.ArrayList;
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
 * Every override below repeats the same two steps, check and then super.visit, so supporting
 * another node type means adding that pair. A node type without an override here is never offered
 * to the filter by this class, although the adapter may still walk through it to reach other
 * nodes.
 */
public class NodeFilterVisitor extends VoidVisitorAdapter<Object> {

    /**
     * Decides membership. It is set once in the constructor and consulted for each visited node,
     * so it must not be null, or the first check throws a NullPointerException.
     */
    private NodeFilter filter;
    /**
     * Matches, kept in the order they were reached. The list is never cleared, so reusing one
     * visitor for a second walk appends to the first walk's results.
     */
    private List<Node> nodes = new ArrayList<Node>();

    /**
     * The filter is stored as given, with no null test, and the result list starts empty.
     */
    public NodeFilterVisitor(NodeFilter filter) {
        this.filter = filter;
    }

    /**
     * Single place where the filter is applied, shared by every visit override. It only reads the
     * node and never stops the walk, so a rejected node's descendants are still checked.
     */
    private void check(Node n) {
        // Any exception thrown by the filter propagates out of check and aborts the traversal,
        // leaving nodes holding only the matches found up to that point.
        if (filter.accept(n)) {
            // There is no duplicate test, so a node reached twice in one walk, or in two walks
            // with the same visitor, is stored twice.
            nodes.add(n);
        }
    }

    /**
     * All overrides follow this pattern: record first, then delegate. When the adapter descends
     * into children, an accepted parent therefore sits earlier in the list than its accepted
     * descendants. For example, take a method whose body holds one return statement and a filter
     * that accepts only MethodDeclaration and ReturnStmt. The MethodDeclaration lands at index 0
     * and the ReturnStmt at index 1.
     */
    public void visit(AnnotationDeclaration n, Object arg) {
        check(n); 
        // Delegating keeps the adapter's traversal. Without this call the walk would stop at this
        // node, and everything below it would be hidden from the filter.
        super.visit(n, arg);
    }

    public void visit(AnnotationMemberDeclaration n, Object arg) {
        check(n); 
        // The arg value is read neither here nor in check; it passes to super.visit unchanged.
        super.visit(n, arg);
    }

    public void visit(ArrayAccessExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ArrayCreationExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ArrayInitializerExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(AssertStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(AssignExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(BinaryExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    /**
     * Comment nodes go through the same check, so a filter that accepts any Node also collects
     * comments whenever the adapter visits them.
     */
    public void visit(BlockComment n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(BlockStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(BooleanLiteralExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(BreakStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(CastExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(CatchClause n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(CharLiteralExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ClassExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ClassOrInterfaceDeclaration n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ClassOrInterfaceType n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    /**
     * When a walk starts at a CompilationUnit, a filter that accepts it puts it at index 0, since
     * it is checked before anything reached from it.
     */
    public void visit(CompilationUnit n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ConditionalExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ConstructorDeclaration n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ContinueStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(DoStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(DoubleLiteralExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(EmptyMemberDeclaration n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(EmptyStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(EmptyTypeDeclaration n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(EnclosedExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(EnumConstantDeclaration n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(EnumDeclaration n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ExplicitConstructorInvocationStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ExpressionStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(FieldAccessExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(FieldDeclaration n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ForeachStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ForStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(IfStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ImportDeclaration n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(InitializerDeclaration n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(InstanceOfExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(IntegerLiteralExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(IntegerLiteralMinValueExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(JavadocComment n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(LabeledStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(LineComment n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(LongLiteralExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(LongLiteralMinValueExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(MarkerAnnotationExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(MemberValuePair n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(MethodCallExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(MethodDeclaration n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(NameExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(NormalAnnotationExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(NullLiteralExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ObjectCreationExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(PackageDeclaration n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(Parameter n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(PrimitiveType n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(QualifiedNameExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ReferenceType n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ReturnStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(SingleMemberAnnotationExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(StringLiteralExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(SuperExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(SwitchEntryStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(SwitchStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(SynchronizedStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ThisExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(ThrowStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(TryStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(TypeDeclarationStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(TypeParameter n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(UnaryExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(VariableDeclarationExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(VariableDeclarator n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(VariableDeclaratorId n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(VoidType n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(WhileStmt n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    public void visit(WildcardType n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    /**
     * This override sits outside the alphabetical order of the others but behaves the same way.
     */
    public void visit(ImplicitVarArgArrayCreationExpr n, Object arg) {
        check(n); 
        super.visit(n, arg);
    }

    /**
     * Returns the live list itself, not a copy. The caller sees any later additions, and any
     * change the caller makes alters what the visitor holds. Call it after the walk finishes to
     * get the complete result. The list is empty, never null, when nothing was accepted.
     */
    public List<Node> getNodes() {
        return nodes;
    }

}
