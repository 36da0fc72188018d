package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Evaluates the statuses of the nodes of a frame per plane, from the session's rule state, within the
 * nodes its visibility filter lets through.
 */
public class Evaluator {
    private final VisibilityFilter policy;
    private final Item3 root;
    private final Map<TreeNode4, Map<Node3, Status>> results = new HashMap<>();

    public Evaluator(VisibilityFilter policy) {
        this(policy, null);
    }

    public Evaluator(VisibilityFilter policy, Candidates candidates) {
        this.policy = policy;
        this.root = policy.getModel();
    }

    public Evaluator(Item3 root, Header source) {
        this(VisibilityFilter.create(root, source));
    }

    static boolean isDebug() {
        return true;
    }

    static boolean isSingle() {
        return false;
    }

    static boolean isRestricted() {
        return true;
    }

    public Item3 getRoot() {
        return root;
    }

    public Item3 getItem() {
        return root;
    }

    public Item3 getScope() {
        return root;
    }

    public VisibilityFilter getPolicy() {
        return policy;
    }

    public VisibilityFilter getFilter() {
        return policy;
    }

    private ExecutionFlags state() {
        return root.getWorkspace().getLocalization();
    }

    /** The node's own status, or else the lowest set status of its children. */
    public Status evaluateNode(Node3 node, TreeNode4 plane) {
        Map<Node3, Status> known = results.computeIfAbsent(plane, p -> new HashMap<>());
        Status status = known.get(node);
        if (status == null) {
            status = state().getStatus(root, plane, node);
            if (Status.isDefault(status)) {
                status = derived(node, plane);
            }
            known.put(node, status);
        }
        return status;
    }

    private Status derived(Node3 node, TreeNode4 plane) {
        Status status = Status.ANY;
        for (Node3 child : node.getChildren()) {
            status = Status.combine(status, evaluateNode(child, plane));
        }
        return status;
    }

    /** The node's status on the 0..1 scale; negative for a special state. */
    public double evaluate(Node3 node, TreeNode4 plane) {
        return evaluateNode(node, plane).getValue();
    }

    /** Term 0: the node's own status; 1: derived from its children; 2: unknown. */
    public CreditRating rate(Node3 node, TreeNode4 plane) {
        Status own = state().getStatus(root, plane, node);
        Status status = evaluateNode(node, plane);
        int term = !Status.isDefault(own) ? 0 : Status.isDefault(status) ? 2 : 1;
        boolean watch = !TreeNode4.isNullOrRoot(plane) && !state().check(root, plane, node);
        return CreditRating.of(status, derived(node, plane), watch, term);
    }

    public CreditRating getKindFor(Node3 node, TreeNode4 plane) {
        return rate(node, plane);
    }

    public Rating getRating(Node3 node) {
        return root.getValue(node);
    }

    /** How the node's status at the range's first plane compares with its status at the last. */
    public PaletteColor colorFor(Node3 node, Range provider) {
        if (provider == null) {
            return null;
        }
        return StatusMerge.compare(evaluateNode(node, provider.getStart()), evaluateNode(node, provider.getEnd()));
    }

    /** Computes and keeps the node's status for the plane. */
    public void visitNode(Node3 node, TreeNode4 plane) {
        evaluateNode(node, plane);
    }

    /** Computes and keeps the node's status for the plane; dimming is the view's own and leaves the status as it is. */
    public void applyVisibility(Node3 node, TreeNode4 plane, boolean dimmed) {
        visitNode(node, plane);
    }

    /** With {@code mark}, records {@code status} as the node's own status for the plane. */
    public void visit(Node3 node, TreeNode4 plane, Status status, boolean mark) {
        if (mark) {
            state().setStatus(node, root, plane, status);
            results.remove(plane);
        }
        visitNode(node, plane);
    }
}
