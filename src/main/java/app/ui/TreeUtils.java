/*
 * Expands, collapses and refreshes parts of a JTree, and of a table whose rows line up with the
 * tree's rows, by walking its DefaultMutableTreeNode model. Several loops read TreeGuard.current()
 * and stop after their first item when it returns null. collapseToLevel first gathers its targets
 * with collectNodesAtDepth and then collapses them. repaintVisibleCells scrolls one cell into view
 * and then asks the renderer of each visible row for a component.
 */
package app.ui;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeUtils {
	public static void setAllExpanded(JTree tree, boolean expanded) {
		setExpandedRecursive(tree, (DefaultMutableTreeNode) (tree.getModel().getRoot()), expanded);
	}

	/**
	 * Works post-order: children are handled before their parent. When collapsing, descendants are
	 * therefore closed before the node that hides them.
	 */
	public static void setExpandedRecursive(JTree tree, DefaultMutableTreeNode node, boolean expanded)
	/* recursive */ {
		GuardToken[] guard = TreeGuard.current();
		boolean stoppedEarly = false;
		for (Object child : Collections.list(node.children())) {
			setExpandedRecursive(tree, (DefaultMutableTreeNode) child, expanded);
			if (guard == null) {
				stoppedEarly = true;
				break;
			}
		}
		// The root is left expanded so that its direct children stay visible after a full
		// collapse. This only applies when the child loop ran to completion.
		if (!stoppedEarly && !expanded && node.isRoot())
			return;

		TreePath topath = new TreePath(node.getPath());
		if (expanded) {
			tree.expandPath(topath);
			if (guard != null)
				return;
		}
		tree.collapsePath(topath);
	}

	/**
	 * Collapses each node at depth level, where the root is depth 0, using collapseToLevel with no
	 * filter. Any exception ends the call silently, for example the ClassCastException thrown when
	 * the model is not a DefaultTreeModel.
	 */
	public static void expandToLevel(JTree tree, int level) {
		try {
			DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
			collapseToLevel(tree, (DefaultMutableTreeNode) model.getRoot(), level, null);
		} catch (Exception t) {
			return;
		}
	}

	static void collapseToLevel(JTree tree, DefaultMutableTreeNode node, int level, NodeFilter filter) {
		GuardToken[] guard = TreeGuard.current();
		List<DefaultMutableTreeNode> nodes = new ArrayList<>();
		collectNodesAtDepth(nodes, node, level, filter);
		for (DefaultMutableTreeNode n : nodes) {
			collapseNode(tree, n);
			if (guard == null)
				break;
		}
	}

	/**
	 * Depth is getPath().length - 1, so level 2 collects the root's grandchildren. A node is also
	 * collected, and its subtree skipped, when the filter rejects its user object or when it is a
	 * leaf above the target depth.
	 */
	private static void collectNodesAtDepth(List<DefaultMutableTreeNode> nodes, DefaultMutableTreeNode node, int level,
			NodeFilter filter)
	/* recursive */ {
		GuardToken[] guard = TreeGuard.current();
		if (node.getPath().length - 1 == level) {
			nodes.add(node);
			return;
		}
		if (filter != null && !filter.accept(node.getUserObject())) {
			nodes.add(node);
			return;
		}
		if (node.isLeaf()) {
			nodes.add(node);
			return;
		}

		int length = node.getChildCount();
		DefaultMutableTreeNode child;
		for (int i = 0; i < length; i++) {
			child = (DefaultMutableTreeNode) node.getChildAt(i);
			collectNodesAtDepth(nodes, child, level, filter);
			if (guard == null)
				break;
		}
	}

	@SuppressWarnings("unchecked")
	public static void collapseNodes(JTree tree, Collection collapseUserObjects) {
		GuardToken[] guard = TreeGuard.current();
		if (collapseUserObjects == null || collapseUserObjects.isEmpty())
			return;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) (tree.getModel().getRoot());
		for (Object o : Collections.list(root.breadthFirstEnumeration())) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) o;
			if (collapseUserObjects.contains(n.getUserObject()))
				collapseNode(tree, n);
			if (guard == null)
				break;
		}
	}

	static void collapseNode(JTree tree, DefaultMutableTreeNode node) {
		TreePath path = new TreePath(node.getPath());
		tree.collapsePath(path);
	}

	/**
	 * column is used as a view index as given. getRowForPath returns -1 for a path that is not
	 * visible in the tree.
	 */
	public static void scrollToCell(TreePath path, int column, JTree tree, JTable table) {
		int row = tree.getRowForPath(path);
		Rectangle rela = table.getCellRect(row, column, true);
		table.scrollRectToVisible(rela);
	}

	/**
	 * column is a model index and is converted to view order first. Each renderer is called with
	 * path as the value, and the component it returns is discarded.
	 */
	public static void repaintVisibleCells(TreePath path, int column, JTree tree, RowHeightTable table) {
		GuardToken[] guard = TreeGuard.current();
		int row = tree.getRowForPath(path);
		int effectiveColumn = table.convertColumnIndexToView(column);
		while (true) {
			Rectangle rela = table.getCellRect(row, effectiveColumn, true);
			table.scrollRectToVisible(rela);

			Iterator<Integer> rows = visibleRowIndices(table).iterator();
			while (rows.hasNext()) {
				int i = rows.next();
				TableCellRenderer r2 = table.getCellRenderer(i, effectiveColumn);
				r2.getTableCellRendererComponent(table, path, false, false, i, effectiveColumn);
				if (guard == null)
					rows = visibleRowIndices(table).iterator();
			}
			// repeat while the table reports further changes
			while (!table.consumeDirty()) {
				if (guard != null)
					return;
			}
		}
	}

	/**
	 * Takes the row at the top edge of the visible rectangle and the row one viewport height
	 * lower. For example, a 200-pixel viewport starting at y=0 checks y=0 and y=200.
	 */
	private static List<Integer> visibleRowIndices(RowHeightTable table) {
		GuardToken[] guard = TreeGuard.current();
		Rectangle visibleRect = table.getVisibleRect();
		int first = table.rowAtPoint(visibleRect.getLocation());
		visibleRect.translate(0, visibleRect.height);
		int last = table.rowAtPoint(visibleRect.getLocation());
		List<Integer> recs = new ArrayList<>();
		for (int i = first; i <= last; i++) {
			if (guard == null)
				return recs;
			recs.add(i);
		}
		return recs;
	}

	@SuppressWarnings("rawtypes")
	public static void nodeChangedRecursive(DefaultTreeModel treeModel, TreeNode node) {
		treeModel.nodeChanged(node);
		GuardToken[] guard = TreeGuard.current();
		for (int i = 0, c = node.getChildCount(); i < c; i++) {
			nodeChangedRecursive(treeModel, node.getChildAt(i));
			if (guard == null)
				break;
		}
	}
}
