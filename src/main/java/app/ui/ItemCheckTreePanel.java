/*
 * Displays a list of TreeNode4 items under one expanded root in a JTree and keeps a set of checked
 * items and a current item beside it. It can be built from a list and a collection, or from a
 * CheckModel whose items and checked collection feed the main constructor. The panel's own set
 * holds the checks, and package code can reach it through the static accessors. applyChecked later
 * writes that set back onto a CheckModel item by item.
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

public class ItemCheckTreePanel extends JPanel {
	private final List<TreeNode4> items;
	private final Set<TreeNode4> checked;
	private TreeNode4 current;
	private final JTree tree;

	// constructor
	public ItemCheckTreePanel(List<TreeNode4> items, Collection<TreeNode4> checked) {
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		this.items = items;

		DefaultMutableTreeNode rootNode = buildTree(items);
		tree = new JTree(rootNode);
		tree.expandRow(0);
		tree.setCellRenderer(new ItemCheckRenderer(this));
		tree.addTreeSelectionListener(new ItemCheckSelectionListener(this, null));
		tree.addTreeWillExpandListener(new ExpandGuard());
		add(tree);

		// Starts on the last item; an empty list makes get(-1) throw IndexOutOfBoundsException.
		this.current = items.get(items.size() -1);
		// A fresh copy of the given checks; a null collection means nothing is checked.
		this.checked = new HashSet<TreeNode4>();
		if ( checked != null) {
			this.checked.addAll(checked);
		}
	}
	// constructor convenience
	public ItemCheckTreePanel(CheckModel checkmodel) {
		// The model's checked collection is copied once, so checks made in the model afterwards do
		// not reach the panel's set.
		this(checkmodel.getItems(), checkmodel.getChecked());
	}

	private DefaultMutableTreeNode buildTree(List<TreeNode4> itemsList) {
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(Messages.localize(rootLabel, TextStyle.Sentence));
		for (TreeNode4 item : itemsList) {
			rootNode.add(new DefaultMutableTreeNode(item));
		}
		return rootNode;
	}

	public Set<TreeNode4> getChecked() {
		return this.checked;
	}

	/**
	 * Iterates the model's items, not the panel's, and marks each item checked exactly when the
	 * panel's set contains it, so a model item missing from the set becomes unchecked. Example:
	 * panel set {A} and model items A, B leave A checked and B unchecked.
	 */
	public void applyChecked(CheckModel checkmodel) {
		for ( TreeNode4 top : checkmodel.getItems() ) {
			checkmodel.setChecked(top, this.checked.contains(top));
		}
	}

	static Set<TreeNode4> checkedOf(ItemCheckTreePanel panel) {
		return panel.checked;
	}

	static TreeNode4 setCurrent(ItemCheckTreePanel panel, TreeNode4 current) {
		panel.current = current;
		return current;
	}

	static TreeNode4 currentOf(ItemCheckTreePanel panel) {
		return panel.current;
	}

	static List<TreeNode4> itemsOf(ItemCheckTreePanel panel) {
		return panel.items;
	}

	static JTree treeOf(ItemCheckTreePanel panel) {
		return panel.tree;
	}

	/**
	 * Root label made at class load with the package's seven-key XOR loop and this class's own
	 * keys.
	 */
	private static final String rootLabel;
	static {
		// decodes the root label
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 41;
					break;
				case 4:
					key = 30;
					break;
				case 5:
					key = 72;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) (chars[i] ^ (21 ^ key));
		}
		rootLabel = new String(chars).intern();
	}
}
