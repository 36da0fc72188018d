package app.ui;

/** One row of a document outline: a node of the document's tree and its depth in the outline. */
public class OutlineNode {
    private final Node3 node;
    private final int depth;

    public OutlineNode(Node3 node, int depth) {
        this.node = node;
        this.depth = depth;
    }

    public Node3 getNode() {
        return node;
    }

    public int getDepth() {
        return depth;
    }

    @Override
    public String toString() {
        return "    ".repeat(depth) + node.getDisplayName();
    }
}
