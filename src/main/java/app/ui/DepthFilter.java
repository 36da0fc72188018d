package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/** A named group of tree nodes, branches and leaves, used to filter what the tree and the reports show. */
public class DepthFilter {

    private final String label;
    private final Set<Node3> branches = new LinkedHashSet<>();
    private final Set<Element> leaves = new LinkedHashSet<>();

    /** A group named {@code label}, owned by {@code session} or, when {@code null}, built in. */
    public DepthFilter(String label, Session session) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The text the group is offered under. */
    public String getTitle() {
        return label;
    }

    public void add(TreeNode3 node) {
        if (node instanceof Node3) {
            branches.add((Node3) node);
        } else if (node instanceof Element) {
            leaves.add((Element) node);
        }
    }

    public void add(Element element) {
        leaves.add(element);
    }

    public void accept(Node3 node) {
        branches.add(node);
    }

    public boolean accepts(Node3 node) {
        return branches.contains(node);
    }

    public boolean accepts(Element element) {
        return leaves.contains(element);
    }

    /** The branches in the group. */
    public Set<Node3> getMembers() {
        return branches;
    }

    /** The leaves in the group. */
    public Set<Element> getNodes() {
        return leaves;
    }

    public void reset() {
        branches.clear();
        leaves.clear();
    }

    /** Whether the node (a branch or a leaf) is in the group. */
    public boolean accepts(TreeNode3 node) {
        return node instanceof Node3 ? accepts((Node3) node) : node instanceof Element && accepts((Element) node);
    }
}
