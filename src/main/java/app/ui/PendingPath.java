package app.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A path read from a document before its chains and targets are known by object: the target and chain names of
 * each step, and the per-asset bindings, levels and limits given for the step.
 */
public class PendingPath {
    private final String targetName;
    private final String chainName;
    private final String label;
    private PendingPath next;
    private final Map<TreeNode4, Binding3> bindings = new HashMap<>();
    private final Map<TreeNode4, Level2> levels = new HashMap<>();
    private final Map<TreeNode4, Limit> limits = new HashMap<>();

    /** The root of a path: it only names the target and the root chain. */
    public PendingPath(String targetName, String chainName) {
        this.targetName = targetName;
        this.chainName = chainName;
        this.label = null;
    }

    /** The step that follows {@code parent}. */
    public PendingPath(PendingPath parent, String chainName, String label) {
        this.targetName = parent.targetName;
        this.chainName = chainName;
        this.label = label;
        parent.next = this;
    }

    public void putBinding(TreeNode4 asset, Binding3 binding) {
        bindings.put(asset, binding);
    }

    public void putLevel(TreeNode4 asset, Level2 level) {
        levels.put(asset, level);
    }

    public void putLimit(TreeNode4 asset, Limit limit) {
        limits.put(asset, limit);
    }

    /** Gives the node the values read for its step, when this path names the node's path. */
    public void applyTo(PathNode node) {
        PendingPath step = stepFor(node);
        if (step != null) {
            step.bindings.forEach(node::putBinding);
            step.levels.forEach(node::putLevel);
            step.limits.forEach(node::putLimit);
        }
    }

    /** The step of this path that names the node's chain and target (as writeTo writes them), or null. */
    private PendingPath stepFor(PathNode node) {
        if (node.getParent() == null) {
            boolean same = targetName.equals(node.getKey().getPrimaryName())
                    && Objects.equals(chainName, node.getChain().getName());
            return same ? this : null;
        }
        PendingPath step = stepFor(node.getParent());
        step = step == null ? null : step.next;
        boolean same = step != null && Objects.equals(step.chainName, node.getChain().getName())
                && Objects.equals(step.label, node.getSource().getName());
        return same ? step : null;
    }
}
