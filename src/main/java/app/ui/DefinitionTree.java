/*
 * Builds a two-level Swing tree: a root holding the session and, for each entry kind the session
 * reports as pending, a node listing that kind's group entries. Groups with fewer than two entries
 * get no node but are still recorded with an empty list. allItems is gathered once in the
 * constructor from the recorded lists, so it holds only the entries of groups that got a node. The
 * selection set is a copy of the one passed in.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * Tree of entry groups, each node listing the entries of its group.
 */
public class DefinitionTree extends JTree {
    private Set<Component2> selectedItems;
    private final Session model;
    /**
     * Fixed at construction; not updated if a group's entries change later.
     */
    private final Collection<Component2> allItems;
    /**
     * Filled by buildCategoryNode, with an empty list for groups that get no node.
     */
    private final Map<EntryGroup, Collection<Component2>> itemsByCategory = new HashMap<>();

    public Set<Component2> getSelectedItems() {
        return selectedItems;
    }

    Collection<Component2> getAllItems() {
        return allItems;
    }

    Collection<Component2> itemsOf(EntryGroup group) {
        // A group that was never recorded, for example one whose kind was not pending, also yields
        // an empty list.
        Collection<Component2> items = itemsByCategory.get(group);
        return items == null ? Collections.emptyList() : items;
    }

    public DefinitionTree(Session model, Set<Component2> selectedItems) {
        this.model = model;
        // Must run before the loop below, because building the nodes is what fills
        // itemsByCategory.
        DefaultMutableTreeNode rootNode = buildRoot();

        allItems = new ArrayList<>();
        // Iterates a HashMap, so the order of groups within allItems does not follow the tree's
        // node order.
        for (Collection<Component2> fs : itemsByCategory.values()) {
            allItems.addAll(fs);
        }

        setModel(new DefaultTreeModel(rootNode));

        setLargeModel(true);
        expandRow(0);

        setCellRenderer(new DefinitionRenderer(this));

        addTreeWillExpandListener(new ExpandGuard());

        addTreeSelectionListener(new DefinitionSelectionListener(this));

        this.selectedItems = new HashSet<>(selectedItems);
    }

    private DefaultMutableTreeNode buildRoot() {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(model);
        // Kinds are visited in enum declaration order, which fixes the order of the group nodes.
        for (EntryKind cat : EntryKind.values()) {
            if (model.isPendingFor(cat)) {
                EntryGroup group = model.groupFor(cat);
                MutableTreeNode groupNode = buildCategoryNode(group);
                if (groupNode == null) {
                    continue;
                }
                rootNode.add(groupNode);
            }
        }
        return rootNode;
    }

    private MutableTreeNode buildCategoryNode(EntryGroup group) {

        // record the group as empty first; replaced below when it gets a node
        itemsByCategory.put(group, Collections.emptyList());

        // The returned list is stored in the map as is, without a copy.
        List<Component2> fs = group.getOrCreateEntries();

        // groups with fewer than two entries get no node
        if (fs.size() < 2) {
            // E.g. a group with one entry keeps its empty-list record, so itemsOf returns nothing
            // for it and allItems leaves it out.
            return null;
        }

        // record the group's entries.
        itemsByCategory.put(group, fs);

        DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
        for (Component2 entry : fs) {
            groupNode.add(new DefaultMutableTreeNode(entry));
        }

        return groupNode;
    }
}
