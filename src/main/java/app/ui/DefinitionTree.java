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
    private Set<EntryRecord> selectedItems;
    private final Workspace model;
    private final Collection<EntryRecord> allItems;
    private final Map<EntryGroup, Collection<EntryRecord>> itemsByCategory = new HashMap<>();

    public Set<EntryRecord> getSelectedItems() {
        return selectedItems;
    }

    public DefinitionTree(Workspace model, Set<EntryRecord> selectedItems) {
        this.model = model;
        DefaultMutableTreeNode rootNode = buildRoot();

        allItems = new ArrayList<>();
        for (Collection<EntryRecord> fs : itemsByCategory.values()) {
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
        for (Category2 cat : Category2.values()) {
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

        List<EntryRecord> fs = group.getOrCreateEntries();

        // groups with fewer than two entries get no node
        if (fs.size() < 2) {
            return null;
        }

        // record the group's entries.
        itemsByCategory.put(group, fs);

        DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
        for (EntryRecord entry : fs) {
            groupNode.add(new DefaultMutableTreeNode(entry));
        }

        return groupNode;
    }
}
