package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** The tree under a table view: collapsing the rows a user selects. */
class TreeTableTest {

	/** Several selected rows are each collapsed, though the first collapse moves the rows after it. */
	@Test
	void collapseActionsTakeEverySelectedRow() {
		final DefaultMutableTreeNode a1 = new DefaultMutableTreeNode("a1");
		final DefaultMutableTreeNode b1 = new DefaultMutableTreeNode("b1");
		final JTree tree = treeWith(a1, b1);
		final JTable table = selected(tree, 2, 5);
		new CollapseSelectedAction(tree, table).actionPerformed(null);
		assertFalse(tree.isExpanded(new TreePath(a1.getPath())));
		assertFalse(tree.isExpanded(new TreePath(b1.getPath())));

		final DefaultMutableTreeNode c1 = new DefaultMutableTreeNode("a1");
		final DefaultMutableTreeNode d1 = new DefaultMutableTreeNode("b1");
		final JTree other = treeWith(c1, d1);
		new CollapseParentAction(other, selected(other, 3, 6)).actionPerformed(null);
		assertFalse(other.isExpanded(new TreePath(c1.getPath())));
		assertFalse(other.isExpanded(new TreePath(d1.getPath())));
	}

	/** An empty (null) cell is drawn with no text by the striped table renderers, not failed on. */
	@Test
	void emptyCellsAreDrawnBlank() {
		final JTable table = new JTable(1, 1);
		assertNull(((JLabel) new StyledCellRenderer().getTableCellRendererComponent(table, null, false, false, 0, 0)).getText());
		assertNull(((JLabel) new ZebraCellRenderer().getTableCellRendererComponent(table, null, false, false, 0, 0)).getText());
	}

	/** root, A (a1 (x)), B (b1 (y)), all unfolded: rows 0 to 6. */
	private static JTree treeWith(final DefaultMutableTreeNode a1, final DefaultMutableTreeNode b1) {
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		final DefaultMutableTreeNode a = new DefaultMutableTreeNode("A");
		final DefaultMutableTreeNode b = new DefaultMutableTreeNode("B");
		a1.add(new DefaultMutableTreeNode("x"));
		b1.add(new DefaultMutableTreeNode("y"));
		a.add(a1);
		b.add(b1);
		root.add(a);
		root.add(b);
		final JTree tree = new JTree(root);
		for (int row = 0; row < tree.getRowCount(); row++)
			tree.expandRow(row);
		assertEquals(7, tree.getRowCount());
		return tree;
	}

	private static JTable selected(final JTree tree, final int first, final int second) {
		final JTable table = new JTable(new DefaultTableModel(tree.getRowCount(), 1));
		table.addRowSelectionInterval(first, first);
		table.addRowSelectionInterval(second, second);
		assertEquals(2, table.getSelectedRowCount());
		return table;
	}
}
