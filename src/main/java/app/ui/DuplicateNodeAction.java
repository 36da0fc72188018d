/*
 * Duplicates a single selected account, with all of its descendants, and places the copy directly
 * after the original in the tree. actionPerformed checks a count limit, the selection and the
 * placement filters. It then stores the original and a fresh copy in fields and opens an editor
 * dialog on the copy, with this object as its callback. accept later reads those fields, inserts
 * the copy, rebuilds the subtree, selects the new node and records each new account in the
 * session's change log. accept therefore relies on actionPerformed having set both fields first.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class DuplicateNodeAction extends AbstractAction implements IndexCallback {

	DuplicateNodeAction(MainFrame2 view) {
		super();
		this.view = view;
		Messages.setLabel(this, Strings[0]);
		this.setEnabled(!MainFrame2.isReadOnly(view));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A negative limit means no limit; otherwise nothing happens once the model count reaches
		// the limit. With a limit of 10, a count of 9 proceeds and a count of 10 returns.
		int purchased = Messages.getInt(Strings[1]);
		if (purchased < 0 || MainFrame2.getModel(view).getCount() < purchased) {
			// no limit or still below it
		} else
			return;
		TreePath[] selectedPaths = MainFrame2.getTree(view).getSelectionPaths();
		// Exactly one selected path is required.
		if (selectedPaths == null || selectedPaths.length != 1)
			return;
		Object userObject = ((DefaultMutableTreeNode) selectedPaths[0]
				.getLastPathComponent()).getUserObject();
		if (!(userObject instanceof Account))
			return;
		this.selected = (Account) userObject;
		if (!this.selected.canModify())
			return;
		// The session's filters must accept the original for the frame's graphics configuration
		// before any copy is made.
		if (!MainFrame2.getSession(view).getFilters()
				.isPlaceable(this.selected,
						MainFrame2.getFrame(view).getGraphicsConfiguration()))
			return;
		// The copy and the original stay in fields until the editor dialog reports back through
		// accept.
		this.copy = new Account(this.selected);
		new ItemEditorDialog(this.copy, this,
				MainFrame2.getTitle(view), MainFrame2.getFrame(view)
						.getGraphicsConfiguration());
	}

	@Override
	public void accept(int code) {
		// A code of 1 leaves the tree untouched, as does a copy whose name is null or empty.
		if (code == 1)
			return;
		if (this.copy.getName() == null || this.copy.getName().isEmpty())
			return;
		// look where the original is placed
		DefaultMutableTreeNode selectedNode = MainFrame2.getTree(view)
				.findNode(this.selected.getOwner());
		// The index is the original's position under its owner's node, and inserting at index + 1
		// puts the copy right after it; an original at index 2 gives a copy at index 3.
		int index = selectedNode.getIndex(MainFrame2.getTree(view).findNode(
				this.selected));
		// place the copy after the original
		DefaultMutableTreeNode added = new DefaultMutableTreeNode(this.copy);
		MainFrame2.getTreeModel(view).insertNodeInto(added, selectedNode,
				index + 1);
		// The subtree is rebuilt from the original's children under the copy's new node.
		this.addChildren(added, this.selected);
		this.view.refresh();
		TreePath addedPath = new TreePath(added.getPath());
		MainFrame2.getTree(view).scrollPathToVisible(addedPath);
		MainFrame2.getTree(view).clearSelection();
		MainFrame2.getTree(view).selectAccount(this.copy);
		// Only the top-level copy is recorded here; addChildren records each descendant copy.
		MainFrame2.getSession(view).getChangeLog().record(this.copy);
	}

	private void addChildren(DefaultMutableTreeNode node, Account item) {
		// Walks the original's children depth first and appends each copy at the end of its new
		// parent, so sibling order is kept. Each copy is recorded in the change log before its
		// node is inserted.
		for (Account child : item.getChildren()) {
			Account copied = new Account(child);
			MainFrame2.getSession(view).getChangeLog().record(copied);
			DefaultMutableTreeNode added = new DefaultMutableTreeNode(copied);
			int added_index = node.getChildCount();
			MainFrame2.getTreeModel(view).insertNodeInto(added, node,
					added_index);
			this.addChildren(added, child);
		}
	}

	/**
	 * Set by actionPerformed and read by accept; they hold the pending duplicate and its source
	 * between the dialog opening and its callback.
	 */
	private Account copy;
	private Account selected;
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
		// The loop runs only for non-empty packed text. The first chunk is 15 characters, and each
		// later length is read from the character at the end offset of the previous chunk.
		int chunkLength = 15;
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
				mask = 42;
				break;
			case 1:
				mask = 44;
				break;
			case 2:
				mask = 56;
				break;
			case 3:
				mask = 121;
				break;
			case 4:
				mask = 48;
				break;
			case 5:
				mask = 7;
				break;
			default:
				mask = 71;
				break;
			}
			// XORs with 124 combined with a mask that cycles through seven values by position.
			chars[index] = (char) (chars[index] ^ (124 ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

}
