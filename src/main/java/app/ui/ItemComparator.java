package app.ui;

import java.util.Comparator;
import java.util.List;

/**
 * Compares two Row objects by a priority list of column keys.
 */
public class ItemComparator implements Comparator<Row>
{
	private final Session context;
	private final TreeNode4 period;
	private final List<String> keys;

	public ItemComparator(Session context, TreeNode4 period, List<String> keys)
	{
		this.context = context;
		this.period = period;
		this.keys = keys;
	}

	@Override
	public int compare(Row a, Row b)
	{
		// Iterate sort-key priority list; first non-equal result wins.
		for (String key : keys)
		{
			int result = compareByKey(a, b, key);
			if (result != 0) return result;
		}
		return 0;
	}

	private int compareByKey(Row a, Row b, String key)
	{
		if ("".equalsIgnoreCase(key))
			return a.getNode().getName().compareTo(b.getNode().getName());
		else if (strings[6].equalsIgnoreCase(key))
			return a.getNode().getParent().getName().compareTo(b.getNode().getParent().getName());
		else if (strings[4].equalsIgnoreCase(key))
			return a.getNode().getGroup().getLabel().compareTo(b.getNode().getGroup().getLabel());
		else if ("".equalsIgnoreCase(key))
			return a.getTrack().getPrimaryName().compareTo(b.getTrack().getPrimaryName());
		else if ("".equalsIgnoreCase(key))
			return compareAmount(a, b);
		else if (strings[1].equalsIgnoreCase(key))
			return compareDefaultAmount(a, b);
		else if ("".equalsIgnoreCase(key))
			return compareRatio(a, b);
		else if (strings[5].equalsIgnoreCase(key))
			return compareDefaultRatio(a, b);
		else if ("".equalsIgnoreCase(key))
			return compareCount(a, b);
		else if (strings[0].equalsIgnoreCase(key))
			return compareDefaultCount(a, b);
		else if ("".equalsIgnoreCase(key))
			return a.getSource().getLabel().compareTo(b.getSource().getLabel());
		else if (strings[7].equalsIgnoreCase(key))
			return a.getSource().getMeta().getLabel().compareTo(b.getSource().getMeta().getLabel());
		return 0;
	}

	// In single mode the raw amounts for the current period are compared.
	private int compareAmount(Row a, Row b)
	{
		if (context.isSingleMode())
			return compareDoubles(a.getAmount(period).getDoubleValue(), b.getAmount(period).getDoubleValue());
		return compareDoubles(a.getAmount(period).getValue(), b.getAmount(period).getValue());
	}

	// Compares the amounts for the root period.
	private int compareDefaultAmount(Row a, Row b)
	{
		if (context.isSingleMode())
			return compareDoubles(a.getAmount(TreeNode4.ROOT).getDoubleValue(), b.getAmount(TreeNode4.ROOT).getDoubleValue());
		return compareDoubles(a.getAmount(TreeNode4.ROOT).getValue(), b.getAmount(TreeNode4.ROOT).getValue());
	}

	private int compareRatio(Row a, Row b)
	{
		return compareDoubles(a.getRatio(period), b.getRatio(period));
	}

	private int compareDefaultRatio(Row a, Row b)
	{
		return compareDoubles(a.getRatio(TreeNode4.ROOT), b.getRatio(TreeNode4.ROOT));
	}

	private int compareCount(Row a, Row b)
	{
		if (context.isSingleMode())
			return compareInts(a.getCount(), b.getCount());
		return compareDoubles(a.getAmountFor(period).getValue(), b.getAmountFor(period).getValue());
	}

	private int compareDefaultCount(Row a, Row b)
	{
		if (context.isSingleMode())
			return compareInts(a.getCount(), b.getCount());
		return compareDoubles(a.getAmountFor(TreeNode4.ROOT).getValue(), b.getAmountFor(TreeNode4.ROOT).getValue());
	}

	private static int compareDoubles(double a, double b)
	{
		return Double.compare(b, a);
	}

	private static int compareInts(int a, int b)
	{
		return b - a;
	}

	private static final String[] strings;

	// Decodes the string table.
	static
	{
		String[] values = new String[8];
		java.util.Arrays.fill(values, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = '\u0002';
		int key = 106;
		boolean secondBlock = false;
		int pos = -1;
		while (encodedLength > 0)
		{
			pos++;
			char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
			int i = 0;
			do
			{
				int mask;
				switch (i % 7)
				{
				case 0:
					mask = 73;
					break;
				case 1:
					mask = 10;
					break;
				case 2:
					mask = 72;
					break;
				case 3:
					mask = 103;
					break;
				case 4:
					mask = 67;
					break;
				case 5:
					mask = 111;
					break;
				default:
					mask = 21;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			}
			while (i < chars.length);
			values[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < encodedLength)
			{
				// Each further segment is prefixed by its length.
				segmentLength = encoded.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			encoded = "";
			encodedLength = "".length();
			segmentLength = '\u0002';
			key = 96;
			pos = -1;
			secondBlock = true;
		}
		strings = values;
	}
}
