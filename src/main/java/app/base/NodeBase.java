/*
 * An abstract Node whose constructor passes null to Node's constructor.
 */
package app.base;

import node.Node;

public abstract class NodeBase extends Node {
    protected NodeBase() { super(null); }
}
