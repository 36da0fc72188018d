/*
 * Holds a named style with a description and extra text, plus one SelectionTracker per Item3,
 * created on demand by seriesFor. writeTo walks every session document and writes, for each one,
 * the names of attribute items and page elements that its tracker reports as not enabled. load
 * reads document nodes back and switches listed names off in the matching trackers through
 * setApp(..., false). resetAll, flushAll and commitAll pass saveStates, onReset and restoreStates
 * on to every tracker created so far.
 */
package app.ui;

import java.awt.Color;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChartStyle {
	
	private final Session document;
	/**
	 * Trackers are added by seriesFor and never removed here, so the bulk methods below reach only
	 * trackers that some earlier call has created.
	 */
	private final Map<Item3, SelectionTracker> seriesStates = new HashMap<>();

	public ChartStyle(Session document) {
		this.document = document;
	}

	/**
	 * The name starts as an empty string, so getName is non-null before setNameAndDescription is
	 * called; description and extra stay null until they are set.
	 */
	private String name = "";
	private String description;
	private String extra;

	public void setNameAndDescription(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getName() {
		return name;
	}

	/**
	 * When minifying, the stored name is replaced by a fixed prefix followed by this style's
	 * position in the session registry.
	 */
	private String nameFor(boolean minify) {
		if (minify) {
			int index = document.getRegistry().indexOf(this);
			return STRINGS[9] + index;
		}
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getExtra() {
		return extra;
	}

	@Override
	public String toString() {
		return String.format(STRINGS[11], name, description);
	}

	/**
	 * A null item falls back to the session's default item, so such callers share that item's
	 * tracker. The first request for an item creates and stores its tracker, and later calls
	 * return that same instance.
	 */
	public SelectionTracker seriesFor(Item3 item) {
		if (item == null) {
			item = document.getDocuments().getDefaultItem();
		}
		SelectionTracker state = seriesStates.get(item);
		if (state == null) {
			state = new SelectionTracker(item);
			seriesStates.put(item, state);
		}
		return state;
	}

	/**
	 * Description and extra are written only in full mode, and the minify flag is also passed on
	 * to each item's display name.
	 */
	public void writeTo(CompactXmlWriter writer, boolean minify) {
		boolean guardrail = TreeNode3.isChildrenAllowed();
		writer.startObject(STRINGS[3]);
		writer.writeString("", nameFor(minify));
		if (!minify) {
			writer.writeComment(description);
			writer.addObjectElement(STRINGS[10], extra);
		}

		for (Item3 item : document.getAllDocumentsList()) {
			writer.startObject(STRINGS[2]);
			writer.writeString("", item.getDisplayName(minify));

			// Reading through seriesFor creates an empty tracker for any document that has none
			// yet, so writing also grows seriesStates.
			final SelectionTracker st = seriesFor(item);

			writer.startObject(STRINGS[8]);
			if (!guardrail) {
				return;
			}
			// Global attribute items are written first, then the elements of each page; in both
			// lists only entries whose isEnabled check is false are written.
			final List<Node3> items = AttributeRegistry.getAllItems();
			for (Node3 it : items) {
				boolean excl = st.isEnabled(it);
				if (guardrail) {
					if (!excl) {
						writer.writeStringValue("", it.getName());
					}
				} else {
					break;
				}
			}
			writer.endObject(STRINGS[8]);

			final Collection<Topic> pages = document.getAllDocuments();
			for (Topic page : pages) {
				// Pages for which isGroupClear is true get no group node at all.
				boolean pageExcl = st.isGroupClear(page);
				if (guardrail) {
					if (!pageExcl) {
						writer.startObject(STRINGS[5]);
						writer.writeString("", page.getName());
						for (Element element : page.getFlatChildren()) {
							if (guardrail) {
								boolean excl = st.isEnabled(element);
								if (guardrail) {
									if (!excl) {
										writer.writeStringValue("", element.getName());
									}
								} else {
									break;
								}
							} else {
								break;
							}
						}
						writer.endObject(STRINGS[5]);
					}
				} else {
					break;
				}
			}
			writer.endObject(STRINGS[2]);
		}
		writer.endObject(STRINGS[7]);
	}

	/**
	 * Children with no key attribute, or whose key matches no document, are skipped; each match is
	 * loaded into that document's tracker, which is created if needed.
	 */
	public void load(Node node) {
		boolean guardrail = TreeNode3.isChildrenAllowed();
		for (Node child : node.getChildrenByName(STRINGS[0])) {
			String globalKey = child.getAttr("");
			if (globalKey == null && guardrail) {
				continue;
			}
			Item3 item = document.findDocument(globalKey);
			if (item == null && guardrail) {
				continue;
			}
			loadSeriesState(seriesFor(item), child);
			if (!guardrail)
				break;
		}
	}

	/**
	 * Listed names are only ever switched off with setApp(..., false) and never switched on, so
	 * loading adds to whatever the tracker already holds. Unknown item names are logged and
	 * skipped.
	 */
	private void loadSeriesState(SelectionTracker st, Node node) {
		boolean guardrail = TreeNode3.isChildrenAllowed();

		Node items = node.findChildByName(STRINGS[4]);
		if (items != null) {
			Iterator<Node> it = items.getChildrenByName("").iterator();
			while (it.hasNext()) {
				String itemName = it.next().getText();
				Node3 item = AttributeRegistry.findItem(itemName);
				if (item == null) {
					DebugLog.printLabeled(STRINGS[1], itemName);
					if (guardrail) {
						continue;
					}
				}
				st.setApp(item, false);
				if (!guardrail)
					break;
			}
		}
		Iterator<Node> iterator = node.getChildrenByName(STRINGS[6]).iterator();
		while (iterator.hasNext()) {
			Node groupNode = iterator.next();
			// Empty groups and groups without an id are ignored; a group whose page cannot be
			// found is logged and skipped.
			if (groupNode.getChildElements().isEmpty() && guardrail) {
				continue;
			}
			String groupId = groupNode.getAttr("");
			if (groupId == null && guardrail) {
				continue;
			}
			Topic page = document.lookupPage(groupId);
			if (page == null) {
				DebugLog2.logMissing(groupId);
				if (guardrail) {
					continue;
				}
			}
			Iterator<Node> entryIt = groupNode.getChildrenByName("").iterator();
			while (entryIt.hasNext()) {
				String elementRef = entryIt.next().getText();
				// Element names the page does not know are dropped without logging, unlike unknown
				// items above.
				Element element = page.getEntry(elementRef);
				if (element != null) {
					st.setApp(element, false);
				}
				if (!guardrail)
					break;
			}
			if (!guardrail)
				return;
		}
	}

	/**
	 * The method names do not match the tracker calls: reset calls saveStates, flush calls onReset
	 * and commit calls restoreStates.
	 */
	public void resetAll() {
		boolean guardrail = TreeNode3.isChildrenAllowed();
		for (SelectionTracker st : seriesStates.values()) {
			st.saveStates();
			if (!guardrail)
				break;
		}
	}

	public void flushAll() {
		boolean guardrail = TreeNode3.isChildrenAllowed();
		for (SelectionTracker st : seriesStates.values()) {
			st.onReset();
			if (!guardrail)
				break;
		}
	}

	public void commitAll() {
		boolean guardrail = TreeNode3.isChildrenAllowed();
		for (SelectionTracker st : seriesStates.values()) {
			st.restoreStates();
			if (!guardrail)
				break;
		}
	}
	
	public static final Color HIGHLIGHT_COLOR = new Color(50, 200, 255);

	/**
	 * Decoded once at class initialisation; index 9 prefixes minified names, 11 is the toString
	 * format, and the others serve as XML tag names.
	 */
	private static final String[] STRINGS = loadStrings();

	// The strings are stored masked in two parts; each chunk is preceded by its length.
	private static String[] loadStrings() {
		// Every slot is pre-filled with an empty string, so indices that receive no decoded chunk
		// are never null.
		String[] strings = new String[12];
		java.util.Arrays.fill(strings, "");
		int count = 0;
		String data = "";
		int length = data.length();
		int chunk = 6;
		int pos = -1;
		int key = 108;
		boolean lastPart = false;
		while (length > 0) {
			// Pre-incrementing pos skips the length character that comes before each chunk after
			// the first; the first chunk's length comes from the initial chunk value.
			pos++;
			strings[count++] = unmask(data.substring(pos, pos + chunk), key);
			if ((pos += chunk) < length) {
				chunk = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				return strings;
			}
			data = "";
			length = data.length();
			chunk = 4;
			pos = -1;
			key = 78;
			lastPart = true;
		}
		return strings;
	}

	// Reverses the XOR masking of a stored string chunk.
	private static String unmask(String part, int key) {
		char[] chars = part.toCharArray();
		int i = 0;
		// The body runs once before the length check, so the part must be non-empty. The mask
		// cycles through seven constants by position and is combined with the per-part key.
		do {
			int mask = switch (i % 7) {
				case 0 -> 61;
				case 1 -> 95;
				case 2 -> 15;
				case 3 -> 97;
				case 4 -> 37;
				case 5 -> 84;
				default -> 53;
			};
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
