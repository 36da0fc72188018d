/*
 * Keeps one static list of Column items, which can be loaded from a parsed document or filled
 * lazily from the primary repository. loadItems reads the child entries of one section into new
 * Columns, then resets a target repository node and attaches every loaded column to it. loadFile
 * parses a file into loadItems and reports any failure through ErrorDialogs. getItems falls back
 * to the repository's visible children when the list is empty.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemLoader {

	private static final List<Column> items;
	private static final String[] strings;

	static {
		// decode the string table from two encoded blocks
		String[] omS = new String[7];
		java.util.Arrays.fill(omS, "");
		int omI = 0;
		String omCode = "";
		int omL = omCode.length();
		char segmentLength = 4;
		int omP = -1;
		int xorKey = 59;
		boolean lastBlock = false;
		while (omL > 0) {
			char[] omChars = omCode.substring(++omP, omP + segmentLength).toCharArray();
			int omJ = 0;
			do {
				int mask;
				switch (omJ % 7) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 15;
					break;
				case 3:
					mask = 21;
					break;
				case 4:
					mask = 52;
					break;
				case 5:
					mask = 10;
					break;
				default:
					mask = 119;
					break;
				}
				omChars[omJ] = (char) (omChars[omJ] ^ (xorKey ^ mask));
				omJ++;
			} while (omJ < omChars.length);
			omS[omI++] = new String(omChars).intern();
			if ((omP += segmentLength) < omL) {
				segmentLength = omCode.charAt(omP);
				continue;
			}
			if (lastBlock) break;
			omCode = "";
			omL = omCode.length();
			segmentLength = 26;
			omP = -1;
			xorKey = 112;
			lastBlock = true;
		}
		strings = omS;
		items = new ArrayList<Column>();
	}
	/**
	 * A null root or a missing section returns early and leaves the list untouched. Otherwise the
	 * list is cleared before reading, so a load replaces earlier items instead of adding to them.
	 */
	public static void loadItems(Node omRoot) {
		String[] omNameCodes = AttributeRegistry.getArguments();
		if (omRoot == null) return;
		Node omSectionNode = 
			omRoot.findChildByName(
				strings[2]);
		if (omSectionNode == null) return;
		items.clear();
		NodeGraph omRepo = 
			AttributeRegistry.getPrimaryRepo();
		Iterator nodeIterator = 
			omSectionNode.getChildrenByName(
				strings[0]).iterator();
		Column omEntryNode;
		while (true) {
			if (nodeIterator.hasNext()) {
				Node omNode = (Node) nodeIterator.next();
				// An entry without the attribute is named strings[3] plus the number of items
				// already added, so the third unnamed entry gets suffix 2.
				String omName = omNode.getAttr("", strings[3] + items.size());
				String omText = omNode.getText();
				omEntryNode = new Column(
					strings[5] + omName, 
					omText, omRepo);
				// When arguments is set, the first entry is built but not added, and the loop
				// stops.
				if (omNameCodes != null) break;
				items.add(omEntryNode);
				continue;
			}
			// After reading, the variable is reused to hold the repository node the items attach
			// to. If that node is absent, the items stay in the list but nothing is attached.
			omEntryNode = 
				omRepo.findNode(strings[6]);
			break;
		}
		if (omEntryNode != null) {
			// Resetting the node before attaching keeps repeated loads from stacking old children
			// under it.
			omRepo.resetNode(omEntryNode);
			Iterator<Column> itemIterator = items.iterator();
			do {
				if (!itemIterator.hasNext()) return;
				omRepo.attach(omEntryNode, itemIterator.next());
			} while (omNameCodes == null);
		}
	}

	/**
	 * Any exception, from parsing or from loading, ends in an error dialog. The source name falls
	 * back to strings[4] when getName itself throws, as it does for a null file.
	 */
	public static void loadFile(File file) {
		try {
			loadItems(DocumentParser.parseFile(file));
		} catch (Exception e) {
			String omSourceName = strings[4];
			try {
				omSourceName = file.getName();
			} catch (Exception e2) { }
			ErrorDialogs.showError(omSourceName, e);
		}
	}

	/**
	 * The static list is returned directly, so all callers share it. If the repository node is
	 * absent, the empty list is returned and the fill is tried again on the next call.
	 */
	public static List<Column> getItems() {
		if (items.size() == 0) {
			Column omItemsNode = 
				AttributeRegistry.getPrimaryRepo()
					.findNode(strings[1]);
			if (omItemsNode == null) return items;
			items.addAll(omItemsNode.getVisibleChildren());
		}
		return items;
	}
}
