/*
 * Expression node for array creation in two shapes, chosen by constructor. The initializer pair
 * sets type, arrayCount and initializer and leaves dimensions null. The dimension pair sets type,
 * dimensions and arrayCount and leaves initializer null. Consumers tell the shapes apart by which
 * of those two fields is non-null. The setters change either field on its own without clearing the
 * other.
 */
package net.evdetix.j2cs.parser.ast.expr;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.type.Type;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * new T[]...{...} (initializer form, dimensions null) or new T[d]...[] (dimension form).
 */
public class ArrayCreationExpr extends Expression {

    private Type type;
    /**
     * Kept as given in both shapes; no constructor checks it against the dimensions list.
     */
    private int arrayCount;
    private ArrayInitializerExpr initializer;
    /**
     * Null in the initializer shape; in the dimension shape it holds the list exactly as the
     * caller passed it.
     */
    private List<Expression> dimensions;

    public ArrayCreationExpr() {
    }

    /**
     * Initializer shape: dimensions stays null, and only type and initializer are parented.
     */
    public ArrayCreationExpr(Type type, int arrayCount, ArrayInitializerExpr initializer) {
        this.type = type;
        this.arrayCount = arrayCount;
        this.initializer = initializer;
        setParentForAll(type, initializer);
    }

    public ArrayCreationExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Type type, int arrayCount, ArrayInitializerExpr initializer) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.type = type;
        this.arrayCount = arrayCount;
        this.initializer = initializer;
        setParentForAll(type, initializer);
    }

    /**
     * The List comes second and arrayCount last, the reverse of where the initializer constructor
     * puts its arguments after type.
     */
    public ArrayCreationExpr(Type type, List<Expression> dimensions, int arrayCount) {
        this.type = type;
        this.dimensions = dimensions;
        this.arrayCount = arrayCount;
        // The dimension expressions are parented here, and initializer stays null.
        setParentForAll(type, dimensions);
    }

    public ArrayCreationExpr(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, Type type, List<Expression> dimensions, int arrayCount) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.type = type;
        this.dimensions = dimensions;
        this.arrayCount = arrayCount;
        setParentForAll(type, dimensions);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
        setParentForAll(type);
    }

    public int getArrayCount() {
        return arrayCount;
    }

    public void setArrayCount(int arrayCount) {
        this.arrayCount = arrayCount;
    }

    public ArrayInitializerExpr getInitializer() {
        return initializer;
    }

    public void setInitializer(ArrayInitializerExpr initializer) {
        this.initializer = initializer;
        setParentForAll(initializer);
    }

    public List<Expression> getDimensions() {
        return dimensions;
    }

    public void setDimensions(List<Expression> dimensions) {
        this.dimensions = dimensions;
        setParentForAll(dimensions);
    }
}
