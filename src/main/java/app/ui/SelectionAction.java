/*
 * Keeps the settings panel's set of selected log entries in sync with a chooser dialog and a
 * stored preference. The constructor collects every entry from all groups when zones are enabled,
 * then rebuilds the selection from a stored comma-separated list of names. When the action fires,
 * a tree dialog edits the selection; on OK the selection is replaced, the apply button shows a
 * summary, and the names are saved back to the preference store.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

class SelectionAction implements ActionListener {
	private final List<Component2> items;
	final SettingsPanel owner;

	SelectionAction(SettingsPanel owner) {
		this.owner = owner;

		// The selection is cleared first, so an empty or missing stored value leaves nothing
		// selected.
		SettingsPanel.getSettings(owner).zones.clear();

		items = new ArrayList<Component2>();
		// The items list holds all entries and serves only as the size that summary treats as
		// selecting everything.
		if (SettingsPanel.getSettings(owner).hasZones()) {
			for (EntryKind category : EntryKind.values()) {
				EntryGroup group = SettingsPanel.getContext(owner).groupFor(category);
				items.addAll(group.getOrCreateEntries());
			}
		}

		String data = PreferenceStore.getValueForScopeNode(
				SettingsPanel.getContext(owner), strings[3],
				strings[0], null);

		if ((data == null) || (data.length() == 0))
			return;

		SettingsPanel.getSettings(owner).zones.clear();
		
		// Names are trimmed and looked up in the LOG group only, and names that are not found are
		// dropped.
		for (String name : StringSplitter.splitOn(data, ',')) {
			Component2 item = SettingsPanel.getContext(owner).groupFor(
					EntryKind.LOG).findEntry(name.trim());
			
			if (item != null)
				SettingsPanel.getSettings(owner).zones.add(item);
		}
	}

	/**
	 * When the selection size equals the item count, the all label is shown; with no zones
	 * enabled, zero equals zero and the same label appears. One selected entry shows its name, and
	 * otherwise the count is shown, so 2 of 5 gives "2".
	 */
	public String summary() {
		if (SettingsPanel.getSettings(owner).zones.size() == items.size())
			return Messages.get(strings[1]);

		if (SettingsPanel.getSettings(owner).zones.size() == 1)
			return "" + firstOf(SettingsPanel.getSettings(owner).zones).getName() + "";

		return String.valueOf(SettingsPanel.getSettings(owner).zones.size());
	}

	/**
	 * The set is copied into a list to take its first element in iteration order; summary calls
	 * this only when the set has exactly one entry.
	 */
	private Component2 firstOf(Set<Component2> set) {
		List<Component2> list = new ArrayList<Component2>(set);
		return list.get(0);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		DefinitionTree tree = new DefinitionTree(SettingsPanel.getContext(owner),
				SettingsPanel.getSettings(owner).zones);

		SelectionPanel selector = new SelectionPanel(this, tree, tree);
		String heading = Messages.get(strings[2]);
		int result = JOptionPane.showConfirmDialog(owner, selector, heading,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

		// Cancel or closing the dialog leaves the selection, the button and the stored value
		// unchanged.
		if (result != JOptionPane.OK_OPTION)
			return;

		SettingsPanel.getSettings(owner).zones.clear();
		SettingsPanel.getSettings(owner).zones.addAll(tree.getSelectedItems());
		SettingsPanel.getApplyButton(owner).setText(summary());

		StringBuilder builder = new StringBuilder();
		// The names are appended in the set's iteration order before being stored.
		for (Component2 entry : SettingsPanel.getSettings(owner).zones)
			builder.append(entry.getName()).append("");

		PreferenceStore.putValueForScopeNode(SettingsPanel.getContext(owner),
				strings[4], strings[0],
				builder.toString());
	}

	private static final String[] strings;

	static {
		// Decodes the packed strings; after the first chunk, every chunk is led by its length
		String[] decoded = new String[5];
		// Every slot starts as an empty string, so slots the loop does not fill are never null.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 5;
		int key = 14;
		int position = -1;
		boolean lastPart = false;

		while (dataLength > 0) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int maskValue;
				switch (index % 7) {
				case 0:
					maskValue = 49;
					break;
				case 1:
					maskValue = 37;
					break;
				case 2:
					maskValue = 14;
					break;
				case 3:
					maskValue = 34;
					break;
				case 4:
					maskValue = 108;
					break;
				case 5:
					maskValue = 11;
					break;
				default:
					maskValue = 81;
					break;
				}
				// Each character is XORed with the current key combined with a mask chosen by its
				// position modulo 7.
				chars[index] = (char) (chars[index] ^ (key ^ maskValue));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}

			if (lastPart)
				break;

			// The second pass restarts with its own data, key and chunk length, and lastPart ends
			// the loop after it.
			lastPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = 6;
			key = 52;
			position = -1;
		}

		strings = decoded;
	}

}
