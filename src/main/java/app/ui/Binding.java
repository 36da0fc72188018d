package app.ui;

import java.util.Objects;

/** Map key of a rule status: a frame, the plane (item) it applies on and the node. */
public class Binding {
    private Item3 frame;
    private TreeNode4 plane;
    private Node3 node;

    public Binding() {
    }

    public Binding(Item3 frame, TreeNode4 plane, Node3 node) {
        set(frame, plane, node);
    }

    public Binding(Binding other) {
        this(other.frame, other.plane, other.node);
    }

    public void set(Item3 frame, TreeNode4 plane, Node3 node) {
        this.frame = frame;
        this.plane = plane;
        this.node = node;
    }

    public Item3 getFrame() {
        return frame;
    }

    public Item3 getCategory() {
        return frame;
    }

    public TreeNode4 getPlane() {
        return plane;
    }

    public TreeNode4 getItem() {
        return plane;
    }

    public Node3 getNode() {
        return node;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Binding)) {
            return false;
        }
        Binding b = (Binding) o;
        return frame == b.frame && plane == b.plane && node == b.node;
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(frame), System.identityHashCode(plane), System.identityHashCode(node));
    }
}
