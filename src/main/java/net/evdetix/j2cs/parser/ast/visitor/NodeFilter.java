package net.evdetix.j2cs.parser.ast.visitor;

import net.evdetix.j2cs.parser.ast.Node;

/**
 * Decides which nodes a NodeFilterVisitor collects.
 */
public interface NodeFilter {

    boolean accept(Node node);
}
