package app.ui;

import java.util.Objects;

/** Map key of a cell status in a StateCache: a node, the path it is built on and the target element. */
class CellKey {
    private Item3 node;
    private TreeNode4 path;
    private Element target;

    CellKey() {
    }

    CellKey(Item3 node, TreeNode4 path, Element target) {
        set(node, path, target);
    }

    CellKey(CellKey other) {
        this(other.node, other.path, other.target);
    }

    void set(Item3 node, TreeNode4 path, Element target) {
        this.node = node;
        this.path = path;
        this.target = target;
    }

    Item3 getNode() {
        return node;
    }

    TreeNode4 getPath() {
        return path;
    }

    Element getTarget() {
        return target;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CellKey)) {
            return false;
        }
        CellKey k = (CellKey) o;
        return node == k.node && path == k.path && target == k.target;
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(node), System.identityHashCode(path), System.identityHashCode(target));
    }
}
