package net.evdetix.j2cs.parser.ast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.model.DeclarationInfo;
import net.evdetix.j2cs.model.TypeInfo;
import net.evdetix.j2cs.parser.ast.visitor.DumpVisitor;
import net.evdetix.j2cs.parser.ast.visitor.EqualsVisitor;
import net.evdetix.j2cs.parser.ast.visitor.GenericVisitor;
import net.evdetix.j2cs.parser.ast.visitor.VoidVisitor;

/**
 * This class represents a node at the Abstract Syntax Tree (AST).
 */

public abstract class Node {

    private DeclarationInfo declarationInfo;
    private TypeInfo typeOf;
    private String sourceFile;
    private int beginLine;
    private int beginColumn;
    private int endLine;
    private int endColumn;
    private Object data;
    private List<Comment> comments;
    private List<Comment> endComments;
    private String valueType;
    private Object userObject;
    private Node parent;
    private boolean convertedSource;
    private boolean convertedTarget;
    /**
     * One map per key, created lazily by getExtraMap.
     */
    private Map<String, Map<Object, Object>> extra = new HashMap<String, Map<Object, Object>>();

    /**
     * Leaves comments and valueType null and all positions 0, unlike the positional constructors.
     */
    public Node() {
    }

    /**
     * Accepts Nodes, Lists and arrays, flattening nested Lists and arrays recursively. Null
     * entries are skipped; any other type throws.
     */
    protected void setParentForAll(Object... nodes) {
        for (Object node : nodes) {
            if(node!=null){
                if (node instanceof Node) {
                    ((Node) node).setParent(this);
                } else if (node instanceof List) {
                    setParentForAll(((List) node).toArray());
                } else if (node instanceof Object[]) {
                    setParentForAll((Object[]) node);
                } else {
                    throw new RuntimeException("Not Supported child of type " + node.getClass().getSimpleName());
                }
            }
        }
    }

    /**
     * Creates a node without comments.
     *
     * @param beginLine
     * @param beginColumn
     * @param endLine
     * @param endColumn
     */
    @Deprecated
    public Node(int beginLine, int beginColumn, int endLine, int endColumn) {
        this(beginLine, beginColumn, endLine, endColumn, null);
    }

    /**
     * Creates empty nodes
     *
     * @param beginLine   begin line of an AST node.
     * @param beginColumn begin column of an AST node.
     * @param endLine     end line of an AST node.
     * @param endColumn   end column of an AST node.
     */
    public Node(int beginLine, int beginColumn, int endLine, int endColumn, List<Comment> comments) {
        this.beginLine = beginLine;
        this.beginColumn = beginColumn;
        this.endLine = endLine;
        this.endColumn = endColumn;
        // Never null afterwards. A null argument becomes the immutable empty list, so the returned
        // list must not be added to.
        this.comments = comments == null ? Collections.<Comment>emptyList() : comments;
        valueType = "";
    }

    /**
     * Use this method to implement the Visitor Pattern applied to dump and
     * adaptive transform java code.
     * <p/>
     * Usage example:
     * <p/>
     * Creates and empty instance of the visitor and invoke this method to it.
     *
     * @param visitor the visitor instance to apply to this node.
     * @param arg     the argument necessary to apply to this node.
     */
    public abstract <R, A> R accept(GenericVisitor<R, A> visitor, A arg);

    public abstract <A> void accept(VoidVisitor<A> visitor, A arg);

    public void accept(ConvertContext convertContext) {
        // Runs the visitor and argument held by the context.
        accept(convertContext.getVisitor(), convertContext.getVisitorArg());
    }

    /**
     * This method return the column where this node begins.
     *
     * @return the column where this node begins.
     */
    public final int getBeginColumn() {
        return beginColumn;
    }

    /**
     * Set the column where this node begins.
     *
     * @param beginColumn the column where this node begins.
     */
    public final void setBeginColumn(int beginColumn) {
        this.beginColumn = beginColumn;
    }

    /**
     * This method return the line where this node begins.
     *
     * @return the line where this node begins.
     */
    public final int getBeginLine() {
        return beginLine;
    }

    /**
     * Set the line where this node begins.
     *
     * @param beginLine the line where this node begins.
     */
    public final void setBeginLine(int beginLine) {
        this.beginLine = beginLine;
    }

    /**
     * Get extra information associated to this node.
     *
     * @return the extra object of this node.
     */
    public final Object getData() {
        return data;
    }

