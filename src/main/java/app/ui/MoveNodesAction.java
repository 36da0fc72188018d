/*
 * Moves each selected node to the parent and index that TreeNavigator.nextPosition reports for it,
 * then adds the moved nodes back to the selection. Nodes are handled in reverse list order, and
 * each move removes the node from its parent before inserting it at the reported place. movedPaths
 * collects the new paths during one run and is cleared when the next run starts.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class MoveNodesAction extends AbstractAction {

	MoveNodesAction(MainFrame2 view) {
		super();
		this.view = view;
		Messages.setLabel(this, Strings);
		this.setEnabled(!MainFrame2.isReadOnly(view));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.movedPaths.clear();
		// find account to be moved
		List<DefaultMutableTreeNode> selectedNodes = MainFrame2
				.getSelectedNodesOf(view);
		Collections.reverse(selectedNodes);
		boolean done = false;
		for (DefaultMutableTreeNode node : selectedNodes) {
			done = this.moveNode(node);
			if (!done)
				continue;
			// The view refreshes after each successful move; failed moves are skipped.
			this.view.refresh();
		}
		// Paths are added to the selection only after all moves are done, so each path shows the
		// node's new place.
		for (TreePath path : this.movedPaths)
			MainFrame2.getTree(view).addSelectionPath(path);
	}

	private boolean moveNode(DefaultMutableTreeNode node) {
		try {
			TreePosition lastNearby = TreeNavigator.nextPosition(node);
			// A null position means there is nowhere to move the node, so it stays where it is.
			if (lastNearby == null)
				return false;
			DefaultTreeModel treeModel = (DefaultTreeModel) MainFrame2.getTree(
					view).getModel();
			treeModel.removeNodeFromParent(node);
			treeModel.insertNodeInto(node, lastNearby.node, lastNearby.index);
			this.movedPaths.add(new TreePath(node.getPath()));
		} catch (Exception e) {
			// A failure during removal or insertion returns false without logging.
			return false;
		}
		return true;
	}

	/**
	 * Filled by moveNode during one run and read at the end of actionPerformed.
	 */
	List<TreePath> movedPaths = new ArrayList<TreePath>();
	private static final String Strings;
	@SuppressWarnings("hiding")
	final MainFrame2 view;

	static {
		Strings = decode("");
	}

	// reverses the character masking of a stored text
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 6;
				break;
			case 1:
				mask = 91;
				break;
			case 2:
				mask = 126;
				break;
			case 3:
				mask = 82;
				break;
			case 4:
				mask = 8;
				break;
			case 5:
				mask = 39;
				break;
			default:
				mask = 2;
				break;
			}
			// XORs with 101 combined with a mask that cycles through seven values by position.
			chars[index] = (char) (chars[index] ^ (101 ^ mask));
			index++;
		}
		return new String(chars).intern();
	}

}
