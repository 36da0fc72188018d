/*
 * Abstract base for export formatters, with static helpers that pick a format by matching names
 * against a label table built once in the static initializer. create maps a project's scope name
 * to one of four subclasses, namesFor maps a name to default name lists, and isSupported tests a
 * topic-name prefix.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

public abstract class ExportFormat2 {
	public static ExportFormat2 create(Project ic) {
		String s = ic.getScope().getName().toLowerCase();

		// Tests run in order and the first match wins; because equalsIgnoreCase is used,
		// lower-casing the name above does not change the outcome.
		if (s.equalsIgnoreCase(labels[0]))
			return new ModifierUtil(ic);
		else if (s.equalsIgnoreCase(labels[6]))
			return new HtmlExportFormat(ic);
		else if (s.equalsIgnoreCase(labels[8]))
			return new TextExportFormat(ic);
		else if (s.equalsIgnoreCase(labels[3]))
			return new CsvExportFormat(ic);
		// No label matched, so callers must handle null.
		return null;
	}

	public static boolean isSupported(Topic p) {
		// startsWith is case-sensitive, so the lowered name can only match a label entry that is
		// itself lower case.
		return p.getName().toLowerCase().startsWith(labels[2]);
	}

	public static boolean checkInfo(Topic p) {
		return isSupported(p);
	}

	public abstract String formatItem(Element element);

	public abstract String formatValue(TreeNode4 df);

	public abstract Availability evaluate(Status s, Item3 key);

	public abstract String formatGroup(Container2 item, TreeNode4 pk);

	public static List<String> namesFor(String name) {
		// An unmatched name yields an immutable empty list rather than null.
		if (name.equalsIgnoreCase(labels[7]))
			return ModifierUtil.defaultNames();
		else if (name.equalsIgnoreCase(labels[5]))
			return HtmlExportFormat.defaultNames();
		else if (name.equalsIgnoreCase(labels[4]))
			return TextExportFormat.defaultNames();
		else if (name.equalsIgnoreCase(labels[9]))
			return CsvExportFormat.defaultNames();
		else if (name.equalsIgnoreCase(labels[1]))
			return StringTable2.getCache();
		return Collections.emptyList();
	}

	/**
	 * Static, so one array is shared by every caller; the initializer resets it to null.
	 */
	private static int[] table;

	public static void setTable(int[] aTable) {
		table = aTable;
	}

	public static int[] getTable() {
		return table;
	}

	private static final String[] labels;

	// Unpacks the label table: length-prefixed chunks, each XOR-masked
	static {
		String[] labels_in = new String[10];
		java.util.Arrays.fill(labels_in, "");
		int index = 0;
		setTable(null);
		String string = "";
		int length = "".length();
		char chunk = '\b';
		int key = 58;
		boolean last = false;
		int start = -1;

		while (length > 0) {
			start++;
			char[] chars = string.substring(start, start + chunk)
					.toCharArray();
			int pos = 0;

			do {
				int mask;
				// The mask cycles with period 7 by position; with key 58 the first char is XORed
				// with 58 ^ 48 = 10.
				switch (pos % 7) {
				case 0:
					mask = 48;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 92;
					break;
				case 4:
					mask = 111;
					break;
				case 5:
					mask = 46;
					break;
				default:
					mask = 112;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);

			labels_in[index++] = new String(chars).intern();

			// If start still lies inside the string, the char there is the next chunk's length;
			// otherwise this block is done.
			if ((start += chunk) < length) {
				chunk = string.charAt(start);
				continue;
			}
			if (last)
				break;

			// The second block uses its own key
			last = true;
			string = "";
			length = "".length();
			chunk = '\b';
			key = 124;
			start = -1;
		}

		labels = labels_in;
	}

	public static ExportFormat2 of(Project p) {
		// A null project gives null instead of throwing.
		return p == null ? null : p.getFormat();
	}

	public static boolean isCompatible(Topic p) {
		return isSupported(p);
	}

	/** Only containers (controls and questions) have a group text. */
	public static boolean supports(TagKind kind) {
		return kind == TagKind.Control || kind == TagKind.Question;
	}

	public String describe(Container2 item, TreeNode4 pk) {
		return formatGroup(item, pk);
	}
}