    /**
     * Set the extra information of this node.
     *
     * @param data the extra object of this node.
     */
    public final void setData(Object data) {
        this.data = data;
    }

    /**
     * This method return the column where this node ends.
     *
     * @return the column where this node ends.
     */
    public final int getEndColumn() {
        return endColumn;
    }

    /**
     * Set the column where this node ends.
     *
     * @param endColumn the column where this node ends.
     */
    public final void setEndColumn(int endColumn) {
        this.endColumn = endColumn;
    }

    /**
     * Return the endLine property of this object.
     *
     * @return the line wher this node ends.
     */
    public final int getEndLine() {
        return endLine;
    }

    /**
     * Set the line where this node ends.
     *
     * @param endLine the line where this node ends.
     */
    public final void setEndLine(int endLine) {
        this.endLine = endLine;
    }

    /**
     * A textual representation of the AST node. Prints the java source code
     * that represents this node.
     */
    @Override
    public final String toString() {
        // Each call renders the whole subtree to source.
        DumpVisitor visitor = new DumpVisitor();
        accept(visitor, null);
        return visitor.getSource();
    }

    /**
     * return the hash code for this node.
     */
    @Override
    public final int hashCode() {
        // Derived from the rendered source, so it costs a full dump. It changes whenever the
        // subtree is modified, so nodes must not be modified while held in hash-based collections.
        return toString().hashCode();
    }

    /**
     * Compare the current node against another node.
     *
     * @param obj node to compare
     * @return
     * true: if source code represented by this node and the parameter node, are equal.<br/>
     * false: otherwise.
     * @see #toString()
     */
    @Override
    public boolean equals(Object obj) {
        // obj must be a Node or null; any other type fails the cast.
        return EqualsVisitor.equals(this, (Node) obj);
    }

    public Map<Object, Object> getExtraMap(String key) {
        // Creates and stores the map on first use, so later calls with the same key return the
        // same map.
        Map<Object, Object> m = extra.get(key);
        if (m == null) {
            m = new HashMap<Object, Object>();
            extra.put(key, m);
        }
        return m;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * The comments before the closing brace of a block, type body, switch, anonymous class body or
     * enum constant body, or after the last type of a compilation unit; never null.
     */
    public List<Comment> getEndComments() {
        return endComments == null ? Collections.<Comment>emptyList() : endComments;
    }

    public void setEndComments(List<Comment> endComments) {
        this.endComments = endComments;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    public String getDebugInfo() {
        // For example, lines 3 to 5 with begin and end column 7 give "(line:3-5;col:7)".
        String l = "" + beginLine;
        if (endLine != beginLine) {
            l += "-" + endLine;
        }
        String c = "" + beginColumn;
        if (endColumn != beginColumn) {
            c += "-" + endColumn;
        }
        return getClass().getSimpleName() + " : " +
                "(line:" + l + ";col:" + c +
                ") ; file " + getSourceFile();
    }

    public Node getParent() {
        // A missing parent is allowed only when beginLine is -1. Otherwise it throws, including
        // for nodes built with the no-arg constructor, whose beginLine is 0.
        if (parent == null) {
            if (beginLine != -1) {
                throw new IllegalArgumentException();
            }
        }
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public boolean isConvertedSource() {
        return convertedSource;
    }

    public void setConvertedSource(boolean convertedSource) {
        this.convertedSource = convertedSource;
    }

    public boolean isConvertedTarget() {
        return convertedTarget;
    }

    public void setConvertedTarget(boolean convertedTarget) {
        this.convertedTarget = convertedTarget;
    }

    public String getSourceFile() {
        // Inherited from the nearest ancestor that has one, or null if none does. This reads the
        // parent field directly, so it never throws as getParent can.
        if (sourceFile != null) {
            return sourceFile;
        }
        if (parent != null) {
            return parent.getSourceFile();
        }
        return null;
    }

    public void setSourceFile(String sourceFile) {
        this.sourceFile = sourceFile;
    }

    public DeclarationInfo getDeclarationInfo() {
        return declarationInfo;
    }

    public void setDeclarationInfo(DeclarationInfo declarationInfo) {
        this.declarationInfo = declarationInfo;
    }

    public TypeInfo getTypeOf() {
        return typeOf;
    }

    public void setTypeOf(TypeInfo typeOf) {
        this.typeOf = typeOf;
    }
}
