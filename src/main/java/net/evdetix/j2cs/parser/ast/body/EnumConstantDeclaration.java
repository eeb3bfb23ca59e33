/*
 * Represents one constant of an enum: its annotations, name, argument expressions and a class body
 * made of member declarations. Both filled constructors first give the javadoc to BodyDeclaration,
 * then store the fields and pass the three list-valued children to setParentForAll together; the
 * name is a String and is stored without that call. The list setters each repeat setParentForAll
 * for the new list, so later edits go through the same call as construction.
 */
package net.evdetix.j2cs.parser.ast.body;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.expr.AnnotationExpr;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * An enum constant; classBody is null unless the constant has a body.
 */
public class EnumConstantDeclaration extends BodyDeclaration {

    private List<AnnotationExpr> annotations;
    private String name;
    /**
     * Expressions written in parentheses after the constant name, kept in the order given.
     */
    private List<Expression> args;
    private List<BodyDeclaration> classBody;

    public EnumConstantDeclaration() {
    }

    public EnumConstantDeclaration(JavadocComment javaDoc, List<AnnotationExpr> annotations, String name, List<Expression> args, List<BodyDeclaration> classBody) {
        super(javaDoc);
        this.annotations = annotations;
        this.name = name;
        this.args = args;
        this.classBody = classBody;
        // One call covers annotations, args and classBody; name is skipped because it is a plain
        // String.
        setParentForAll(annotations, args, classBody);
    }

    public EnumConstantDeclaration(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, JavadocComment javaDoc, List<AnnotationExpr> annotations, String name, List<Expression> args, List<BodyDeclaration> classBody) {
        super(beginLine, beginColumn, endLine, endColumn, comments, javaDoc);
        this.annotations = annotations;
        this.name = name;
        this.args = args;
        this.classBody = classBody;
        setParentForAll(annotations, args, classBody);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public List<AnnotationExpr> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(List<AnnotationExpr> annotations) {
        this.annotations = annotations;
        setParentForAll(annotations);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Expression> getArgs() {
        return args;
    }

    public void setArgs(List<Expression> args) {
        this.args = args;
        setParentForAll(args);
    }

    public List<BodyDeclaration> getClassBody() {
        return classBody;
    }

    /**
     * Setting a list here gives the constant a class body; the list is passed to setParentForAll
     * like the other children.
     */
    public void setClassBody(List<BodyDeclaration> classBody) {
        this.classBody = classBody;
        setParentForAll(classBody);
    }
}
