/*
 * Wraps the trailing arguments of a varargs call in one array node, pairing a model TypeName for
 * the array type with an ArrayInitializerExpr that holds the elements. Only the initializer is a
 * tree child: the constructors and setInitializer pass it to setParentForAll, while the type is
 * stored and replaced without it.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.model.TypeName;
import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * Array that the converter builds around trailing varargs arguments; type is the array type.
 */
public class ImplicitVarArgArrayCreationExpr extends Expression {

    /**
     * For a method declared as f(String... s) and called as f("x", "y"), this is the String[]
     * type, and the initializer holds the two strings.
     */
    private TypeName type;
    private ArrayInitializerExpr initializer;

    public ImplicitVarArgArrayCreationExpr() {
    }

    public ImplicitVarArgArrayCreationExpr(TypeName type, ArrayInitializerExpr initializer) {
        this.type = type;
        this.initializer = initializer;
        setParentForAll(initializer);
    }

    public ImplicitVarArgArrayCreationExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, TypeName type, ArrayInitializerExpr initializer) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.type = type;
        this.initializer = initializer;
        setParentForAll(initializer);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public TypeName getType() {
        return type;
    }

    /**
     * Unlike setInitializer, this links nothing, since a TypeName is never passed to
     * setParentForAll here.
     */
    public void setType(TypeName type) {
        this.type = type;
    }

    public ArrayInitializerExpr getInitializer() {
        return initializer;
    }

    public void setInitializer(ArrayInitializerExpr initializer) {
        this.initializer = initializer;
        setParentForAll(initializer);
    }
}
