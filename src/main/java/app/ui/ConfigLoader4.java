package app.ui;

import java.util.HashSet;
import java.util.Set;

public class ConfigLoader4 {
	private static final Set<Track> allowedTags = new HashSet<>();

	private static final String[] strings;

	// The element and attribute names are stored encoded and decoded once at class load.
	static {
		String[] decoded = new String[9];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0006';
		int pos = -1;
		int key = 25;
		boolean secondSection = false;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			for (int n = 0; n < chars.length; n++) {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 36;
					break;
				case 4:
					mask = 106;
					break;
				case 5:
					mask = 62;
					break;
				default:
					mask = 16;
					break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (secondSection)
				break;

			packed = "";
			packedLength = "".length();
			partLength = '\u0003';
			pos = -1;
			key = 30;
			secondSection = true;
		}
		strings = decoded;
	}

	public static void loadConfig(Node xml_root) {
		if (xml_root == null)
			return;

		for (var item : xml_root.getChildrenByName(strings[5]))
			collectTags(item);

		for (var item : xml_root.getChildrenByName(strings[2]))
			collectPaths(item);

		for (var item : xml_root.getChildrenByName(strings[8]))
			applyRules(item);

		for (var item : xml_root.getChildrenByName(strings[4]))
			applyRules(item);

		for (var item : xml_root.getChildrenByName(strings[6]))
			applyOptions(item);
	}

	private static void applyRules(Node rule) {
		if (rule == null)
			return;

		NodeGraph root = AttributeRegistry.getPrimaryRepo();

		for (var item : rule.getChildrenByName(strings[0]))
			root.removeNodeByName(item.getAttr(""));

		for (var item : rule.getChildrenByName(strings[3]))
			root.markNodes(item.getAttr(""));
	}

	private static void collectTags(Node container) {
		if (container == null)
			return;

		for (var child : container.getChildrenByName(strings[1])) {
			String name = child.getAttr("");
			Track tag = (name == null) ? null : OptionRegistry.find(name);
			if (tag != null)
				allowedTags.add(tag);
		}
	}

	private static void collectPaths(Node container) {
		if (container == null)
			return;

		for (var child : container.getChildrenByName(strings[1]))
			ProjectRegistry.unregister(child.getAttr(""));
	}

	private static void applyOptions(Node opts) {
		if (opts == null)
			return;

		String name = opts.getAttr(strings[7]);
		if (name == null)
			return;

		Topic topic = Topic.findTopic(name);
		if (topic == null)
			return;

		for (var child : opts.getChildrenByName(strings[1])) {
			String key = child.getAttr("");
			topic.deleteEntry(key);
		}
	}

	public static boolean isAllowed(Track tag) {
		return !allowedTags.contains(tag);
	}

}
