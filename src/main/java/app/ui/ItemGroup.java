package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the EnergyModel items of a session and the rows built from them,
 * grouped by node.
 */
public class ItemGroup
{
	private final Session context;

	// All items that were added or loaded.
	private final List<EnergyModel> items = new ArrayList<>();

	// Rows from all visible items, built on first use by collectEntries().
	private final List<Row> ranked = new ArrayList<>();

	// Unused.
	private final List<Row> filtered = new ArrayList<>();

	// Groups Row objects by their TreeNode — used by getEntriesFor().
	private final Map<Account, List<Row>> byKey = new HashMap<>();

	// Periods taken from the session's library.
	private final List<TreeNode4> periods;

	public ItemGroup(Session context)
	{
		this.context = context;
		periods = context.getLibrary().getAllItems();
	}

	public String newName()
	{
		int counter = Math.max(1, items.size());
		String candidate = String.valueOf(counter);
		while (findItem(candidate) != null)
			candidate = String.valueOf(++counter);
		return candidate;
	}

	public List<EnergyModel> getVisibleItems()
	{
		List<EnergyModel> toRemove = new ArrayList<>();
		for (EnergyModel item : items)
		{
			// Drop items whose source the session no longer accepts.
			if (!context.acceptItem(item.getNode()))
				toRemove.add(item);
		}
		items.removeAll(toRemove);
		return items;
	}

	public void addItem(EnergyModel item)
	{
		items.add(item);
	}

	public int getItemCount()
	{
		return items.size();
	}

	public EnergyModel findItem(String name)
	{
		try
		{
			for (EnergyModel item : items)
			{
				if (item.getName().equals(name))
					return item;
			}
		}
		catch (Exception ex)
		{
			return null;
		}
		return null;
	}

	public void writeTo(CompactXmlWriter writer, boolean compact)
	{
		writer.startObject(strings[2]);
		try
		{
			for (EnergyModel item : getVisibleItems())
				item.writeTo(writer, compact);
		}
		catch (Exception e)
		{
			ErrorDialogs.showError(context, strings[3], e);
		}
		writer.endObject(strings[1]);
	}

	public void readFrom(Node conf)
	{
		if (conf == null) return;
		for (Node child : conf.getChildrenByName(strings[0]))
		{
			EnergyModel item = EnergyModel.load(context, child);
			if (item != null)
				items.add(item);
		}
	}

	/**
	 * Builds the row list from the visible items on first use and groups the rows
	 * by node into byKey. Later calls return the list already built.
	 */
	public List<Row> collectEntries()
	{
		if (!ranked.isEmpty())
			return ranked;
		for (EnergyModel item : getVisibleItems())
			ranked.addAll(item.buildEntries());

		byKey.clear();
		for (Row row : ranked)
		{
			Account node = row.getNode();
			List<Row> group = byKey.get(node);
			if (group == null)
			{
				group = new ArrayList<>();
				byKey.put(node, group);
			}
			group.add(row);
		}
		return ranked;
	}

	/**
	 * Returns the rows of one node, building the row list first if needed.
	 */
	public List<Row> find(Account node)
	{
		collectEntries();
		List<Row> result = byKey.get(node);
		return result != null ? result : Collections.emptyList();
	}

	/**
	 * Returns the rows of one node whose track is the given one.
	 */
	public List<Row> find(Account node, Track trackType)
	{
		List<Row> all = find(node);
		if (all.isEmpty()) return Collections.emptyList();
		List<Row> result = new ArrayList<>();
		for (Row row : all)
		{
			if (row.getTrack() == trackType)
				result.add(row);
		}
		return result;
	}

	private static final String[] strings;

	// Decodes the string table.
	static
	{
		String[] values = new String[4];
		java.util.Arrays.fill(values, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = '\u0004';
		int key = 105;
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
					mask = 63;
					break;
				case 1:
					mask = 27;
					break;
				case 2:
					mask = 26;
					break;
				case 3:
					mask = 120;
					break;
				case 4:
					mask = 47;
					break;
				case 5:
					mask = 122;
					break;
				default:
					mask = 68;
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
			segmentLength = '\u000b';
			key = 4;
			pos = -1;
			secondBlock = true;
		}
		strings = values;
	}

	/** Reads the items from the section that {@link #writeTo} writes, found under a document's root. */
	public void readSection(Node root)
	{
		readFrom(root.findChildByName(strings[2]));
	}
}
