/*
 * Tracks which tree nodes are selected, with one BitSet bit per node index, and answers derived
 * questions: whether an ancestor is selected, and whether some or all children are selected.
 * computeState works out the derived answers for a node on demand and caches them until that
 * node's bit in computed is cleared. Each change to a selection flips the node's own bit and then
 * invalidates the node's subtree and its parent chain, so later queries recompute. Node indices
 * must be non-negative, because BitSet rejects negative indices.
 */
package app.ui;

import java.util.BitSet;
import java.util.Iterator;

public class SelectionTracker {
    /**
     * Holds only explicit selections. The other three sets hold derived results, which are valid
     * only where the matching computed bit is set.
     */
    private final BitSet selected = new BitSet();
    private final BitSet inheritedSelected = new BitSet();
    private final BitSet someChildSelected = new BitSet();
    private final BitSet allChildrenSelected = new BitSet();
    /**
     * Marks the node indices whose three derived bits are up to date.
     */
    private final BitSet computed = new BitSet();

    public boolean isSelectionEmpty() {
        return this.selected.isEmpty();
    }

    /**
     * Stale derived bits stay set, but they are ignored because computed is now empty, and
     * computeState clears them before it recomputes.
     */
    public void clear() {
        this.selected.clear();
        this.computed.clear();
    }

    /**
     * Null is ignored, and an already selected node causes no invalidation, so the flip below
     * always sets the bit.
     */
    public void select(Node3 node) {
        if (node == null) {
            return;
        }
        if (this.selected.get(node.getIndex())) {
            return;
        }
        this.selected.flip(node.getIndex());
        this.invalidate(node);
    }

    public void deselect(Node3 node) {
        if (node == null) {
            return;
        }
        if (!this.selected.get(node.getIndex())) {
            return;
        }
        this.selected.flip(node.getIndex());
        this.invalidate(node);
    }

    /**
     * Unlike select and deselect, there is no null check here, so a null node throws when getIndex
     * is called.
     */
    public void toggle(Node3 node) {
        this.selected.flip(node.getIndex());
        this.invalidate(node);
    }

    public boolean isSelected(Node3 node) {
        return this.selected.get(node.getIndex());
    }

    /**
     * Computes the state on the first query or after invalidation, then reads the cached bit; the
     * two getters below follow the same pattern.
     */
    public boolean hasSelectedChild(Node3 node) {
        if (!this.computed.get(node.getIndex())) {
            this.computeState(node);
        }
        return this.someChildSelected.get(node.getIndex());
    }

    public boolean hasAllChildrenSelected(Node3 node) {
        if (!this.computed.get(node.getIndex())) {
            this.computeState(node);
        }
        return this.allChildrenSelected.get(node.getIndex());
    }

    public boolean isInheritedSelected(Node3 node) {
        if (!this.computed.get(node.getIndex())) {
            this.computeState(node);
        }
        return this.inheritedSelected.get(node.getIndex());
    }

    /**
     * Clears the old derived bits first, so a previous true result cannot survive a recomputation.
     */
    private void computeState(Node3 node) {
        boolean cached = AbstractPanel.getCachedStrings() != null;
        this.inheritedSelected.clear(node.getIndex());
        this.someChildSelected.clear(node.getIndex());
        this.allChildrenSelected.clear(node.getIndex());
        // a node counts as selected when it or one of its ancestors is selected
        Node3 ancestor = node;
        boolean expand;
        while (true) {
            if (ancestor != null) {
                boolean ancestorSelected = this.selected.get(ancestor.getIndex());
                if (cached) {
                    expand = ancestorSelected;
                    break;
                }
                if (!ancestorSelected) {
                    ancestor = ancestor.getParent();
                    continue;
                }
                this.inheritedSelected.set(node.getIndex());
            }
            expand = node.isLeaf();
            break;
        }
        if (expand) {
            // all starts true and any starts false, so a node with no children keeps those values.
            // Example: child A is selected, and child B is unselected with no selected
            // descendants; this gives all false and any true.
            boolean all = true;
            boolean any = false;
            Iterator<Node3> iterator = node.getChildren().iterator();
            while (true) {
                if (iterator.hasNext()) {
                    Node3 child = iterator.next();
                    if (cached) break;
                    // These calls recurse, computing and caching each child's state in turn.
                    all &= this.isSelected(child) || this.hasAllChildrenSelected(child);
                    any |= this.isSelected(child) || this.hasSelectedChild(child);
                    continue;
                }
                this.allChildrenSelected.set(node.getIndex(), all);
                break;
            }
            this.someChildSelected.set(node.getIndex(), any);
        }
        // The computed bit is set last, after every derived bit has been written.
        this.computed.set(node.getIndex());
    }

    /**
     * Clears the computed bits for the node's subtree and then up its parent chain, because
     * descendants depend on this bit for inherited state and ancestors depend on it for their
     * child summaries.
     */
    private void invalidate(Node3 node) {
        boolean cached = AbstractPanel.getCachedStrings() != null;
        this.invalidateSubtree(node);
        while (node != null) {
            this.computed.clear(node.getIndex());
            node = node.getParent();
            if (!cached) continue;
            break;
        }
    }

    /**
     * Recurses depth-first, using one stack frame per tree level.
     */
    private void invalidateSubtree(Node3 node) {
        this.computed.clear(node.getIndex());
        boolean cached = AbstractPanel.getCachedStrings() != null;
        for (Node3 child : node.getChildren()) {
            this.invalidateSubtree(child);
            if (!cached) continue;
            break;
        }
    }
}
