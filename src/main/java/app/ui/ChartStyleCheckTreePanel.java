/*
 * Shows a list of chart styles as children of one expanded root node in a JTree, and keeps a set
 * of checked styles and one current style beside the tree. The constructor builds the tree and
 * attaches a renderer and a selection listener, both given this panel, plus an expansion guard. It
 * then picks the current style and copies the initial checked set. The package-level static
 * accessors expose the private fields to other code in the package, while getChecked offers the
 * checked set to outside callers.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ChartStyleCheckTreePanel extends JPanel {
	private final List<ChartStyle> items;
	private final Set<ChartStyle> checked;
	private ChartStyle current;
	private final JTree tree;

	// constructor
	public ChartStyleCheckTreePanel(List<ChartStyle> items, Collection<ChartStyle> checked) {
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		this.items = items;

		DefaultMutableTreeNode rootNode = buildTree(items);
		tree = new JTree(rootNode);
		tree.expandRow(0);
		tree.setCellRenderer(new ChartStyleCheckRenderer(this));
		tree.addTreeSelectionListener(new ChartStyleCheckSelectionListener(this, null));
		tree.addTreeWillExpandListener(new ExpandGuard());
		add(tree);

		// The last list entry starts as current, so the list must not be empty: get(-1) on an
		// empty list throws IndexOutOfBoundsException.
		this.current = items.get(items.size() -1);
		// The checked styles go into a new HashSet, so adding to or removing from it leaves the
		// caller's collection as it was; a null collection just leaves the set empty.
		this.checked = new HashSet<ChartStyle>();
		if ( checked != null) {
			this.checked.addAll(checked);
		}
	}

	private DefaultMutableTreeNode buildTree(List<ChartStyle> items) {
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(Messages.localize(rootLabel, TextStyle.Sentence));
		for (ChartStyle item : items) {
			rootNode.add(new DefaultMutableTreeNode(item));
		}
		return rootNode;
	}

	/**
	 * Returns the panel's own set rather than a copy, so edits by the caller change what the panel
	 * holds.
	 */
	public Set<ChartStyle> getChecked() {
		return this.checked;
	}

	static Set<ChartStyle> checkedOf(ChartStyleCheckTreePanel panel) {
		return panel.checked;
	}

	/**
	 * Stores the new current style and returns the same value, so a caller can assign and use it
	 * in one expression.
	 */
	static ChartStyle setCurrent(ChartStyleCheckTreePanel panel, ChartStyle current) {
		panel.current = current;
		return current;
	}

	static ChartStyle currentOf(ChartStyleCheckTreePanel panel) {
		return panel.current;
	}

	static List<ChartStyle> itemsOf(ChartStyleCheckTreePanel panel) {
		return panel.items;
	}

	static JTree treeOf(ChartStyleCheckTreePanel panel) {
		return panel.tree;
	}

	/**
	 * Root label text built once when the class loads: each character is XORed with a key that
	 * cycles through seven values by position, combined with a fixed base, and the result is
	 * interned.
	 */
	private static final String rootLabel;
	static {
		// decodes the root label
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 94;
					break;
				case 4:
					key = 74;
					break;
				case 5:
					key = 10;
					break;
				default:
					key = 77;
					break;
			}
			chars[i] = (char) (chars[i] ^ (17 ^ key));
		}
		rootLabel = new String(chars).intern();
	}
}
