package app.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class Quote {




	private final int index;
	private final double value;
	private final Set<OptionItem> tags;
	private final String label;

	private final Amount lowRange;  // single mode
	private final Amount highRange; // range mode

	private static final String[] STRINGS;

	static {
		String[] table = new String[12];
		java.util.Arrays.fill(table, "");
		int count = 0;

		// each following segment is preceded by its length
		String data = "";
		int dataLength = data.length();
		int segmentLength = 4;
		int pos = -1;
		while (dataLength > 0) {
			pos++;
			table[count++] = decode(data.substring(pos, pos + segmentLength), 20);
			pos += segmentLength;
			if (pos >= dataLength) {
				break;
			}
			segmentLength = data.charAt(pos);
		}

		data = "";
		dataLength = data.length();
		segmentLength = 7;
		pos = -1;
		while (dataLength > 0) {
			pos++;
			table[count++] = decode(data.substring(pos, pos + segmentLength), 35);
			pos += segmentLength;
			if (pos >= dataLength) {
				break;
			}
			segmentLength = data.charAt(pos);
		}

		STRINGS = table;
	}

	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int pos = 0;
		do {
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 37;
				break;
			case 1:
				mask = 34;
				break;
			case 2:
				mask = 102;
				break;
			case 3:
				mask = 2;
				break;
			case 4:
				mask = 107;
				break;
			case 5:
				mask = 125;
				break;
			default:
				mask = 32;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}

	public static final Quote NONE;
	public static final Quote UNKNOWN;


    /**
	 * the source workspace
	 */
	private final Session source;

	public Quote(Session source, int index, double value, Collection<OptionItem> itemTags, String label) {
		this.source = source;
		this.index = index;
		this.value = value;

		this.tags = new HashSet<>();
		if (itemTags != null) {
			this.tags.addAll(itemTags);
		}

		this.label = label;

		if (source == null) {
			this.lowRange = Amount.ZERO;
			this.highRange = Amount.ZERO;
		} else {
			this.lowRange = Amount.of(source, index);
			this.highRange = Amount.ofRounded(source, value);
		}
	}

	/**
	 * Creates a quote.
	 *
	 * @param source   the source workspace
	 * @param amount   the base price amount
	 * @param itemTags item tags
	 * @param label    quote label
	 */
	public Quote(Session source, Amount amount, Collection<OptionItem> itemTags, String label) {
		if (source == null) {
			DebugLog.printLine(STRINGS[2]);
		}
		this.source = source;

		Amount safe = (amount == null) ? Amount.ZERO : amount;

		this.index = safe.getOrdinal();
		this.value = safe.getDoubleValue();

		this.tags = new HashSet<>();
		if (itemTags != null) {
			this.tags.addAll(itemTags);
		}

		this.label = label;

		// ---- single mode ----
		Amount single = safe;

		// ---- range mode ----
		Amount range = safe;

		if (source != null && !Amount.isNullOrZero(safe) && !Amount.isInfinite(safe)) {

			if (index < 0 || value <= 0.0) {
				DebugLog.printFormat(STRINGS[3], index, value);
			}

			single = Amount.of(source, index);
			range = Amount.ofRounded(source, value);
		}

		this.lowRange = single;
		this.highRange = range;
	}

	/**
	 * Gets the effective price.
	 *
	 * @return amount
	 */

	public Amount getPrice() {

		if (isNone()) {
			return Amount.ZERO;
		}

		if (isUnknown()) {
			return Amount.INFINITE;
		}

		// No price anywhere
		if (source == null) {
			return Amount.ZERO;
		}

		// Return appropriate mode
		return source.isSingleMode() ? lowRange : highRange;
	}

	public Set<OptionItem> getTags() {
		return tags;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Return a new quote shifted in index.
	 *
	 * @param targetColumn target cell
	 * @param deltaLevel   level shift
	 * @return a new quote
	 *
	 */
	public Quote shift(Session targetColumn, int deltaLevel) {
		int maxIndex = Defaults.getMaxIndex();
		int targetIndex = this.index + deltaLevel;

		// out of range
		if (targetIndex < 0) {
			return this;
		}
		if (targetIndex >= maxIndex) {
			return this;
		}

		// create new tag set :: augment this with the new index tag
		final Set<OptionItem> tag2 = new HashSet<>(this.tags);
		tag2.add(Items.itemAt(targetIndex));

		// create new Quote and return it
		return new Quote(targetColumn, targetIndex, this.value, tag2, this.label);
	}

	@Override
	public String toString() {
		if (isNone())
			return ""; //$NON-NLS-1$

		if (isUnknown())
			return STRINGS[1];

		return getPrice().toString();
	}

	static {
		NONE = new Quote((Session) null, -1
				, 0.00d, null, null);

		UNKNOWN = new Quote((Session) null, -2
				, 0.00d, null, null);
	}

	public int getIndex() {
		return this.index;
	}

	public double getAmount() {
		return this.value;
	}

	public static Quote fromNode(Node node, Session context, Amount amount, String label) {
		boolean d = Item3.flag() != null;

		Amount price;

		if (null == amount || d) {
			price = context.getCommands().readAmount(node);
		} else {
			price = amount;
		}

		String desc = null;
		Node descNode = node.findChildByName(STRINGS[10]);
		if (null != descNode && !d) {
			desc = descNode.getText();
		}

		// load itemTag from node
		Set<OptionItem> tags = OptionItem.loadAll(node, label);

		if (! tags.isEmpty()) {
			int itemTagLevel = Items.indexOf(tags);

			if (price.getIndex() >= 0) {
				if (price.getOrdinal() != itemTagLevel) {
					OptionItem another = Items.itemAt(price.getOrdinal());
					if (null != another) {
						tags.add(another);
					}
				}
			}
		}

		return new Quote(context, price, tags, desc);
	}

	public boolean isNone() {
		return this.index == -1;
	}

	public static boolean isNoneOrNull(Quote quote) {
		return null == quote || quote.isNone();
	}

	public static boolean hasPositiveValue(Quote quote) {
		return (null != quote)
				&& quote.getPrice().getDoubleValue() > 0.00d;
	}

	public boolean isUnknown() {
		return this.index == -2;
	}

	public void writeTo(CompactXmlWriter writer, boolean exclude) {
		boolean d = Item3.flag() != null;
		Amount price = this.getPrice();
		String desc = this.getLabel();
		Set<OptionItem> tags = this.getTags();

		if (Amount.isNullOrZero(price)) {
			if ((desc == null) || (desc.isEmpty())) {
				return;
			}
		}

		writer.startObject(STRINGS[9]);
		if (price != null) {
			price.writeTo(writer);
		}

		// write the user's label, if exists
		if (!exclude) {
			writer.addObjectElement(STRINGS[10], desc);
		}

		/*
		 * write out the tags
		 */
		for (OptionItem tag : tags) {
			writeTag(writer, tag);
			if (d) return;
		}

		writer.endObject();
	}

	/**
	 * @param writer
	 * @param node
	 * @param quote
	 * @param exclude exclude labels
	 */
	public void writeWithLevel(CompactXmlWriter writer, Account node, Flags quote, boolean exclude) {
		boolean d = Item3.flag() != null ;

		if (quote == null)
			return;

		Amount price = getPrice();
		String desc = getLabel();
		Set<OptionItem> tags = getTags();

		if (Amount.isNullOrZero(price)) {
			if ((desc == null) || (desc.isEmpty())) {
				return;
			}
		}

		writer.startObject(STRINGS[7]);

		writer.writeString("", node.getDisplayName(exclude));
		writer.writeInt("", quote.getLevel());
		if (node.isFlagged()) writer.writeString(STRINGS[8], STRINGS[0]);

		if (null != price) {
			price.writeTo(writer);
		}

		// write the user's label, if exists
		if (!exclude) {
			writer.addObjectElement(STRINGS[11], desc);
		}

		/*
		 * write out the tags
		 */
		for (OptionItem tag : tags) {
			writeTag(writer, tag);
			if (d) return;
		}
		writer.endObject();
	}

	public void writeWithLabel(CompactXmlWriter writer, Account node, Track entity,
			boolean exclude) {
		boolean d = Item3.flag() != null;
		if (null == entity) {
			return;
		}

		Amount price = this.getPrice();
		String desc = this.getLabel();
		Set<OptionItem> tags = this.getTags();

		if (Amount.isNullOrZero(price)) {
			if ((desc == null) || (desc.isEmpty())) {
				return;
			}
		}

		writer.startObject(STRINGS[6]);
		writer.writeString("", node.getDisplayName(exclude));
		writer.writeString("", entity.getPrimaryName());

		if (null != price) {
			price.writeTo(writer);
		}

		if (!exclude) {
			writer.addObjectElement(STRINGS[10], desc);
		}

		/*
		 * write out the tags
		 */
		for (OptionItem option : tags) {
			writeTag(writer, option);
			if (d) return;
		}
		writer.endObject();
	}

	
	/**
	 * Saves the tag to the xml which one of
	 * <ul>
	 * <li>the index of the tag if this is one of the statics
	 * <li>the qualified name of the tag otherwise
	 * </ul>
	 *
	 * @param writer
	 * @param option
	 */
	private void writeTag(CompactXmlWriter writer, OptionItem option) {
		String tag = option.getQualifiedName();
		int itemLevel = option.getIndex();
		if (option == Items.itemAt(itemLevel)) {
			tag = String.valueOf(itemLevel);
		}

		writer.startObject(STRINGS[4]);
		writer.writeString("", tag);
		writer.writeInt(STRINGS[5], itemLevel);
		writer.endObject();

	}

	/** The quote that takes its value from the item's rule. */
	public static final Quote FROM_RULE = new Quote((Session) null, -3, 0.00d, null, null);

}
