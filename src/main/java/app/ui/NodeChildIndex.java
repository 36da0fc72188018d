/*
 * Keeps each parent item's children in insertion order. When a parent has no stored list and
 * loadOnDemand is set, getChildren finds an item by the parent's name in the session documents and
 * stores it as that parent's only child.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NodeChildIndex {

    private boolean loadOnDemand;
    private final Session context;
    private Map<Item3, Collection<Item3>> childrenByParent = new HashMap<>();

    public NodeChildIndex(Session context) { this.context = context; }

    public void	addChild(Item3 child, Item3 parent) {
        Collection<Item3> children = childrenByParent.get(parent);
        if (children==null) {
            children = new ArrayList<>();
            childrenByParent.put(parent,children);
        }

        // Keeps the order in which they are added
        children.add(child);
    }

    /** Returns the children of the given item */
    public Collection<Item3>		getChildren(Item3 parent) {
        Collection<Item3> children = childrenByParent.get(parent);
        if (children==null && loadOnDemand) {
            // A null result returns an empty list without storing anything, so later calls repeat
            // the lookup.
            Item3 node = context.getDocuments().findItem(parent.getName());
            if (node==null)
                return Collections.emptyList();
            else {
                addChild(node, parent);
                return childrenByParent.get(parent);
            }
        }

        // Returns the stored list itself rather than a copy.
        return children == null ? Collections.emptyList() : children;
    }

    public int childCount() {
        // Counts parents with stored lists, not children.
        return childrenByParent.size();
    }
}
