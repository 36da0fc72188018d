/*
 * Builds a Swing tree that mirrors the session's player object: a root node, one child per group,
 * and under each group its accounts nested by their children. The leaf accounts under the whole
 * tree, under a group or under an account are collected lazily and stored in maps. Repeated
 * lookups are then served from those maps. No shown code clears the maps, so they reflect the
 * group and account structure as it was at first use. The selection set is copied once in the
 * constructor and handed out by reference through getSelectedItems and selectionOf.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * Tree of groups and their nodes. Caches the leaf nodes found under each group
 * and each node.
 */
public class CategoryTree extends JTree {
    /**
     * Copy of the selection passed to the constructor; both accessors return this same set, so a
     * change made through either is seen by every holder.
     */
    private final Set<Account> selectedItems;
    private final Session model;
    private final HistoryModel root;
    /**
     * Leaf accounts per group, filled by collectGroup on first request.
     */
    private final Map<Group, Collection<Account>> itemsByGroup = new HashMap<>();
    /**
     * Leaf accounts per account, filled by collectItem; an account with no children maps to a
     * one-element list holding itself.
     */
    private final Map<Account, Collection<Account>> itemsByItem = new HashMap<>();
    /**
     * Null until collectAll first runs, then holds the leaves of every group.
     */
    private Collection<Account> allItems;

    public Set<Account> getSelectedItems() {
        return selectedItems;
    }

    public CategoryTree(Session model, Set<Account> selectedItems, boolean enabled) {
        this.model = model;
        this.root = model.getPlayer();
        // buildRoot reads its parameter rather than the field, but collectAll later walks the same
        // root field.
        DefaultMutableTreeNode rootNode = buildRoot(root);

        setModel(new DefaultTreeModel(rootNode));

        setLargeModel(true);
        // Row 0 is the root, so expanding it shows the group nodes.
        expandRow(0);

        setCellRenderer(new QuoteTreeRenderer(this));

        addTreeWillExpandListener(new ExpandGuard());
        // The selection and mouse listeners are installed only when enabled is false.
        if (!enabled) {
            addTreeSelectionListener(new ItemSelectionListener(this));
            addMouseListener(new ItemMouseListener(this));
        }

        this.selectedItems = new HashSet<>(selectedItems);
    }

    private DefaultMutableTreeNode buildRoot(HistoryModel root) {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(root);

        for (Group g : root.getGroups()) {
            rootNode.add(buildGroupNode(g));
        }

        return rootNode;
    }

    private MutableTreeNode buildGroupNode(Group g) {
        DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(g);

        for (Account s : g.getNodes()) {
            groupNode.add(buildItemNode(s));
        }

        return groupNode;
    }

    private DefaultMutableTreeNode buildItemNode(Account s) {
        DefaultMutableTreeNode n = new DefaultMutableTreeNode(s);

        // Recurses once per nesting level of accounts.
        for (Account c : s.getChildren()) {
            DefaultMutableTreeNode childNode = buildItemNode(c);
            n.add(childNode);
        }

        return n;
    }

    private Collection<Account> collectAll() {
    // Computed once; every later call returns the same list object.
    if (allItems != null) {
        return allItems;
    }
    allItems = new ArrayList<>();
    for (Group g : root.getGroups()) {
        // An account reached under two groups appears once per group here, because the lists are
        // simply concatenated.
        allItems.addAll(collectGroup(g));
    }
    return allItems;
}

private Collection<Account> collectGroup(Group g) {
    Collection<Account> cached = itemsByGroup.get(g);
    if (cached != null) {
        return cached;
    }
    Collection<Account> res = new ArrayList<>();
    // Stored before filling, so the map already holds the list while it is being built.
    itemsByGroup.put(g, res);
    for (Account s : g.getNodes()) {
        res.addAll(collectItem(s));
    }
    return res;
}

private Collection<Account> collectItem(Account s) {
    Collection<Account> cached = itemsByItem.get(s);
    if (cached != null) {
        return cached;
    }

    Collection<Account> res = new ArrayList<>();
    // Registered before recursing, so a child chain that leads back to this account gets the
    // partial list instead of recursing without end.
    itemsByItem.put(s, res);
    // An account with children contributes only its descendants' leaves, not itself; e.g. A with
    // children B (leaf) and C (children D, E) yields [B, D, E].
    if (s.hasChildren()) {
        for (Account c : s.getChildren()) {
            res.addAll(collectItem(c));
        }
        return res;
    }
    res.add(s);
    return res;
}


    static Collection<Account> allOf(CategoryTree tree) {
        return tree.collectAll();
    }

    /**
     * Leaves under the given account, or the account itself if it has no children.
     */
    static Collection<Account> itemItemsOf(CategoryTree tree, Account item) {
        return tree.collectItem(item);
    }

    static Set<Account> selectionOf(CategoryTree tree) {
        return tree.selectedItems;
    }

    /** The leaf items under a tree node's object (the model, a group or an item). */
    static Collection<Account> leavesOf(CategoryTree tree, Object value) {
        // Any other value, such as the root's user object, falls through to the leaves of all
        // groups.
        if (value instanceof Group) {
            return tree.collectGroup((Group) value);
        }
        if (value instanceof Account) {
            return tree.collectItem((Account) value);
        }
        return tree.collectAll();
    }
}
