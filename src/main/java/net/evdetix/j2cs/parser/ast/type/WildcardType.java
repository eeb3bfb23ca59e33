/*
 * Type node for a wildcard type argument, holding an optional extends bound and an optional super
 * bound, each a ReferenceType. The constructors and both setters pass bounds to setParentForAll,
 * so bounds set either way are linked to this node.
 */
package net.evdetix.j2cs.parser.ast.type;

import java.util.List;

import net.evdetix.j2cs.parser.ast.Comment;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * WildcardType node.
 */
public class WildcardType extends Type {

    /**
     * Either bound may be null; DumpVisitor prints ? and then each non-null bound, extends before
     * super, so a bare ? results when both are null.
     */
    private ReferenceType ext;
    private ReferenceType sup;

    public WildcardType() {
    }

    public WildcardType(ReferenceType ext, ReferenceType sup) {
        this.ext = ext;
        this.sup = sup;
        setParentForAll(ext, sup);
    }

    public WildcardType(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments, ReferenceType ext, ReferenceType sup) {
        super(beginLine, beginColumn, endLine, endColumn, comments);
        this.ext = ext;
        this.sup = sup;
        setParentForAll(ext, sup);
    }

    @Override
    public <R, A> R accept(GenericVisitor<R, A> v, A arg) {
        return v.visit(this, arg);
    }

    @Override
    public <A> void accept(VoidVisitor<A> v, A arg) {
        v.visit(this, arg);
    }

    public ReferenceType getExtends() {
        return ext;
    }

    public void setExtends(ReferenceType ext) {
        this.ext = ext;
        setParentForAll(ext);
    }

    public ReferenceType getSuper() {
        return sup;
    }

    public void setSuper(ReferenceType sup) {
        this.sup = sup;
        setParentForAll(sup);
    }
}
