/*
 * Lists every tag of a session as a child of one expanded root in a JTree and tracks a current tag
 * along with a set of selected tags. The constructor attaches the renderer, expansion guard,
 * selection listener and a mouse listener. It then picks the current tag from the passed
 * selection, following the session's tag order, and copies the selection into the panel's own set.
 * Static accessors give package code the model, tree, current tag and selection.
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

public class SingleSelectTreePanel extends JPanel {

	private final Session model;
	private Track current;
	private Set<Track> selection;
	private final JTree tree;

	// constructor
	public SingleSelectTreePanel(Session model, Collection<Track> selection) {
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		this.model = model;
		this.current = null;

		DefaultMutableTreeNode rootNode = buildTree();
		tree = new JTree(rootNode);
		tree.expandRow(0);
		tree.setCellRenderer(new CategoryTreeRenderer(this));
		tree.addTreeWillExpandListener(new ExpandGuard());
		tree.addTreeSelectionListener(new CategorySelectionListener(this, null));
		tree.addMouseListener(new TreeMouseListener(tree));
		// Large-model mode is the JTree hint for big models, so the tree caches less row data when
		// the session has many tags.
		tree.setLargeModel(true);
		add(tree);

		// the last tag contained in the selection becomes current
		for (Track tag : model.getTags()) {
			if (selection.contains(tag)) {
				this.current = tag;
			}
		}

		// This reads the constructor parameter, which shadows the field; adding current afterwards
		// ensures the set holds it whenever current is not null.
		this.selection = new HashSet<Track>(selection);
		if (this.current != null) {
			this.selection.add(this.current);
		}
	}

	private DefaultMutableTreeNode buildTree() {
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(OptionRegistry.title);
		for (Track tag : model.getTags()) {
			rootNode.add(new DefaultMutableTreeNode(tag));
		}
		return rootNode;
	}

	public Set<Track> getSelection() {
		return this.selection;
	}

	static Set<Track> selectionOf(SingleSelectTreePanel panel) {
		return panel.selection;
	}

	static Track setCurrent(SingleSelectTreePanel panel, Track current) {
		panel.current = current;
		return current;
	}

	static Track currentOf(SingleSelectTreePanel panel) {
		return panel.current;
	}

	static Session modelOf(SingleSelectTreePanel panel) {
		return panel.model;
	}

	static JTree treeOf(SingleSelectTreePanel panel) {
		return panel.tree;
	}
}
