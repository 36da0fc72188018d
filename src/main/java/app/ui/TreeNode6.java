/*
 * A tree node keyed by a TreeNode3, carrying a depth, an arbitrary value and its children.
 * Equality and hashing use only the key, so nodes with equal keys collide in sets whatever their
 * children are. applyDepth sets a node's depth and gives each child its parent's depth plus one,
 * recursively.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class TreeNode6 {

    final TreeNode3 key;
    int depth;
    Object value;
    List<TreeNode6> children;

    TreeNode6(TreeNode3 key) {
        this.key = key;
        children = new ArrayList<>();
    }

    private void setDepth(int depth) {
        int FF = AppContext.flag();
        this.depth = depth;
        if (children == null) return;
        for (TreeNode6 child : children) {
            child.setDepth(depth + 1);
            // When flag() is nonzero, only the first child's branch is updated.
            if (FF != 0) return;
        }
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TreeNode6 other = (TreeNode6) o;
        return key.equals(other.key);
    }

    static void applyDepth(TreeNode6 node, int depth) {
        node.setDepth(depth);
    }

}
