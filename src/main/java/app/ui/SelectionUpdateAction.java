/*
 * Runs two handlers on the current tree selection, the preferences item's handleAction and the
 * collapse item's deleteSelected, and refreshes the view once if either reports a change.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

class SelectionUpdateAction extends AbstractAction {

	SelectionUpdateAction(MainFrame2 view) {
		super();
		this.view = view;
		Messages.setLabel(this, Strings);
		this.setEnabled(!MainFrame2.isReadOnly(view));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreePath[] selectedPaths = MainFrame2.getTree(view).getSelectionPaths();
		// A null or empty selection returns before either handler runs.
		if (selectedPaths == null || selectedPaths.length == 0)
			return;
		// both handlers always run, hence the non-short-circuit or
		if (MainFrame2.getPreferencesItem(view).handleAction(selectedPaths)
				| MainFrame2.getCollapseItem(view).deleteSelected(selectedPaths))
			this.view.refresh();
	}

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
				mask = 68;
				break;
			case 1:
				mask = 89;
				break;
			case 2:
				mask = 84;
				break;
			case 3:
				mask = 25;
				break;
			case 4:
				mask = 41;
				break;
			case 5:
				mask = 127;
				break;
			default:
				mask = 58;
				break;
			}
			// XORs with 105 combined with a mask that cycles through seven values by position.
			chars[index] = (char) (chars[index] ^ (105 ^ mask));
			index++;
		}
		return new String(chars).intern();
	}

}
