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
    private final Set<TreeNode5> selectedItems;
    private final Workspace model;
    private final Cache root;
    private final Map<Group, Collection<TreeNode5>> itemsByGroup = new HashMap<>();
    private final Map<TreeNode5, Collection<TreeNode5>> itemsByItem = new HashMap<>();
    private Collection<TreeNode5> allItems;

    public Set<TreeNode5> getSelectedItems() {
        return selectedItems;
    }

    public CategoryTree(Workspace model, Set<TreeNode5> selectedItems, boolean enabled) {
        this.model = model;
        this.root = model.getPlayer();
        DefaultMutableTreeNode rootNode = buildRoot(root);

        setModel(new DefaultTreeModel(rootNode));

        setLargeModel(true);
        expandRow(0);

        setCellRenderer(new QuoteTreeRenderer(this));

        addTreeWillExpandListener(new ExpandGuard());
        if (!enabled) {
            addTreeSelectionListener(new ItemSelectionListener(this));
            addMouseListener(new ItemMouseListener(this));
        }

        this.selectedItems = new HashSet<>(selectedItems);
    }

    private DefaultMutableTreeNode buildRoot(Cache root) {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(root);

        for (Group g : root.getGroups()) {
            rootNode.add(buildGroupNode(g));
        }

        return rootNode;
    }

    private MutableTreeNode buildGroupNode(Group g) {
        DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(g);

        for (TreeNode5 s : g.getNodes()) {
            groupNode.add(buildItemNode(s));
        }

        return groupNode;
    }

    private DefaultMutableTreeNode buildItemNode(TreeNode5 s) {
        DefaultMutableTreeNode n = new DefaultMutableTreeNode(s);

        for (TreeNode5 c : s.getChildren()) {
            DefaultMutableTreeNode childNode = buildItemNode(c);
            n.add(childNode);
        }

        return n;
    }

    private Collection<TreeNode5> collectAll() {
    if (allItems != null) {
        return allItems;
    }
    allItems = new ArrayList<>();
    for (Group g : root.getGroups()) {
        allItems.addAll(collectGroup(g));
    }
    return allItems;
}

private Collection<TreeNode5> collectGroup(Group g) {
    Collection<TreeNode5> cached = itemsByGroup.get(g);
    if (cached != null) {
        return cached;
    }
    Collection<TreeNode5> res = new ArrayList<>();
    itemsByGroup.put(g, res);
    for (TreeNode5 s : g.getNodes()) {
        res.addAll(collectItem(s));
    }
    return res;
}

private Collection<TreeNode5> collectItem(TreeNode5 s) {
    Collection<TreeNode5> cached = itemsByItem.get(s);
    if (cached != null) {
        return cached;
    }

    Collection<TreeNode5> res = new ArrayList<>();
    itemsByItem.put(s, res);
    if (s.hasChildren()) {
        for (TreeNode5 c : s.getChildren()) {
            res.addAll(collectItem(c));
        }
        return res;
    }
    res.add(s);
    return res;
}

}
