/*
 * A node conversion step: accept tests a Node within a ConvertContext, and transform returns a
 * Node.
 */
package net.evdetix.j2cs;

import net.evdetix.j2cs.model.ConvertContext;
import net.evdetix.j2cs.parser.ast.Node;

public interface NodeConverter {
    boolean accept(Node node, ConvertContext context);
    Node transform(Node node,ConvertContext context);
}
