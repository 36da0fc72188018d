/*
 * Swing panel that shows one TreeNode3 as an HTML grid of text cells, one DetailCell for each
 * pairing of a report document (Item3) with a library node (TreeNode4, with TreeNode4.ROOT first).
 * The constructor builds the cells map, then adds a header from buildHeader and an HTML pane
 * filled by buildHtml. The header's radio buttons change mode and rebuild the HTML, which groups
 * cells by document (appendByFirst) or by library node (appendBySecond). indexOf turns a pair back
 * into its cell key, and that key is formatted into the HTML next to each pair. applyChanges sends
 * changed cell texts to the report's timer, and the static accessors give package classes access
 * to the panel's state.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DetailPanel2 extends JPanel {

	/**
	 * Table of text fragments filled once by the static block; the layout calls, header and HTML
	 * builders all index into it by position.
	 */
	private static final String[] strings;
	/**
	 * Mode values compared against mode; they are set to 0 and 1 at the end of the static block.
	 */
	public static int firstMode;
	public static int secondMode;
	static {
		// decodes the string table, read in two parts with their own keys
		String[] table = new String[40];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = 6;
		int pos = -1;
		int key = 40;
		boolean lastPart = false;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 121;
					break;
				case 2:
					mask = 57;
					break;
				case 3:
					mask = 6;
					break;
				case 4:
					mask = 14;
					break;
				case 5:
					mask = 57;
					break;
				default:
					mask = 53;
					break;
				}
				// Each char is XORed with the part's key combined with a mask picked by its index
				// modulo 7, so the mask pattern repeats every seven characters.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			table[count++] = new String(chars).intern();
			// The char after each segment gives the next segment's length; the pos++ at the top of
			// the loop then steps past that length char.
			if ((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			// Once the first part runs out, the second part is read with its own starting length
			// and key, and lastPart ends the loop after it.
			data = "";
			dataLength = data.length();
			segmentLength = 24;
			pos = -1;
			key = 127;
			lastPart = true;
		}
		strings = table;
		firstMode = 0;
		secondMode = 1;
	}
	private final Session report;
	private final TreeNode3 item;
	private int mode; // firstMode or secondMode
	private final List<Item3> firstItems = new ArrayList<>();
	private final List<TreeNode4> secondItems = new ArrayList<>();
	/**
	 * Keys are assigned in insertion order (0, 1, 2, …), so indexOf has to scan the map to find
	 * the key for a pair.
	 */
	private final Map<Integer, DetailCell> cells = new HashMap<>();
	private final boolean locked;

	private final JEditorPane htmlPane;

	DetailPanel2(Session r, TreeNode3 i, int mode, boolean ro) {
		super(new BorderLayout());

		boolean fast = ViewSettings.isSingleMode();
		report = r;
		item = i;
		this.mode = mode;
		// The panel is locked when the report is read-only or ro is false; only an unlocked panel
		// gets the hyperlink listener.
		locked = report.isReadOnly() || !ro;

		firstItems.addAll(report.getAllDocumentsList());
		secondItems.add(TreeNode4.ROOT);
		secondItems.addAll(report.getLibrary().getItems());

		for (Item3 first : firstItems) {
			for (TreeNode4 second : secondItems) {
				// The key is cells.size() taken before each put. For example, 2 documents and 3
				// library items (4 nodes with ROOT) get keys 0 to 7, row by row. When
				// isSingleMode() is false, both loops stop after the first pair, so only key 0
				// exists.
				int key = cells.size();
				cells.put(key, new DetailCell(this, first, second));
				
				if (!fast)
					break;
			}
			if (!fast)
				break;
		}
		
		JComponent header = buildHeader(i);
		add(header, strings[14]);

		htmlPane = new JEditorPane(strings[24], buildHtml());
		htmlPane.setEditable(false);
		add(new JScrollPane(htmlPane), strings[5]);
		if (!locked) {
			htmlPane.addHyperlinkListener(new LinkListener(this, null));
		}
		// Moves the caret to the start so the pane opens scrolled to the top.
		htmlPane.setCaretPosition(0);
	}

	private JComponent buildHeader(TreeNode3 node) {
		JPanel panel = new JPanel(new GridLayout2(0, 3));
		String info = "";
		Container2 attribute = node.getAttribute();
		if (attribute != null) {
			info += attribute.getFilter().toString() + '\n';
		}
		info += String.valueOf(node) + '\n';

		JTextArea description = new JTextArea(info);
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		description.setEditable(false);
		description.setBackground(ViewSettings.panelColor);
		panel.add(description);

		// The mode buttons appear only when DeviceInfo.supports(2021, 2) is true; otherwise mode
		// keeps the value passed to the constructor.
		if (DeviceInfo.supports(2021, 2)) {
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
			ButtonGroup bg = new ButtonGroup();
			JRadioButton byQuestions = new JRadioButton(Messages.get(strings[4]));
			JRadioButton byKey = new JRadioButton(Messages.get(strings[9]));
			bg.add(byQuestions);
			bg.add(byKey);
			buttons.add(byQuestions);
			buttons.add(byKey);
			if (mode == firstMode)
				byQuestions.setSelected(true);
			if (mode == secondMode)
				byKey.setSelected(true);
			// Each button sets mode and rebuilds the whole HTML, because buildHtml reads mode to
			// choose the grouping.
			byQuestions.addActionListener(e -> {
				mode = firstMode;
				htmlPane.setText(buildHtml());
			});
			byKey.addActionListener(e -> {
				mode = secondMode;
				htmlPane.setText(buildHtml());
			});

			panel.add(buttons);
		}
		return panel;
	}

	/**
	 * Builds a full document: a fixed prefix that formats in the font size and name from
	 * PreferenceStore and a second size of twice that value, then the body chosen by mode, then a
	 * fixed suffix. A mode that matches neither value gives no body.
	 */
	private String buildHtml() {
		int fontSize = PreferenceStore.getIntSetting();
		String fontName = PreferenceStore.getStringSetting();
		StringBuilder html = new StringBuilder();
		html.append(strings[17]);
		html.append(strings[0]);
		html.append(String.format(strings[2], Messages.styled(strings[1], TextStyle.Title)));
		html.append(strings[32]);
		html.append(String.format(strings[27], fontSize, fontName));
		html.append(String.format(strings[19], fontSize * 2));
		html.append(strings[3]);
		html.append(strings[7]);
		html.append(strings[37]);
		html.append(strings[10]);
		html.append(strings[26]);
		html.append(strings[15]);
		html.append(strings[30]);
		html.append(strings[6]);
		html.append(strings[28]);
		html.append(strings[8]);

		if (mode == firstMode) {
			appendByFirst(html);
		}
		if (mode == secondMode) {
			appendBySecond(html);
		}

		html.append(strings[29]);
		html.append(strings[11]);

		return html.toString();
	}

	/**
	 * Writes one section per document, listing each library node with its cell key and, where the
	 * cell has non-empty text, that text. A single document goes to appendSingle instead. When
	 * isSingleMode() is false, only the first pair's heading is written, because the break comes
	 * before the text is appended.
	 */
	private void appendByFirst(StringBuilder html) {
		boolean fast = ViewSettings.isSingleMode();
		if (firstItems.size() == 1) {
			appendSingle(html);
			return;
		}

		for (Item3 first : firstItems) {
			html.append(strings[31] + first.toString()
					+ strings[36]);
			for (TreeNode4 second : secondItems) {
				int key = indexOf(first, second);
				html.append(strings[33]);
				html.append(String.format(strings[25], key)).append(second.toString()).append(strings[13]);
				html.append(strings[36]);
				String text = DetailCell.getText(cells.get(key));
				if (!fast)
					break;
				if (text != null && text.length() > 0) {
					html.append(strings[35]);
					html.append(String.format(strings[38], key));
					html.append(text);
					html.append(strings[13]);
					html.append(strings[36]);
				}
			}
			html.append(strings[18]);
			if (!fast)
				return;
		}
	}

	/**
	 * Writes a flat list for the only document: each library node with its key and any non-empty
	 * text. When isDoubleMode() is true, it stops after the first node.
	 */
	private void appendSingle(StringBuilder html) {
		boolean fast = ViewSettings.isDoubleMode();
		Item3 first = firstItems.get(0);
		for (TreeNode4 second : secondItems) {
			int key = indexOf(first, second);
			html.append(strings[21]);
			html.append(String.format(strings[22], key)).append(second.toString()).append(strings[34]);
			html.append(strings[39]);
			String text = DetailCell.getText(cells.get(key));
			if (text != null && text.length() > 0) {
				html.append(strings[16] + String.format(strings[12], key));
				html.append(text);
				html.append(strings[13]);
				html.append(strings[36]);
			}
			if (fast)
				break;
		}
	}

	/**
	 * Mirrors appendByFirst with the roles swapped, writing one section per library node that
	 * lists each document. When isDoubleMode() is true, it stops after the first pair's heading.
	 */
	private void appendBySecond(StringBuilder html) {
		boolean fast = ViewSettings.isDoubleMode();
		if (firstItems.size() == 1) {
			appendSingle(html);
			return;
		}

		for (TreeNode4 second : secondItems) {
			html.append(strings[31] + second.toString()
					+ strings[36]);
			for (Item3 first : firstItems) {
				int key = indexOf(first, second);
				html.append(strings[33]);
				html.append(String.format(strings[25], key)).append(first.toString()).append(strings[13]);
				html.append(strings[36]);
				String text = DetailCell.getText(cells.get(key));
				if (fast)
					break;
				if (text != null && text.length() > 0) {
					html.append(strings[23]);
					html.append(String.format(strings[38], key));
					html.append(text);
					html.append(strings[13]);
					html.append(strings[36]);
				}
			}
			html.append(strings[20]);
			if (fast)
				return;
		}
	}

	/**
	 * Compares references with ==, so only the exact objects stored by the constructor match.
	 * Returns -1 when nothing matches. When isSingleMode() is false, only the first key is
	 * checked.
	 */
	private int indexOf(Item3 first, TreeNode4 second) {
		boolean fast = ViewSettings.isSingleMode();
		Iterator keys = cells.keySet().iterator();
		while (keys.hasNext()) {
			Integer key = (Integer) keys.next();
			DetailCell cell = cells.get(key);
			if (DetailCell.getFirstItem(cell) == first && DetailCell.getSecondItem(cell) == second)
				return key.intValue();
			if (!fast) break;
		}
		return -1;
	}

	/**
	 * Records the text of every changed cell with the report's timer.
	 */
	public void applyChanges() {
		boolean fast = ViewSettings.isSingleMode();
		Iterator iter = cells.values().iterator();
		while (iter.hasNext()) {
			DetailCell cell = (DetailCell) iter.next();
			// Only cells flagged as changed are recorded, each with this panel's tree item passed
			// between the pair. When isSingleMode() is false, only the first cell is examined.
			if (DetailCell.isChanged(cell)) {
				report.getTimer().record(DetailCell.getFirstItem(cell), this.item, DetailCell.getSecondItem(cell),
						DetailCell.getText(cell));
			}
			if (!fast) break;
		}
	}

	/**
	 * Returns the panel's own map, so changes made through it reach the panel directly.
	 */
	static Map getCells(DetailPanel2 panel) {
		return panel.cells;
	}

	static JEditorPane getHtmlPane(DetailPanel2 panel) {
		return panel.htmlPane;
	}

	static Session getReport(DetailPanel2 panel) {
		return panel.report;
	}

	/**
	 * Builds the HTML fresh from the current mode and cells on every call.
	 */
	static String getHtml(DetailPanel2 panel) {
		return panel.buildHtml();
	}

	static TreeNode3 getItem(DetailPanel2 panel) {
		return panel.item;
	}

	static boolean isLocked(DetailPanel2 panel) {
		return panel.locked;
	}
}
