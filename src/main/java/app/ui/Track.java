/*
 * Represents one entry built from a string of names and a line of text: a list of aliases, a key
 * and value split around a separator, a display text with its prefix, and a BitSet with the
 * entry's own index bit set. The constructor derives all of these once, and the accessors expose
 * them. An index and a selection flag are the only state meant to change afterwards.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

public class Track {

	private final List<String> aliases = new ArrayList<String>();
	private String key;
	private String value;
	private String prefix;
	private String fullText;
	private int index;
	private final BitSet bits;
	private boolean selected;
	private static final String[] stringTable;

	/**
	 * The names are split on commas or spaces, and the first alias must exist, otherwise
	 * aliases.get(0) throws. Without a separator in the text, the key is the first alias, the
	 * value is the whole text, and prefix is the first key.length()+2 characters of the formatted
	 * text.
	 */
	public Track(String rawNames, String rawText, int index) {
		this.index = index;
		String[] omNameCodes = AttributeRegistry.getArguments();
		bits = new BitSet();
		bits.set(index);
		aliases.addAll(
			StringSplitter.splitCommaOrSpace(rawNames));
		String omCOLON = aliases.get(0);
		int colonIdx = rawText.indexOf(
			stringTable[0]);
		parse: {
			if (colonIdx < 0) {
				key = omCOLON;
				value = rawText;
				fullText = String.format(stringTable[1], key, rawText);
				prefix = fullText.substring(0, key.length() + 2);
				if (omNameCodes == null) break parse;
			}
			// With a separator, the key skips the text's first character and stops before the
			// separator, and the prefix runs through the separator. Example: a separator at index
			// 4 gives key characters 1–3 and prefix characters 0–4.
			key = rawText.substring(1, colonIdx);
			value = rawText.substring(colonIdx + 1).trim();
			fullText = rawText;
			prefix = fullText.substring(0, colonIdx + 1);
		}
		// This sets the shared arguments to a four-slot array, which makes getArguments non-null
		// for every class that reads it.
		if (Messages.getCache() == null) {
			AttributeRegistry.setArguments(new String[4]);
		}
	}

	public String getPrimaryName() {
		return aliases.get(0);
	}

	public String getKey() {
		return key;
	}

	/**
	 * Prepends the current language to the key and lowercases the result.
	 */
	public String getQualifiedKey() {
		return (Messages2.getLanguage() + "" + key).toLowerCase();
	}

	public String getValue() {
		return value;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getFullText() {
		return fullText;
	}

	@Override
	public String toString() {
		return fullText;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Returns the live BitSet, so changes made by the caller change this track.
	 */
	public BitSet getBits() {
		return bits;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public List<String> getAliases() {
		return aliases;
	}

	void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Compares the name case-insensitively against each alias and stops at the first match. An
	 * empty alias list gives false, and when arguments is set only the first alias is checked.
	 */
	public boolean matchesAlias(String name) {
		boolean result = false;
		String[] omNameCodes = AttributeRegistry.getArguments();
		Iterator<String> iterator = aliases.iterator();
		String omAlias;
		while (iterator.hasNext()) {
			omAlias = iterator.next();
			result = omAlias.equalsIgnoreCase(name);
			if (omNameCodes != null) break;
			if (!result) {
				if (omNameCodes == null)
					continue;
			}
			else break;
		}

		return result;
	}
	static {
		// decode the string table
		String[] omS = new String[2];
		java.util.Arrays.fill(omS, "");
		int omI = 0;
		String omCode = "";
		int omL = omCode.length();
		char segmentLength = 2;
		int omP = -1;
		while (omL > 0) {
			char[] omChars = omCode.substring(++omP, omP + segmentLength).toCharArray();
			int omJ = 0;
			do {
				int mask;
				switch (omJ % 7) {
				case 0:
					mask = 55;
					break;
				case 1:
					mask = 41;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 119;
					break;
				case 4:
					mask = 111;
					break;
				case 5:
					mask = 65;
					break;
				default:
					mask = 97;
					break;
				}
				// Unlike the two-block tables in the other classes, this single block uses a fixed
				// key of 3, combined with the cycling seven-value mask.
				omChars[omJ] = (char) (omChars[omJ] ^ (3 ^ mask));
				omJ++;
			} while (omJ < omChars.length);
			omS[omI++] = new String(omChars).intern();
			if ((omP += segmentLength) < omL) {
				segmentLength = omCode.charAt(omP);
				continue;
			}
			break;
		}
		stringTable = omS;
	}
}
