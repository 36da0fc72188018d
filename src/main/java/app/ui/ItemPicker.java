package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Lets the user pick the accounts of a settings panel and stores the selection
 * in the session settings.
 */
class ItemPicker implements ActionListener {

	/** The panel this picker belongs to. */
	final SettingsPanel owner;
	
	/** Decoded string constants. */
	private static final String[] strings;


	static {
		final String[] sText = new String[5];
		java.util.Arrays.fill(sText, "");
		int s = 0;
		String encoded = "";
		int encodedLen = "".length();
		char chunkLen = '\u0006';
		int pos = -1;
		int key = 47;
		boolean lastPart = false;
		while (encodedLen > 0) {
			pos++;
			final char[] charArray = encoded.substring(pos, pos + chunkLen)
					.toCharArray();
			final int tLen = charArray.length;
			int t = 0;
			do {
				charArray[t] ^= (char) (key ^ maskAt(t));
				t++;
			} while (t < tLen);
			sText[s++] = new String(charArray).intern();
			// each chunk is followed by the length of the next one
			pos += chunkLen;
			if (pos < encodedLen) {
				chunkLen = encoded.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the constants are stored in two encoded parts
			encoded = "";
			encodedLen = "".length();
			chunkLen = '\u0006';
			pos = -1;
			key = 65;
			lastPart = true;
		}
		strings = sText;
	}

	/**
	 * Mask for the character at the given position of an encoded chunk.
	 * 
	 * @param t
	 *            the character position
	 * 
	 * @return the mask
	 */
	private static int maskAt(final int t) {
		switch (t % 7) {
		case 0:
			return 109;
		case 1:
			return 72;
		case 2:
			return 56;
		case 3:
			return 79;
		case 4:
			return 4;
		case 5:
			return 58;
		default:
			return 100;
		}
	}

	/**
	 * Creates a new ItemPicker instance and restores the stored selection.
	 * 
	 * @param owner
	 *            the owner
	 */
	ItemPicker(final SettingsPanel owner) {
		this.owner = owner;
		HistoryModel musicDb = SettingsPanel.getContext(owner).getPlayer();
		final String salespersons = PreferenceStore.getValueForScopeNode(
				SettingsPanel.getContext(owner),
				strings[0],
				strings[4], null);
		if ((salespersons == null) || (salespersons.length() == 0)) {
			return;
		}
		SettingsPanel.getSettings(owner).selectedPhases.clear();
		for (final String knowname : StringSplitter
				.splitOn(salespersons, ',')) {
			final Account item = musicDb.findAccount(knowname
					.trim());
			if (item != null) {
				SettingsPanel.getSettings(owner).selectedPhases.add(item);
			}
		}
	}

	/**
	 * Summary text.
	 * 
	 * @return the string
	 */
	public String summaryText() {
		if (SettingsPanel.getSettings(owner).selectedPhases.size() == SettingsPanel
				.getContext(owner).getPlayer()
				.getAccountCount()) {
			return Messages.getString(strings[2]);
		}
		if (SettingsPanel.getSettings(owner).selectedPhases.size() == 1) {
			return "" + firstItem(SettingsPanel.getSettings(owner).selectedPhases).getName()
					+ "";
		}
		return String.valueOf(SettingsPanel.getSettings(owner).selectedPhases.size());
	}

	/**
	 * First item.
	 * 
	 * @param items
	 *            the items
	 * 
	 * @return the item
	 */
	private Account firstItem(final Set<Account> items) {
		return new ArrayList<Account>(items).get(0);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final CategoryTree list = new CategoryTree(
				SettingsPanel.getContext(owner), SettingsPanel
				.getSettings(owner).selectedPhases, false);
		if (JOptionPane.showConfirmDialog(owner, new JScrollPane(list),
				Messages.getString(strings[1]), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		SettingsPanel.getSettings(owner).selectedPhases
				.clear();
		SettingsPanel.getSettings(owner).selectedPhases
				.addAll(list.getSelectedItems());
		SettingsPanel.getRefreshButton(owner).setText(
				summaryText());

		final StringBuilder ownerList = new StringBuilder();
		for (final Account i : SettingsPanel.getSettings(owner).selectedPhases) {
			ownerList.append(i.getName()).append("");
		}

		Session document = SettingsPanel.getContext(owner);
		String groupName = strings[3];
		String selection = strings[4];

		PreferenceStore.putValueForScopeNode(document, groupName, selection, ownerList
				.toString());
	}
}
