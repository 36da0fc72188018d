package app.ui;

/** One row of an outline: a node of the tree (a branch or an element) and its depth in the outline. */
public class OutlineNode {
    private final TreeNode3 node;
    private final int depth;

    public OutlineNode(TreeNode3 node, int depth) {
        this.node = node;
        this.depth = depth;
    }

    public TreeNode3 getNode() {
        return node;
    }

    @Override
    public String toString() {
        return "    ".repeat(depth) + TreeNode3.getLabel(node);
    }
}
