/*
 * Shows the session's document items in a tree limited to a set of visible targets, and tracks one
 * selected item. With no available items, every item from getAllItems is visible. Otherwise the
 * given items and all of their ancestors are visible, so each target can be reached from the root.
 * The tree is built from the root items downward, and any item outside the set is dropped along
 * with its whole subtree. Static helpers write the selection and expose the tree; getSelected
 * reads the selection.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeSelectionPanel extends JPanel {

	private final Session model;
	private JTree tree;
	private Item3 selected;

	public TreeSelectionPanel(Session model, Collection<Item3> available,
			Item3 selected) {
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		this.model = model;
		this.selected = selected;
		Set<Item3> visibleTargets;
		// A null collection and an empty one both mean no restriction.
		if (available == null || available.isEmpty()) {
			visibleTargets = new HashSet<Item3>(model.getDocuments()
					.getAllItems());
		} else {
			visibleTargets = new HashSet<Item3>(available);
			// Ancestors are added so that buildNode, which stops at the first item outside the
			// set, can reach nested targets; e.g. target C under B under A adds B and A.
			for (Item3 target : available) {
				Item3 parent = target.getParent();
				while (parent != null) {
					visibleTargets.add(parent);
					parent = parent.getParent();
				}
			}
		}

		tree = new JTree(buildTree(visibleTargets));
		TreeUtils.expandToLevel(tree, 3);
		tree.setCellRenderer(new NodeRenderer(this));
		tree.addTreeSelectionListener(new TreeSelectionHandler2(this));
		tree.addTreeWillExpandListener(new ExpandGuard());

		add(tree);
	}

	private DefaultMutableTreeNode buildTree(Set<Item3> visibleTargets) {
		ItemTree3 figureTree = model.getDocuments();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(figureTree);
		for (Item3 rootItem : figureTree.getItems()) {
			DefaultMutableTreeNode child = buildNode(visibleTargets, rootItem);
			if (child != null) {
				root.add(child);
			}
		}
		return root;
	}

	private DefaultMutableTreeNode buildNode(Set<Item3> visibleTargets, Item3 item) {
		// A rejected item takes its whole subtree with it, even descendants that are in the set.
		if (!visibleTargets.contains(item)) {
			return null;
		}
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		for (Item3 kid : item.getChildren()) {
			DefaultMutableTreeNode child = buildNode(visibleTargets, kid);
			if (child != null) {
				node.add(child);
			}
		}
		return node;
	}

	/**
	 * Returns the selected item, or the root item when nothing has been
	 * selected.
	 */
	public Item3 getSelected() {
		// Falls back to the root item whenever selected is null, including when null was passed in
		// or set later.
		return (selected != null) ? selected : model.getDocuments().getRootItem();
	}

	static void setSelectedOf(TreeSelectionPanel panel, Item3 selected) {
		panel.selected = selected;
	}

	static JTree treeOf(TreeSelectionPanel panel) {
		return panel.tree;
	}
}
