/*
 * Editor for a single DetailCell: a read-only header naming the owner's tree item, the cell's
 * document and its library node, above a text area filled with the cell's text. Editing and
 * dragging are turned off when the owner panel is locked, and getText returns whatever is in the
 * editor at that moment.
 */
package app.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Shows a cell's header and a text area with the cell's text for editing.
 */
class EntryPanel extends JPanel {
	private final JTextArea editor;
	final DetailPanel2 owner;
	
	/**
	 * Text fragments filled once by the static block and used for labels, separators and layout
	 * positions.
	 */
	private static final String[] strings;
	static {
		// decodes the string table, read in two parts with their own keys
		String[] table = new String[7];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = 2;
		int pos = -1;
		int key = 45;
		boolean lastPart = false;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 113;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 76;
					break;
				case 3:
					mask = 18;
					break;
				case 4:
					mask = 110;
					break;
				case 5:
					mask = 60;
					break;
				default:
					mask = 72;
					break;
				}
				// Uses the same per-character XOR scheme as DetailPanel2, with this class's own
				// masks, keys and segment lengths.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			table[count++] = new String(chars).intern();
			if ((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			data = "";
			dataLength = data.length();
			segmentLength = 5;
			pos = -1;
			key = 34;
			lastPart = true;
		}
		strings = table;
	}

	EntryPanel(DetailPanel2 owner, DetailCell cell) {
		super(new BorderLayout());
		this.owner = owner;
		
		// Empty grid panel added below the header in its own layout position.
		JPanel description = new JPanel(new GridLayout2(0, 3));

		String info = String.valueOf(DetailPanel2.getItem(owner)) + '\n';
		info += Messages.get(strings[6]) + strings[0]
				+ DetailCell.getFirstItem(cell) + '\n';
		info += Messages.get(strings[3]) + strings[2]
				+ DetailCell.getSecondItem(cell) + '\n';
		JTextArea header = new JTextArea(info);
		header.setLineWrap(true);
		header.setWrapStyleWord(true);
		header.setEditable(false);
		header.setBackground(ViewSettings.panelColor);
		add(header, strings[4]);
		add(description, strings[5]);

		// 10 rows by 50 columns sets the editor's preferred size.
		editor = new JTextArea(DetailCell.getText(cell), 10, 50);

		editor.setLineWrap(true);
		editor.setWrapStyleWord(true);
		editor.setEditable(!DetailPanel2.isLocked(owner));
		editor.setDragEnabled(!DetailPanel2.isLocked(owner));
		add(editor, strings[1]);
	}
	
	public String getText() {
		return editor.getText();
	}
}
