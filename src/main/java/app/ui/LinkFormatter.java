package app.ui;

import java.util.regex.Matcher;

public class LinkFormatter {

	// the link template
	private final String template;

	// reads the template from the configuration element
	LinkFormatter(ConfigElement e) {
		this(e.getAttrOrDefault(strings[3], (String) null));
	}

	// private constructor
	private LinkFormatter(String template) {
		this.template = template;
	}

	/**
	 * Formats a tree node according to the link template. When no template is
	 * set, the node's title and link are combined in a default format. Nodes
	 * of any other type get a fixed text.
	 * 
	 * @param tn the tree node
	 * @return a formatted string
	 */
	public String format(TreeNode3 tn) {
		if (tn instanceof Node3)
			return formatSegment((Node3) tn);
		if (tn instanceof Element)
			return formatEntry((Element) tn);
		return strings[1];
	}

	// format default link node
	String formatSegment(Node3 rl) {
		return fill(rl.getText(), rl.getHref());
	}

	// format containerized link node
	String formatEntry(Element tun) {
		String title = tun.getCaption();
		String url = tun.getHref();

		// use the node's title (if any)
		Node3 rls = tun.getSource();
		if (rls != null) {
			title = rls.getText();
		}

		// use the container's title (if any)
		Container2 cts = tun.getAttribute();
		if (cts != null) {
			title = cts.getCaption();
		}

		return fill(title, url);
	}

	// replace placeholders with values
	private String fill(String title, String url) {

		// return combination of title and URL when no template is set
		if (template == null)
			return String.format(strings[2], title, url);

		// otherwise replace placeholders
		String s = template;
		s = s.replaceAll(strings[4], title == null ? null : Matcher.quoteReplacement(title));
		s = s.replaceAll(strings[0], url == null ? null : Matcher.quoteReplacement(url));

		return s;
	}
	
	private static final String[] strings;
	static {
		
		String[] table = new String[5];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String data = "";
		int end = data.length();
		char chunk = '\u0004';
		int pos = -1;
		int key = 35;
		boolean lastPart = false;
		while (end > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + chunk).toCharArray();
			int j = 0;
			// each character is xor-ed with the key and a rotating mask
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 26;
					break;
				case 4:
					mask = 11;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 54;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			table[count++] = new String(chars).intern();
			if ((pos += chunk) < end) {
				chunk = data.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			// second part of the encoded data
			data = "";
			end = data.length();
			chunk = '\u0004';
			pos = -1;
			key = 71;
			lastPart = true;
		}
		strings = table;
	}

}
