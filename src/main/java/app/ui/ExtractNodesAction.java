/*
 * Cuts the selected leaf accounts out of the tree into the frame's item collection. The collection
 * is emptied first, so it holds only what the latest run took. Each selected node goes through
 * detachNode, and the view is refreshed after every node that was actually removed.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

class ExtractNodesAction extends AbstractAction {

	ExtractNodesAction(MainFrame2 view) {
		super();
		this.view = view;
		Messages.setLabel(this, Strings[1]);
		this.putValue(Strings[0], Keys.mnemonic('X'));
		this.setEnabled(!MainFrame2.isReadOnly(view));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Clearing first discards items collected by an earlier run, even when nothing is detached
		// this time.
		MainFrame2.getItems(view).clear();
		List<DefaultMutableTreeNode> selectedNodes = MainFrame2
				.getSelectedNodesOf(view);
		for (DefaultMutableTreeNode node : selectedNodes) {
			if (this.detachNode(node))
				view.refresh();
		}
	}

	/**
	 * Returns true only when the node was removed and its item collected. Nodes without an
	 * Account, accounts with children and accounts that cannot be modified stay in place.
	 */
	private boolean detachNode(DefaultMutableTreeNode node) {
		Object userObject = node.getUserObject();
		try {
			if (!(userObject instanceof Account))
				return false;
			Account item = (Account) userObject;
			if (item.hasChildren())
				return false;
			if (!item.canModify())
				return false;
			// take item off the tree
			MainFrame2.getTreeModel(view).removeNodeFromParent(node);
			// collect the detached item
			MainFrame2.getItems(view).add(item);
		} catch (Exception e) {
			// Any exception is passed to the debug log and reported as false, so the loop moves on
			// to the next node.
			DebugLog.passThrough(e);
			return false;
		}
		return true;
	}

	private static final String[] Strings;
	@SuppressWarnings("hiding")
	final MainFrame2 view;

	// the packed text holds chunks, each after the first preceded by its length
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first chunk is 14 characters; later lengths are read from the packed text as in the
		// other actions.
		int chunkLength = 14;
		int offset = -1;
		while (packedLength > 0) {
			offset++;
			decoded[count++] = decode(packed.substring(offset, offset
					+ chunkLength));
			if ((offset += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(offset);
		}
		Strings = decoded;
	}

	// reverses the character masking of a stored text
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 20;
				break;
			case 1:
				mask = 85;
				break;
			case 2:
				mask = 30;
				break;
			case 3:
				mask = 11;
				break;
			case 4:
				mask = 111;
				break;
			case 5:
				mask = 22;
				break;
			default:
				mask = 19;
				break;
			}
			// XORs with 98 combined with a mask that cycles through seven values by position.
			chars[index] = (char) (chars[index] ^ (98 ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

}
