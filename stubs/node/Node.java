// Stands in for an androidx base node class (dead library code): holds the value it is built with.
package node;

public abstract class Node {
    public final Object value;

    protected Node(Object value) {
        this.value = value;
    }
}
