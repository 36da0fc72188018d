package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NameList {
	private final String source;
	private final List<String> entries = new ArrayList<>();
	private final Set<String> seen = new HashSet<>();
	private static final String[] strings;
	static {
		// decodes a run of length-prefixed, XOR-masked chunks
		int[] mask = { 73, 14, 18, 113, 17, 85, 14 };
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\u0007';
		int offset = -1;
		int key = 40;
		while (length > 0) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			// a chunk of at most one character is unmasked before its length is checked
			boolean checkBounds = chars.length > 1;
			int j = 0;
			while (!checkBounds || j < chars.length) {
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				j++;
				checkBounds = true;
			}
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < length) {
				chunkLength = data.charAt(offset);
				continue;
			}
			break;
		}
		strings = decoded;
	}

	public NameList(String source) {
		boolean tracing = DebugLog.isTracing();
		this.source = source;
		if (ExportFormat2.namesFor(source) == null)
			return;
		entries.addAll(ExportFormat2.namesFor(source));
		for (String entry : entries) {
			seen.add(parseBracketed(entry));

			if (tracing)
				break;
		}
	}

	public Collection<String> getEntries() {
		return entries;
	}

	public void addEntry(String name) {
		boolean tracing = DebugLog.isTracing();
		if (seen.contains(name))
			return;
		if (Messages.isBracketed(name)) {
			entries.add(String.format(strings[0], name, Messages.bracketContent(name)));

			if (!tracing)
				return;
		}
		entries.add(String.format(strings[1], name));
	}

	private String parseBracketed(String name) {
		try {
			int p = name.indexOf(91);
			return name.substring(p + 1, name.indexOf(93, p));
		} catch (Exception x) {
			return name;
		}
	}
}
