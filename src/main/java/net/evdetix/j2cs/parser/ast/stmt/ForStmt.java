/*
 * Models a classic for loop in four parts: an initializer list, a compare expression, an update
 * list and the body statement. Constructors hand all four to one setParentForAll call, and each
 * setter hands over only the part it replaces. The lists are the caller's own objects, so elements
 * added to them directly are not passed to setParentForAll; replacing a list through its setter is
 * what passes the new elements.
 */
package net.evdetix.j2cs.parser.ast.stmt;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.expr.Expression;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * ForStmt node.
 */
public class ForStmt extends Statement {

    /**
     * A list because a for header may hold several comma-separated expressions; for (i = 0, j = n;
     * ...) gives two entries here.
     */
    private List<Expression> init;
    private Expression compare;
    private List<Expression> update;
    private Statement body;

    public ForStmt() {
    }

    public ForStmt(List<Expression> init, Expression compare, List<Expression> update, Statement body) {
        this.init = init;
        this.compare = compare;
        this.update = update;
        this.body = body;
        // The four arguments follow the header order: init, compare, update, then body.
        setParentForAll(init, compare, update, body);
    }

    public ForStmt(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, List<Expression> init, Expression compare, List<Expression> update, Statement body) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.init = init;
        this.compare = compare;
        this.update = update;
        this.body = body;
        setParentForAll(init, compare, update, body);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public List<Expression> getInit() {
        return init;
    }

    public void setInit(List<Expression> init) {
        this.init = init;
        setParentForAll(init);
    }

    public Expression getCompare() {
        return compare;
    }

    public void setCompare(Expression compare) {
        this.compare = compare;
        setParentForAll(compare);
    }

    public List<Expression> getUpdate() {
        return update;
    }

    public void setUpdate(List<Expression> update) {
        this.update = update;
        setParentForAll(update);
    }

    public Statement getBody() {
        return body;
    }

    public void setBody(Statement body) {
        this.body = body;
        setParentForAll(body);
    }
}
