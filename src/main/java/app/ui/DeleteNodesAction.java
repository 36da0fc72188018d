/*
 * Deletes the account nodes selected in the frame's tree once the user confirms, and refreshes the
 * view when anything was removed. actionPerformed reads the tree selection and passes it to
 * deleteSelected. deleteSelected keeps only modifiable accounts that the session accepts, then
 * asks about each one if fewer than three remain, or asks once for the whole batch otherwise. Each
 * confirmed item is detached, its node is removed through the tree model, and the session is
 * refreshed once at the end. Label texts come from a static table that is unpacked when the class
 * loads.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class DeleteNodesAction extends AbstractAction {

	DeleteNodesAction(MainFrame2 view) {
		super();
		this.view = view;
		Messages.setLabel(this, Strings[3]);
		// The enabled state reflects whether the frame was read-only when this action was created.
		this.setEnabled(!MainFrame2.isReadOnly(view));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreePath[] selectedPaths = MainFrame2.getTree(view).getSelectionPaths();
		if (selectedPaths == null || selectedPaths.length == 0)
			return;
		// The view is refreshed only when deleteSelected reports that at least one node was
		// removed.
		if (this.deleteSelected(selectedPaths))
			this.view.refresh();
	}

	/**
	 * Returns true only if at least one node was removed. A non-editable session, a null or empty
	 * path array, an empty filtered selection or a declined batch prompt all break out of the
	 * labelled block and return false.
	 */
	boolean deleteSelected(TreePath[] paths) {
		Message: {
			if (!Session.isEditable(MainFrame2.getSession(view)))
				break Message;
			if (paths == null || paths.length == 0)
				break Message;
			boolean modified = false;
			List<DefaultMutableTreeNode> selection = new ArrayList<DefaultMutableTreeNode>();
			for (TreePath path : paths) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
						.getLastPathComponent();
				Object userObject = node.getUserObject();
				// Skips, without any message, nodes that do not hold an Account and accounts that
				// the session rejects or that cannot be modified.
				if (!(userObject instanceof Account))
					continue;
				Account item = (Account) userObject;
				if (!MainFrame2.getSession(view).acceptItem(item))
					continue;
				// A missing group is only logged; the item can still be deleted.
				if (item.getGroup() == null)
					DebugLog.printLine(Strings[5]);
				if (!item.canModify())
					continue;
				selection.add(node);
			}
			if (selection.isEmpty())
				break Message;
			// With one or two items, each gets its own yes/no prompt showing its full label. For
			// example, two selected accounts give two dialogs, and declining the second deletes
			// only the first.
			if (selection.size() < 3) {
				for (DefaultMutableTreeNode node : selection) {
					Account item = (Account) node.getUserObject();
					int confirmed = JOptionPane.showOptionDialog(
							MainFrame2.getFrame(view),
							item.getFullLabel(),
							Messages.getString(Strings[6]),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, Edition.getIcon(),
							MainFrame2.getLabels(), MainFrame2.getLabels()[0]);
					if (confirmed == JOptionPane.YES_OPTION) {
						item.detach();
						MainFrame2.getTreeModel(view).removeNodeFromParent(node);
						modified = true;
					}
				}
			} else if (selection.size() >= 3) {
				// Three or more items get a single prompt whose message ends with the count; only
				// a yes answer deletes them all.
				int proceed = JOptionPane
						.showOptionDialog(
								MainFrame2.getFrame(view),
								Messages.getString(Strings[1]) + Strings[4]
										+ selection.size(),
								Messages.getString(Strings[2]),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE, Edition.getIcon(),
								MainFrame2.getLabels(), MainFrame2.getLabels()[0]);
				if (proceed != JOptionPane.YES_OPTION)
				{
					break Message;
				}
				for (DefaultMutableTreeNode node : selection) {
					Account item = (Account) node.getUserObject();
					Group group = item.getGroup();
					if (group == null)
						DebugLog.printLine(Strings[0]);
					// The item is detached before its node leaves the tree model, in the same
					// order as the per-item branch.
					item.detach();
					MainFrame2.getTreeModel(view).removeNodeFromParent(node);
					modified = true;
				}
			}
			// The session is refreshed once after the whole pass, not once per node.
			if (modified)
				MainFrame2.getSession(view).refresh();
			return modified;
		}
		return false;
	}

	private static final String[] Strings;
	@SuppressWarnings("hiding")
	final MainFrame2 view;

	static {
		// Seven label slots are filled from two packed sources; the second fills the slots after
		// those the first produced, and any slot left unfilled keeps its empty default.
		String[] decoded = new String[7];
		java.util.Arrays.fill(decoded, "");
		int count = unpack("", 21, decoded, 0);
		unpack("", 62, decoded, count);
		Strings = decoded;
	}

	// the packed text holds chunks, each after the first preceded by its length
	private static int unpack(String packed, int key, String[] target, int count) {
		// Returns the next free slot in target. The first chunk is 33 characters long. After each
		// chunk, the character at the new offset gives the next chunk's length and is skipped by
		// the increment at the top of the loop. For example, 33 characters, then a character of
		// value 5, then 5 characters yields two entries.
		int packedLength = packed.length();
		int chunkLength = 33;
		int offset = -1;
		if (packedLength == 0) return count;
		while (true) {
			offset++;
			target[count++] = decode(
					packed.substring(offset, offset + chunkLength), key);
			if ((offset += chunkLength) >= packedLength)
				return count;
			chunkLength = packed.charAt(offset);
		}
	}

	// reverses the character masking of a stored text
	private static String decode(String text, int key) {
		char[] chars = text.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 116;
				break;
			case 1:
				mask = 39;
				break;
			case 2:
				mask = 35;
				break;
			case 3:
				mask = 61;
				break;
			case 4:
				mask = 59;
				break;
			case 5:
				mask = 108;
				break;
			default:
				mask = 38;
				break;
			}
			// Each character is XORed with the key combined with a mask that repeats every seven
			// positions, so applying the same step twice restores the input.
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		// Interning makes equal texts share one String instance.
		return new String(chars).intern();
	}

}
