package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * A path read from a document before its chains and targets are known by object: the target and chain names of
 * each step, and the per-asset bindings, levels and limits given for the step.
 */
public class PendingPath {
    private final PendingPath parent;
    private final String targetName;
    private final String chainName;
    private final String label;
    private final Map<TreeNode4, Binding3> bindings = new HashMap<>();
    private final Map<TreeNode4, Level2> levels = new HashMap<>();
    private final Map<TreeNode4, Limit> limits = new HashMap<>();

    /** The root of a path: it only names the target and the root chain. */
    public PendingPath(String targetName, String chainName) {
        this(null, targetName, chainName, null);
    }

    /** A step below another one. */
    public PendingPath(PendingPath parent, String chainName, String label) {
        this(parent, parent.targetName, chainName, label);
    }

    private PendingPath(PendingPath parent, String targetName, String chainName, String label) {
        this.parent = parent;
        this.targetName = targetName;
        this.chainName = chainName;
        this.label = label;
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

    public PendingPath getParent() {
        return parent;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getChainName() {
        return chainName;
    }

    public String getLabel() {
        return label;
    }

    /** Gives the values read for this step to the path node built for it. */
    public void applyTo(PathNode node) {
        bindings.forEach(node::putBinding);
        levels.forEach(node::putLevel);
        limits.forEach(node::putLimit);
    }
}
