/*
 * Plain-text export format: formatItem passes elements through the project's describe method, and
 * evaluate ranks a status against an item's minimum status. formatValue and formatGroup always
 * return empty text.
 */
package app.ui;

import java.util.Arrays;
import java.util.List;

public class TextExportFormat extends ExportFormat2 {
	private final Project context;

	public static List<String> defaultNames() {
		return Arrays.asList(labels3[1], labels3[0]);
	}

	public TextExportFormat(Project ctx) {
		this.context = ctx;
	}

	@Override
	public String formatItem(Element element) {
		if (element == null)
			return "";

		// Adapts the project's describe method as an ItemFormat; a null result is turned into
		// empty text below.
		ItemFormat formatter = context::describe;

		String s = formatter.formatItem(element);

		if (s == null)
			return "";

		return s;
	}

	@Override
	public String formatValue(TreeNode4 df) {
		return "";
	}

	@Override
	public Availability evaluate(Status s, Item3 key) {
		// Checks run from strongest to weakest: hidden gives NA, and excluded or L0 gives NO
		// before any rank is compared. For example, status rank 2 against a minimum of 3 gives
		// PARTIAL, while rank 3 or more gives FULL.
		if (s.isHidden())
			return Availability.NA;
		if (Status.isExcluded(s))
			return Availability.NO;

		if (s == Status.L0)
			return Availability.NO;

		Status min = key.getRank().getStatus();
		if (s.rank() < min.rank())
			return Availability.PARTIAL;
		return Availability.FULL;
	}

	@Override
	public String formatGroup(Container2 item, TreeNode4 pk) {
		return "";
	}

	private static final String[] labels3;

	// Unpacks the label table: length-prefixed chunks, each XOR-masked
	static {
		String[] labels_in = new String[2];
		Arrays.fill(labels_in, "");
		int index = 0;
		String string = "";
		int length = "".length();
		char chunk = '\n';
		int start = -1;

		while (length > 0) {
			start++;
			char[] chars = string.substring(start, start + chunk)
					.toCharArray();
			int pos = 0;

			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 101;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 94;
					break;
				case 5:
					mask = 96;
					break;
				default:
					mask = 6;
					break;
				}
				// Unlike the base class, this table has a single block with a fixed key of 125.
				chars[pos] = (char) (chars[pos] ^ (125 ^ mask));
				pos++;
			} while (pos < chars.length);

			labels_in[index++] = new String(chars).intern();

			if ((start += chunk) >= length)
				break;
			chunk = string.charAt(start);
		}

		labels3 = labels_in;
	}
}
