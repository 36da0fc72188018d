package app.ui;

import java.util.Objects;

/** Identity key of a schema node under a subject (frame), numbered by SchemaWriter. */
class ObjectKey {
    private final Item3 subject;
    private final TreeNode3 node;

    ObjectKey(Item3 subject, TreeNode3 node) {
        this.subject = subject;
        this.node = node;
    }

    ObjectKey(Binding binding) {
        this(binding.getFrame(), binding.getNode());
    }

    ObjectKey(CellKey cell) {
        this(cell.getNode(), cell.getTarget());
    }

    ObjectKey(NodeKey key, TreeNode3 node) {
        this(key.getNode(), node);
    }

    /** The key of a selection's group and node, or null when the selection has no node. */
    static ObjectKey fromSelection(Selection selection) {
        if (selection.getNode() == null) {
            return null;
        }
        return new ObjectKey(selection.getGroup(), selection.getNode());
    }

    TreeNode3 getNode() {
        return node;
    }

    Item3 getSubject() {
        return subject;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ObjectKey)) {
            return false;
        }
        ObjectKey k = (ObjectKey) o;
        return subject == k.subject && node == k.node;
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(subject), System.identityHashCode(node));
    }
}
