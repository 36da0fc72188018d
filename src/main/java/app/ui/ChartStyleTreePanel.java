/*
 * Shows the entries of a session's registry as children of one expanded root node in a JTree and
 * tracks one selected chart style. The selection starts as the registry's current entry. After
 * construction, only setSelected assigns it, and package code such as the selection listener,
 * which is given this panel, can call that method. Unlike the check panels, no checked set or item
 * list is kept, only the tree and the selection.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ChartStyleTreePanel extends JPanel {
	private final JTree tree;
	private ChartStyle selected;

	// constructor
	public ChartStyleTreePanel(Session workspace) {
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);

		Lifecycle registry = workspace.getRegistry();
		// The initial selection is read once from the registry, so a later change of the
		// registry's current entry is not reflected here.
		selected = registry.current();

		DefaultMutableTreeNode rootNode = buildTree(registry.entries());
		tree = new JTree(rootNode);
		tree.expandRow(0);
		tree.setCellRenderer(new TreeNodeRenderer(this));
		tree.addTreeSelectionListener(new ChartStyleSelectionListener(this, null));
		tree.addTreeWillExpandListener(new ExpandGuard());
		add(tree);
	}

	private DefaultMutableTreeNode buildTree(List<ChartStyle> entries) {
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(Messages.localize(rootLabel, TextStyle.Sentence));
		for (ChartStyle entry : entries) {
			rootNode.add(new DefaultMutableTreeNode(entry));
		}
		return rootNode;
	}

	public ChartStyle getSelected() {
		return this.selected;
	}

	static ChartStyle selectedOf(ChartStyleTreePanel panel) {
		return panel.selected;
	}

	/**
	 * Stores the new selection and returns it, so the caller can assign and use it in one
	 * expression.
	 */
	static ChartStyle setSelected(ChartStyleTreePanel panel, ChartStyle selected) {
		panel.selected = selected;
		return selected;
	}

	static JTree treeOf(ChartStyleTreePanel panel) {
		return panel.tree;
	}

	/**
	 * Built at class load by the same position-keyed XOR loop as the other tree panels, with its
	 * own seven keys and base.
	 */
	private static final String rootLabel;
	static {
		// decodes the root label
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 32;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 102;
					break;
				case 4:
					key = 38;
					break;
				case 5:
					key = 7;
					break;
				default:
					key = 10;
					break;
			}
			chars[i] = (char) (chars[i] ^ (92 ^ key));
		}
		rootLabel = new String(chars).intern();
	}
}
