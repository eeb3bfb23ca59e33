/*
 * Implements VoidVisitor as a depth-first walk: each visit calls accept on its children, passing
 * itself and the same argument, so the value given at the root arrives unchanged at every node.
 * Any state a traversal builds lives in that argument or in a subclass. A subclass overrides the
 * visits it cares about and calls super.visit(n, arg) to keep descending; an override that skips
 * that call cuts off the subtree. Outside the two comment helpers, every child list, list element
 * and single child is null-checked, so a missing part is skipped without error. Literals, plain
 * names, primitive and void types, variable ids and comments have empty visits.
 */
package net.evdetix.j2cs.parser.ast.visitor;

import net.evdetix.j2cs.parser.ast.BlockComment;
import net.evdetix.j2cs.parser.ast.Comment;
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
 * Visits every child of a node in source order. The comments the parser attached to a package,
 * import, declaration or statement (getComments, a declaration's javadoc among them) are visited
 * first, in source order; the end comments of a block, type declaration, switch, anonymous class
 * creation, enum constant or compilation unit (getEndComments) last.
 */
public abstract class VoidVisitorAdapter<A> implements VoidVisitor<A> {

    /**
     * Skips a null comment list but does not check the elements, so the list must not hold null
     * entries. Each comment goes through accept like any other node, so a subclass acts on
     * comments by overriding the comment visits, which are empty here.
     */
    private void visitComments(Node n, A arg) {
        if (n.getComments() != null) {
            for (Comment x : n.getComments()) {
                x.accept(this, arg);
            }
        }
    }

    /**
     * Unlike visitComments, this iterates getEndComments without a null check, so it relies on
     * that list being present, and empty when a node has no trailing comments. Because it is
     * always called after the children, a block's trailing comment is seen after the block's last
     * statement.
     */
    private void visitEndComments(Node n, A arg) {
        for (Comment x : n.getEndComments()) {
            x.accept(this, arg);
        }
    }

    public void visit(AnnotationDeclaration n, A arg) {
        visitComments(n, arg);
        if (n.getAnnotations() != null) {
            for (AnnotationExpr x : n.getAnnotations()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getMembers() != null) {
            for (BodyDeclaration x : n.getMembers()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        visitEndComments(n, arg);
    }

    /**
     * Visits the member's type before its default value, matching the source order of int x()
     * default 1; unlike the enclosing annotation declaration, no end-comment pass follows.
     */
    public void visit(AnnotationMemberDeclaration n, A arg) {
        visitComments(n, arg);
        if (n.getAnnotations() != null) {
            for (AnnotationExpr x : n.getAnnotations()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getType() != null) {
            n.getType().accept(this, arg);
        }
        if (n.getDefaultValue() != null) {
            n.getDefaultValue().accept(this, arg);
        }
    }

    /**
     * For a[i + 1], the array expression a is visited first, then the index i + 1 through the
     * BinaryExpr visit.
     */
    public void visit(ArrayAccessExpr n, A arg) {
        if (n.getName() != null) {
            n.getName().accept(this, arg);
        }
        if (n.getIndex() != null) {
            n.getIndex().accept(this, arg);
        }
    }

    /**
     * For new int[n][], the element type int is visited, then each dimension expression present,
     * such as n; an initializer, as in new int[] {1, 2}, comes last.
     */
    public void visit(ArrayCreationExpr n, A arg) {
        if (n.getType() != null) {
            n.getType().accept(this, arg);
        }
        if (n.getDimensions() != null) {
            for (Expression x : n.getDimensions()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getInitializer() != null) {
            n.getInitializer().accept(this, arg);
        }
    }

    /**
     * The values are visited left to right, each through the overload for its own node type.
     */
    public void visit(ArrayInitializerExpr n, A arg) {
        if (n.getValues() != null) {
            for (Expression x : n.getValues()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
    }

    /**
     * For assert x > 0 : msg, the check is visited before the message; when getMsg is null, the
     * visit ends after the check.
     */
    public void visit(AssertStmt n, A arg) {
        visitComments(n, arg);
        if (n.getCheck() != null) {
            n.getCheck().accept(this, arg);
        }
        if (n.getMsg() != null) {
            n.getMsg().accept(this, arg);
        }
    }

    /**
     * The target is visited before the value, even though the value is computed first at run time,
     * because the walk follows source order rather than evaluation order.
     */
    public void visit(AssignExpr n, A arg) {
        if (n.getTarget() != null) {
            n.getTarget().accept(this, arg);
        }
        if (n.getValue() != null) {
            n.getValue().accept(this, arg);
        }
    }

    /**
     * The left operand is visited before the right, so a + b * c visits a and then the whole b * c
     * subtree.
     */
    public void visit(BinaryExpr n, A arg) {
        if (n.getLeft() != null) {
            n.getLeft().accept(this, arg);
        }
        if (n.getRight() != null) {
            n.getRight().accept(this, arg);
        }
    }

    /**
     * Empty: within this class, comments are reached only through visitComments or
     * visitEndComments of the node that holds them.
     */
    public void visit(BlockComment n, A arg) {
    }

    /**
     * Visits attached comments, then each statement in order, then the block's end comments; an
     * empty block {} still runs both comment passes.
     */
    public void visit(BlockStmt n, A arg) {
        visitComments(n, arg);
        if (n.getStmts() != null) {
            for (Statement x : n.getStmts()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        visitEndComments(n, arg);
    }

    /**
     * Literal visits like this one are empty, so a subclass that needs literal values overrides
     * each literal type it cares about.
     */
    public void visit(BooleanLiteralExpr n, A arg) {
    }

    /**
     * Only the attached comments are visited; nothing else in a break statement is passed to
     * accept.
     */
    public void visit(BreakStmt n, A arg) {
        visitComments(n, arg);
    }

    /**
     * For (String) o, the target type String is visited before the operand o, which matches source
     * order.
     */
    public void visit(CastExpr n, A arg) {
        if (n.getType() != null) {
            n.getType().accept(this, arg);
        }
        if (n.getExpr() != null) {
            n.getExpr().accept(this, arg);
        }
    }

    /**
     * Visits getExcept and then the catch block. There is no visitComments call, so comments
     * attached to the clause itself are not visited, although the block's own comments are visited
     * through BlockStmt.
     */
    public void visit(CatchClause n, A arg) {
        if (n.getExcept() != null) {
            n.getExcept().accept(this, arg);
        }
        if (n.getCatchBlock() != null) {
            n.getCatchBlock().accept(this, arg);
        }
    }

    public void visit(CharLiteralExpr n, A arg) {
    }

    /**
     * For String.class, only the type String is visited.
     */
    public void visit(ClassExpr n, A arg) {
        if (n.getType() != null) {
            n.getType().accept(this, arg);
        }
    }

    /**
     * Follows header order: comments, annotations, type parameters, extends list, implements list,
     * then members and end comments. For class A<T> extends B implements C, D, the visits run T,
     * B, C, D before any member.
     */
    public void visit(ClassOrInterfaceDeclaration n, A arg) {
        visitComments(n, arg);
        if (n.getAnnotations() != null) {
            for (AnnotationExpr x : n.getAnnotations()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getTypeParameters() != null) {
            for (TypeParameter x : n.getTypeParameters()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getExtends() != null) {
            for (ClassOrInterfaceType x : n.getExtends()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getImplements() != null) {
            for (ClassOrInterfaceType x : n.getImplements()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getMembers() != null) {
            for (BodyDeclaration x : n.getMembers()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        visitEndComments(n, arg);
    }

    /**
     * The scope is visited before the type arguments; for Map.Entry<K, V>, the scope Map is
     * visited, then K and V.
     */
    public void visit(ClassOrInterfaceType n, A arg) {
        if (n.getScope() != null) {
            n.getScope().accept(this, arg);
        }
        if (n.getTypeArgs() != null) {
            for (Type x : n.getTypeArgs()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
    }

    /**
     * The unit's own attached comments are not visited; the walk goes package, imports, types,
     * then end comments, so anything a subclass records keeps file order.
     */
    public void visit(CompilationUnit n, A arg) {
        if (n.getPackage() != null) {
            n.getPackage().accept(this, arg);
        }
        if (n.getImports() != null) {
            for (ImportDeclaration x : n.getImports()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getTypes() != null) {
            for (TypeDeclaration x : n.getTypes()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        visitEndComments(n, arg);
    }

    /**
     * For c ? x : y, all three parts are visited in source order, and both branches are visited
     * whatever the condition's value would be.
     */
    public void visit(ConditionalExpr n, A arg) {
        if (n.getCondition() != null) {
            n.getCondition().accept(this, arg);
        }
        if (n.getThenExpr() != null) {
            n.getThenExpr().accept(this, arg);
        }
        if (n.getElseExpr() != null) {
            n.getElseExpr().accept(this, arg);
        }
    }

    /**
     * Uses the same sequence as a method declaration but without a return type. There is no
     * end-comment pass here; trailing comments inside the body come from the BlockStmt visit of
     * getBlock.
     */
    public void visit(ConstructorDeclaration n, A arg) {
        visitComments(n, arg);
        if (n.getAnnotations() != null) {
            for (AnnotationExpr x : n.getAnnotations()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getTypeParameters() != null) {
            for (TypeParameter x : n.getTypeParameters()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getParameters() != null) {
            for (Parameter x : n.getParameters()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getThrows() != null) {
            for (NameExpr x : n.getThrows()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getBlock() != null) {
            n.getBlock().accept(this, arg);
        }
    }

    public void visit(ContinueStmt n, A arg) {
        visitComments(n, arg);
    }

    /**
     * The body is visited before the condition, as written in do { ... } while (c); each part is
     * visited once even though the loop body runs at least once.
     */
    public void visit(DoStmt n, A arg) {
        visitComments(n, arg);
        if (n.getBody() != null) {
            n.getBody().accept(this, arg);
        }
        if (n.getCondition() != null) {
            n.getCondition().accept(this, arg);
        }
    }

    public void visit(DoubleLiteralExpr n, A arg) {
    }

    /**
     * Has no children to walk, only attached comments.
     */
    public void visit(EmptyMemberDeclaration n, A arg) {
        visitComments(n, arg);
    }

    public void visit(EmptyStmt n, A arg) {
        visitComments(n, arg);
    }

    /**
     * Walks annotations and members like the other type declarations but, unlike them, runs no
     * end-comment pass.
     */
    public void visit(EmptyTypeDeclaration n, A arg) {
        visitComments(n, arg);
        if (n.getAnnotations() != null) {
            for (AnnotationExpr x : n.getAnnotations()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getMembers() != null) {
            for (BodyDeclaration x : n.getMembers()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
    }

    /**
     * Only the inner expression is visited; for (a + b), that is the a + b BinaryExpr.
     */
    public void visit(EnclosedExpr n, A arg) {
        if (n.getInner() != null) {
            n.getInner().accept(this, arg);
        }
    }

    /**
     * For RED(1) { ... }, the constant's annotations, the argument 1 and the members of its body
     * are visited, then the constant's end comments.
     */
    public void visit(EnumConstantDeclaration n, A arg) {
        visitComments(n, arg);
        if (n.getAnnotations() != null) {
            for (AnnotationExpr x : n.getAnnotations()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getArgs() != null) {
            for (Expression x : n.getArgs()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getClassBody() != null) {
            for (BodyDeclaration x : n.getClassBody()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        visitEndComments(n, arg);
    }

    /**
     * After annotations come the implements types, then every constant, then the remaining
     * members, so constants are always seen before fields and methods of the enum.
     */
    public void visit(EnumDeclaration n, A arg) {
        visitComments(n, arg);
        if (n.getAnnotations() != null) {
            for (AnnotationExpr x : n.getAnnotations()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getImplements() != null) {
            for (ClassOrInterfaceType x : n.getImplements()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getEntries() != null) {
            for (EnumConstantDeclaration x : n.getEntries()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getMembers() != null) {
            for (BodyDeclaration x : n.getMembers()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        visitEndComments(n, arg);
    }

    /**
     * For outer.<T>super(x), the qualifying expression outer is visited, then the type argument T,
     * then the argument x.
     */
    public void visit(ExplicitConstructorInvocationStmt n, A arg) {
        visitComments(n, arg);
        if (n.getExpr() != null) {
            n.getExpr().accept(this, arg);
        }
        if (n.getTypeArgs() != null) {
            for (Type x : n.getTypeArgs()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getArgs() != null) {
            for (Expression x : n.getArgs()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
    }

    /**
     * For x++; the statement's comments are visited, then the single UnaryExpr.
     */
    public void visit(ExpressionStmt n, A arg) {
        visitComments(n, arg);
        if (n.getExpression() != null) {
            n.getExpression().accept(this, arg);
        }
    }

    /**
     * For obj.field, only the scope obj and any type arguments are visited; the field name is not
     * passed to accept.
     */
    public void visit(FieldAccessExpr n, A arg) {
        if (n.getScope() != null) {
            n.getScope().accept(this, arg);
        }
        if (n.getTypeArgs() != null) {
            for (Type x : n.getTypeArgs()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
    }

    /**
     * For int a = 1, b; the shared type int is visited once, then each declarator, a = 1 and b.
     */
    public void visit(FieldDeclaration n, A arg) {
        visitComments(n, arg);
        if (n.getAnnotations() != null) {
            for (AnnotationExpr x : n.getAnnotations()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getType() != null) {
            n.getType().accept(this, arg);
        }
        if (n.getVariables() != null) {
            for (VariableDeclarator x : n.getVariables()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
    }

    /**
     * Follows source order, not run order: for (i = 0; i < n; i++) body visits i = 0, then i < n,
     * then i++, and only then the body, although i++ runs after the body on each pass.
     */
    public void visit(ForStmt n, A arg) {
        visitComments(n, arg);
        if (n.getInit() != null) {
            for (Expression x : n.getInit()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getCompare() != null) {
            n.getCompare().accept(this, arg);
        }
        if (n.getUpdate() != null) {
            for (Expression x : n.getUpdate()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getBody() != null) {
            n.getBody().accept(this, arg);
        }
    }

    /**
     * For for (String s : list), the declaration of s is visited before list, and the body comes
     * last.
     */
    public void visit(ForeachStmt n, A arg) {
        visitComments(n, arg);
        if (n.getVariable() != null) {
            n.getVariable().accept(this, arg);
        }
        if (n.getIterable() != null) {
            n.getIterable().accept(this, arg);
        }
        if (n.getBody() != null) {
            n.getBody().accept(this, arg);
        }
    }

    /**
     * The else part of an else-if is itself an if statement, so this visit recurses once for each
     * further branch of the chain.
     */
    public void visit(IfStmt n, A arg) {
        visitComments(n, arg);
        if (n.getCondition() != null) {
            n.getCondition().accept(this, arg);
        }
        if (n.getThenStmt() != null) {
            n.getThenStmt().accept(this, arg);
        }
        if (n.getElseStmt() != null) {
            n.getElseStmt().accept(this, arg);
        }
    }

    /**
     * Only the initializer is visited; unlike ArrayCreationExpr, no type or dimension children are
     * passed to accept.
     */
    public void visit(ImplicitVarArgArrayCreationExpr n, A arg) {
        if (n.getInitializer() != null) {
            n.getInitializer().accept(this, arg);
        }
    }

    public void visit(ImportDeclaration n, A arg) {
        visitComments(n, arg);
        if (n.getName() != null) {
            n.getName().accept(this, arg);
        }
    }

    public void visit(InitializerDeclaration n, A arg) {
        visitComments(n, arg);
        if (n.getBlock() != null) {
            n.getBlock().accept(this, arg);
        }
    }

    /**
     * The operand is visited before the type, the reverse of CastExpr, because both follow source
     * order: x instanceof T.
     */
    public void visit(InstanceOfExpr n, A arg) {
        if (n.getExpr() != null) {
            n.getExpr().accept(this, arg);
        }
        if (n.getType() != null) {
            n.getType().accept(this, arg);
        }
    }

    public void visit(IntegerLiteralExpr n, A arg) {
    }

    /**
     * Empty like IntegerLiteralExpr, so a subclass that handles integer literals must override
     * this one too, or these nodes pass by unseen.
     */
    public void visit(IntegerLiteralMinValueExpr n, A arg) {
    }

    public void visit(JavadocComment n, A arg) {
    }

    /**
     * Only the labeled statement is visited; the label is not passed to accept.
     */
    public void visit(LabeledStmt n, A arg) {
        visitComments(n, arg);
        if (n.getStmt() != null) {
            n.getStmt().accept(this, arg);
        }
    }

    public void visit(LineComment n, A arg) {
    }

    public void visit(LongLiteralExpr n, A arg) {
    }

    public void visit(LongLiteralMinValueExpr n, A arg) {
    }

    public void visit(MarkerAnnotationExpr n, A arg) {
        if (n.getName() != null) {
            n.getName().accept(this, arg);
        }
    }

    public void visit(MemberValuePair n, A arg) {
        if (n.getValue() != null) {
            n.getValue().accept(this, arg);
        }
    }

    /**
     * For a.<T>m(b, c), the scope a, the type argument T and the arguments b and c are visited in
     * that order; a null scope is skipped.
     */
    public void visit(MethodCallExpr n, A arg) {
        if (n.getScope() != null) {
            n.getScope().accept(this, arg);
        }
        if (n.getTypeArgs() != null) {
            for (Type x : n.getTypeArgs()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getArgs() != null) {
            for (Expression x : n.getArgs()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
    }

    /**
     * The header is visited before the body: comments, annotations, type parameters, return type,
     * parameters, throws, then body. A null getBody is skipped.
     */
    public void visit(MethodDeclaration n, A arg) {
        visitComments(n, arg);
        if (n.getAnnotations() != null) {
            for (AnnotationExpr x : n.getAnnotations()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getTypeParameters() != null) {
            for (TypeParameter x : n.getTypeParameters()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getType() != null) {
            n.getType().accept(this, arg);
        }
        if (n.getParameters() != null) {
            for (Parameter x : n.getParameters()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getThrows() != null) {
            for (NameExpr x : n.getThrows()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getBody() != null) {
            n.getBody().accept(this, arg);
        }
    }

    /**
     * Empty because a simple name has no children, so a subclass that reads identifiers overrides
     * this visit.
     */
    public void visit(NameExpr n, A arg) {
    }

    public void visit(NormalAnnotationExpr n, A arg) {
        if (n.getName() != null) {
            n.getName().accept(this, arg);
        }
        if (n.getPairs() != null) {
            for (MemberValuePair x : n.getPairs()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
    }

    public void visit(NullLiteralExpr n, A arg) {
    }

    /**
     * For outer.new <T>Inner(a) { ... }, the order is scope, type arguments, created type,
     * arguments, then the members of the anonymous body. There is no attached-comment pass, but
     * end comments are visited after the anonymous body.
     */
    public void visit(ObjectCreationExpr n, A arg) {
        if (n.getScope() != null) {
            n.getScope().accept(this, arg);
        }
        if (n.getTypeArgs() != null) {
            for (Type x : n.getTypeArgs()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getType() != null) {
            n.getType().accept(this, arg);
        }
        if (n.getArgs() != null) {
            for (Expression x : n.getArgs()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getAnonymousClassBody() != null) {
            for (BodyDeclaration x : n.getAnonymousClassBody()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        visitEndComments(n, arg);
    }

    /**
     * Visits comments, annotations, then the name; the CompilationUnit visit reaches this first,
     * so these comments precede those of any import.
     */
    public void visit(PackageDeclaration n, A arg) {
        visitComments(n, arg);
        if (n.getAnnotations() != null) {
            for (AnnotationExpr x : n.getAnnotations()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getName() != null) {
            n.getName().accept(this, arg);
        }
    }

    public void visit(Parameter n, A arg) {
        if (n.getAnnotations() != null) {
            for (AnnotationExpr x : n.getAnnotations()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getType() != null) {
            n.getType().accept(this, arg);
        }
        if (n.getId() != null) {
            n.getId().accept(this, arg);
        }
    }

    public void visit(PrimitiveType n, A arg) {
    }

    /**
     * Visits only the qualifier; when the qualifier is itself qualified, this visit repeats for
     * it.
     */
    public void visit(QualifiedNameExpr n, A arg) {
        if (n.getQualifier() != null) {
            n.getQualifier().accept(this, arg);
        }
    }

    /**
     * Only the wrapped type is visited.
     */
    public void visit(ReferenceType n, A arg) {
        if (n.getType() != null) {
            n.getType().accept(this, arg);
        }
    }

    public void visit(ReturnStmt n, A arg) {
        visitComments(n, arg);
        if (n.getExpr() != null) {
            n.getExpr().accept(this, arg);
        }
    }

    public void visit(SingleMemberAnnotationExpr n, A arg) {
        if (n.getName() != null) {
            n.getName().accept(this, arg);
        }
        if (n.getMemberValue() != null) {
            n.getMemberValue().accept(this, arg);
        }
    }

    public void visit(StringLiteralExpr n, A arg) {
    }

    /**
     * When getClassExpr is set, as for a qualified super, that expression is visited; otherwise
     * nothing is.
     */
    public void visit(SuperExpr n, A arg) {
        if (n.getClassExpr() != null) {
            n.getClassExpr().accept(this, arg);
        }
    }

    /**
     * The label is visited before the statements, and a null label is skipped.
     */
    public void visit(SwitchEntryStmt n, A arg) {
        visitComments(n, arg);
        if (n.getLabel() != null) {
            n.getLabel().accept(this, arg);
        }
        if (n.getStmts() != null) {
            for (Statement x : n.getStmts()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
    }

    /**
     * Visits the selector, then each entry, then the end comments after the last entry.
     */
    public void visit(SwitchStmt n, A arg) {
        visitComments(n, arg);
        if (n.getSelector() != null) {
            n.getSelector().accept(this, arg);
        }
        if (n.getEntries() != null) {
            for (SwitchEntryStmt x : n.getEntries()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        visitEndComments(n, arg);
    }

    /**
     * The lock expression is visited before the block, as in synchronized (lock) { ... }.
     */
    public void visit(SynchronizedStmt n, A arg) {
        visitComments(n, arg);
        if (n.getExpr() != null) {
            n.getExpr().accept(this, arg);
        }
        if (n.getBlock() != null) {
            n.getBlock().accept(this, arg);
        }
    }

    /**
     * For a qualified this, getClassExpr is visited; when it is null, nothing is.
     */
    public void visit(ThisExpr n, A arg) {
        if (n.getClassExpr() != null) {
            n.getClassExpr().accept(this, arg);
        }
    }

    public void visit(ThrowStmt n, A arg) {
        visitComments(n, arg);
        if (n.getExpr() != null) {
            n.getExpr().accept(this, arg);
        }
    }

    /**
     * Visits the try block, then each catch clause in order, then the finally block; a null
     * finally block is skipped.
     */
    public void visit(TryStmt n, A arg) {
        visitComments(n, arg);
        if (n.getTryBlock() != null) {
            n.getTryBlock().accept(this, arg);
        }
        if (n.getCatchs() != null) {
            for (CatchClause x : n.getCatchs()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getFinallyBlock() != null) {
            n.getFinallyBlock().accept(this, arg);
        }
    }

    /**
     * After the statement's comments, the wrapped type declaration is passed to accept, and its
     * own visit runs that declaration's comment passes.
     */
    public void visit(TypeDeclarationStmt n, A arg) {
        visitComments(n, arg);
        if (n.getTypeDeclaration() != null) {
            n.getTypeDeclaration().accept(this, arg);
        }
    }

    /**
     * Only the bounds are visited: for T extends A & B, the types A and B; the name T is not
     * passed to accept.
     */
    public void visit(TypeParameter n, A arg) {
        if (n.getTypeBound() != null) {
            for (ClassOrInterfaceType x : n.getTypeBound()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
    }

    /**
     * Only the operand is visited; for -x, that is x.
     */
    public void visit(UnaryExpr n, A arg) {
        if (n.getExpr() != null) {
            n.getExpr().accept(this, arg);
        }
    }

    /**
     * Has the same shape as a field declaration but without comments: annotations, the shared
     * type, then each declarator. So int i = 0, j = 1 visits int once before both declarators.
     */
    public void visit(VariableDeclarationExpr n, A arg) {
        if (n.getAnnotations() != null) {
            for (AnnotationExpr x : n.getAnnotations()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
        if (n.getType() != null) {
            n.getType().accept(this, arg);
        }
        if (n.getVars() != null) {
            for (VariableDeclarator x : n.getVars()) {
                if (x != null) {
                    x.accept(this, arg);
                }
            }
        }
    }

    /**
     * The id is visited before the initializer: for x = f(), the id x, whose visit is empty, then
     * the call f().
     */
    public void visit(VariableDeclarator n, A arg) {
        if (n.getId() != null) {
            n.getId().accept(this, arg);
        }
        if (n.getInit() != null) {
            n.getInit().accept(this, arg);
        }
    }

    public void visit(VariableDeclaratorId n, A arg) {
    }

    public void visit(VoidType n, A arg) {
    }

    /**
     * The condition is visited before the body, the order in which they appear in source.
     */
    public void visit(WhileStmt n, A arg) {
        visitComments(n, arg);
        if (n.getCondition() != null) {
            n.getCondition().accept(this, arg);
        }
        if (n.getBody() != null) {
            n.getBody().accept(this, arg);
        }
    }

    /**
     * The extends bound is visited before the super bound, each only when it is non-null.
     */
    public void visit(WildcardType n, A arg) {
        if (n.getExtends() != null) {
            n.getExtends().accept(this, arg);
        }
        if (n.getSuper() != null) {
            n.getSuper().accept(this, arg);
        }
    }
}
