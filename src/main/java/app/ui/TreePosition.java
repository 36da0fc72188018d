/*
 * Immutable pair of a tree node and a child index. Both constructors are non-public, so only this
 * package can create one.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreePosition {
	public final DefaultMutableTreeNode node;
	public final int index;

	private TreePosition(DefaultMutableTreeNode node, int index) {
		this.node = node;
		this.index = index;
	}

	TreePosition(DefaultMutableTreeNode node, int index, NodeAccessMarker marker) {
		this(node, index);
	}
}
