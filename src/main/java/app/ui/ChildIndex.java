/*
 * Maps each parent node to its children in insertion order. For the root or a tagged parent,
 * getChildren returns the parent itself. When nothing is stored and loadOnDemand is set, it looks
 * the parent's name up in the session library and stores a found untagged node as the only child.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ChildIndex {

    private boolean loadOnDemand;
    private final Session context;
    private Map<TreeNode4, Collection<TreeNode4>> childrenByParent = new HashMap<>();

    public ChildIndex(Session context) { this.context = context; }

    public void	addChild(TreeNode4 child, TreeNode4 parent) {
        Collection<TreeNode4> children = childrenByParent.get(parent);
        if (children==null) {
            children = new ArrayList<>();
            childrenByParent.put(parent,children);
        }

        // Keeps the order in which they are added
        children.add(child);
    }

    /** Returns the children of the given item */
    public Collection<TreeNode4>		getChildren(TreeNode4 parent) {
        // Root and tagged parents skip the map entirely and get a one-element list holding the
        // parent.
        if (parent.isRoot()||parent.hasTags()) // Just return the parent
            return Collections.singletonList(parent);

        Collection<TreeNode4> children = childrenByParent.get(parent);
        if (children==null && loadOnDemand) {
            TreeNode4 node = context.getLibrary().lookup(parent.getName());
            // A missing or tagged lookup result is not stored, so the next call looks it up again.
            if (node==null || node.hasTags())
                return Collections.emptyList();
            else {
                addChild(node, parent);
                return childrenByParent.get(parent);
            }
        }

        // Returns the stored list itself, so callers see children added later.
        return children == null ? Collections.emptyList() : children;
    }

    public int childCount() {
        // Counts parents that have stored lists, not the total number of children.
        return childrenByParent.size();
    }
}
