/*
 * Finds neighbouring positions in a Swing tree and returns each one as a TreePosition, a parent
 * node plus a child index. A null result means no such position exists. Moving back or forward
 * stays inside the current parent when it can, and otherwise crosses into the parent's previous or
 * next sibling.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeNavigator {
	public static TreePosition previousPosition(DefaultMutableTreeNode current) {
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) current.getParent();
		if (parent == null)
			return null;
		int index = parent.getIndex(current);
		// At index 0 the position moves to the end of the parent's previous sibling. For example,
		// an uncle with 3 children gives index 3, just past its last child.
		if (index > 0)
			return new TreePosition(parent, index - 1, null);
		DefaultMutableTreeNode uncle = parent.getPreviousSibling();
		if (uncle == null)
			return null;
		return new TreePosition(uncle, uncle.getChildCount(), null);
	}

	public static TreePosition nextPosition(DefaultMutableTreeNode current) {
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) current.getParent();
		if (parent == null)
			return null;
		int index = parent.getIndex(current);
		// An index below getChildCount() - 1 means a later sibling exists. The last child instead
		// moves to index 0 of the parent's next sibling.
		if (index < parent.getChildCount() - 1)
			return new TreePosition(parent, index + 1, null);
		DefaultMutableTreeNode uncle = parent.getNextSibling();
		if (uncle == null)
			return null;
		return new TreePosition(uncle, 0, null);
	}

	public static TreePosition afterParent(DefaultMutableTreeNode current) {
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) current.getParent();
		if (parent == null)
			return null;
		DefaultMutableTreeNode grandParent = (DefaultMutableTreeNode) parent.getParent();
		if (grandParent == null)
			return null;
		int index = grandParent.getIndex(parent);
		// index + 1 is the slot right after the parent among the grandparent's children. A child
		// of the root has no grandparent, so it gets null.
		return new TreePosition(grandParent, index + 1, null);
	}

	public static TreePosition previousSiblingEnd(DefaultMutableTreeNode current) {
		DefaultMutableTreeNode previousSibling = current.getPreviousSibling();
		if (previousSibling == null)
			return null;
		return new TreePosition(previousSibling, previousSibling.getChildCount(), null);
	}
}
