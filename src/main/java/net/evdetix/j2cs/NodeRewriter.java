/*
 * A node writing step: accept tests a Node within a ConvertContext, and write returns nothing.
 */
package net.evdetix.j2cs;

import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.parser.ast.Node;

public interface NodeRewriter {
    boolean accept(Node node,ConvertContext context);
    void write(Node node,ConvertContext context);
}
