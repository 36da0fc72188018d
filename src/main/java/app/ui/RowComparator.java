package app.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RowComparator implements Comparator<Row2> 
{
	private final Session project;
	private final TreeNode4 level;
	private final List<String> keys;
	private static final String[] sortKeys;

	// Decodes the sort key table from its encoded form.
	static {
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0002';
		int pos = -1;
		nextChunk: while (true) {
			if (encodedLength == 0) { sortKeys = decoded; break; }
			int key = 94;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int phase = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				boolean checkEnd = charCount > 1;
				while (true) {
					if (checkEnd) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (phase) {
								case 0:
									decoded[count++] = value;
									if ((pos += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(pos);
										break;
									}
									sortKeys = decoded;
									break nextChunk;
								default:
									decoded[count++] = value;
									if ((pos += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(pos);
										continue nextChunk;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u0002';
									pos = -1;
									break;
							}
							key = 4;
							pos++;
							chunk = encoded.substring(pos, pos + chunkLength);
							phase = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int position = index;
					while (true) {
						char original = chars[position];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 91;
								break;
							case 1:
								mask = 110;
								break;
							case 2:
								mask = 61;
								break;
							case 3:
								mask = 109;
								break;
							case 4:
								mask = 1;
								break;
							case 5:
								mask = 23;
								break;
							default:
								mask = 97;
								break;
						}
						chars[position] = (char) (original ^ (key ^ mask));
						index++;
						if (key != 0) {
							checkEnd = true;
							break;
						}
						position = key;
					}
				}
			}
		}
	}

	public RowComparator(Session project, TreeNode4 level, String key) 
	{
		this.project = project;
		this.level = level;
		this.keys = new ArrayList<>();
		this.keys.add(key);
	}

	public RowComparator(Session project, TreeNode4 level, List<String> keys) 
	{
		this.project = project;
		this.level = level;
		this.keys = keys;
	}

	@Override
	public int compare(Row2 one, Row2 two) {
		for (String key : keys) {
			int cmp = compareBy(one, two, key);
			if (cmp != 0) {
				return cmp;
			}
		}

		return 0;
	}

	private int compareBy(Row2 one, Row2 two, String key) {
		if ("".equalsIgnoreCase(key))
			return one.getElement().getName().compareTo(two.getElement().getName());
		if (sortKeys[1].equalsIgnoreCase(key))
			return one.getElement().getParent().getName().compareTo(two.getElement().getParent().getName());
		if (sortKeys[2].equalsIgnoreCase(key))
			return one.getElement().getGroup().getName().compareTo(two.getElement().getGroup().getName());
		if ("".equalsIgnoreCase(key))
			return one.getTarget().getName().compareTo(two.getTarget().getName());
		if ("".equalsIgnoreCase(key))
			return one.getFilter().getPrimaryName().compareTo(two.getFilter().getPrimaryName());
		if ("".equalsIgnoreCase(key))
			return compareValues(one, two);
		if (sortKeys[3].equalsIgnoreCase(key))
			return compareRootValues(one, two);
		if ("".equalsIgnoreCase(key))
			return compareStyles(one, two);
		if (sortKeys[4].equalsIgnoreCase(key))
			return compareRootStyles(one, two);
		if ("".equalsIgnoreCase(key))
			return compareCells(one, two);
		if (sortKeys[5].equalsIgnoreCase(key))
			return compareRootCells(one, two);
		if ("".equalsIgnoreCase(key))
			return one.getNote().getText().compareTo(two.getNote().getText());
		if (sortKeys[0].equalsIgnoreCase(key))
			return one.getNote().getPrimary().getText().compareTo(two.getNote().getPrimary().getText());
		return 0;
	}

	private int compareValues(Row2 one, Row2 two) {
		if (project.isSingleMode()) {
			return compareInts(one.getValueFor(level).getOrdinal(), two.getValueFor(level).getOrdinal());
		} else {
			return compareDoubles(one.getValueFor(level).getDoubleValue(), two.getValueFor(level).getDoubleValue());
		}
	}

	private int compareRootValues(Row2 one, Row2 two) {
		if (project.isSingleMode()) {
			return compareInts(one.getValueFor(TreeNode4.ROOT).getOrdinal(), two.getValueFor(TreeNode4.ROOT).getOrdinal());
		} else {
			return compareDoubles(one.getValueFor(TreeNode4.ROOT).getDoubleValue(), two.getValueFor(TreeNode4.ROOT).getDoubleValue());
		}
	}

	private int compareStyles(Row2 one, Row2 two) {
		return compareDoubles(one.getStyleFor(level).getValue(), two.getStyleFor(level).getValue());
	}

	private int compareRootStyles(Row2 one, Row2 two) {
		return compareDoubles(one.getStyleFor(TreeNode4.ROOT).getValue(), two.getStyleFor(TreeNode4.ROOT).getValue());
	}

	private int compareCells(Row2 one, Row2 two) {
		if (project.isSingleMode())
			return compareInts(one.getCellFor(level).getRank(), two.getCellFor(level).getRank());
		else
		{
			return compareDoubles(one.getFormattedValueFor(level).getDoubleValue(), two.getFormattedValueFor(level).getDoubleValue());
		}
	}

	private int compareRootCells(Row2 one, Row2 two) {
		if (project.isSingleMode())
			return compareInts(one.getCellFor(TreeNode4.ROOT).getRank(), two.getCellFor(TreeNode4.ROOT).getRank());
		else {
			return compareDoubles(one.getFormattedValueFor(TreeNode4.ROOT).getDoubleValue(), two.getFormattedValueFor(TreeNode4.ROOT).getDoubleValue());
		}
	}

	private static int compareInts(int one, int two)
	{
		return two - one;
	}

	private static int compareDoubles(double one, double two)
	{
		return Double.compare(two, one);
	}
}
