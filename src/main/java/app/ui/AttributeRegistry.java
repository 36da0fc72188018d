/*
 * Holds application-wide static state: project name, edition, a title built from both, a base
 * name, the shared arguments array, a topic history and a cached list of visible entries. Most
 * lookups go through resolveStore, so exports, repositories and item headers all come from one
 * store object. allItems is built once and reused, while visibleEntries is rebuilt from history on
 * demand and cleared by addHistory. The static initializer fills stringTable and sets the initial
 * names and title before any other member runs.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AttributeRegistry {

	private static ImageExporter2 defaultStore;
	private static ImageExporter2 activeStore;
	private static String projectName;
	private static String baseName;
	private static String edition;
	private static String title;
	private static final List<Topic> history;
	private static final List<Topic> visibleEntries;
	private static boolean enabled;
	private static final RuleLoader settings;
	private static List<Node3> allItems;
	private static String[] arguments;
	private static final String[] stringTable;

	/**
	 * An explicitly set activeStore wins; otherwise an ArchiveLoader is created on first use and
	 * kept in defaultStore for all later calls.
	 */
	private static ImageExporter2 resolveStore() {
		if (activeStore != null) return activeStore;
		if (defaultStore == null) defaultStore = new ArchiveLoader();
		return defaultStore;
	}

	/**
	 * Delegates to the store's export and passes its IOException or AppException on to the caller;
	 * renderImage uses the store's fallback export, which declares no checked exceptions.
	 */
	public static void writeImage(File omFile, GraphicsConfiguration omGc) throws IOException, AppException {
		resolveStore().export(omFile, omGc);
	}

	public static void renderImage(File omFile, GraphicsConfiguration omGc) {
		resolveStore().exportFallback(omFile, omGc);
	}

	/**
	 * A missing or empty attribute is accepted without any check. A present value must pass
	 * ConfigLoader5.isKnownSetting, or a LoadException is thrown. The catch hands that same
	 * exception to unwrapException, which returns it unchanged, so the caller sees the original
	 * exception.
	 */
	static void readSettings(Node omRoot) throws LoadException {
		String omPref;
		omPref = omRoot.getAttr(stringTable[3], (String) null);
		if ((omPref == null) || (omPref.isEmpty())) {
			return;
		}
		try {
			if (!(ConfigLoader5.isKnownSetting(omPref))) {
				throw new LoadException();
			}
		} catch (LoadException ex) {
			throw unwrapException(ex);
		}
	}

	private static LoadException unwrapException(LoadException ex) {
		return ex;
	}

	/**
	 * Removes a three-character code, an underscore followed by two letters, from a file name. It
	 * first tests the last three characters, or the three before that when the name ends with
	 * stringTable[6] or stringTable[7]. Example: "map_en" gives omPos 3, which holds '_','e','n',
	 * so the result is "map". The name needs at least three characters, otherwise charAt throws.
	 */
	private static String stripSuffixCode(File omFile) {
		String[] omNameCodes = getArguments();
		String omBaseName = omFile.getName();
		int omPos = omBaseName.length() - 3;
		if (omBaseName.endsWith(stringTable[6])) omPos -= 4;
		if (omBaseName.endsWith(stringTable[7])) omPos -= 4;
		String omNameCode3;
		char c0, c1, c2;
		c0 = omBaseName.charAt(omPos);
		c1 = omBaseName.charAt(omPos + 1);
		c2 = omBaseName.charAt(omPos + 2);

if ((c0 == '_') && (Character.isLetter(c1)) && (Character.isLetter(c2))) {
		return omBaseName.substring(0, omPos) + 
			omBaseName.substring(omPos + 3);
}
		// When the tail does not match, this scans from the left for the first
		// underscore-plus-two-letters code and cuts it out. When arguments is set, the name is
		// returned unchanged.
		int i = 0;
		while (i < omBaseName.length() - 3) {
			c0 = omBaseName.charAt(i);
			c1 = omBaseName.charAt(i + 1);
			omNameCode3 = omBaseName;
			if (omNameCodes != null) return omNameCode3;
			c2 = omNameCode3.charAt(i + 2);
if ((c0 != '_') || (!Character.isLetter(c1)) || (!Character.isLetter(c2)))
			{
				i++;
				if (omNameCodes == null) continue;
				break;
			}

		return omBaseName.substring(0, i) + 
				omBaseName.substring(i + 3);
}		
		omNameCode3 = omBaseName;
		
		return omNameCode3;
	}

	public static String getBaseName() {
		return baseName;
	}



	
	public static String getProjectName() {
		return projectName;
	}



	public static String getEdition() {
		return edition;
	}



	public static boolean isEnabled() {
		return enabled;
	}



	public static RuleLoader getSettings() {
		return settings;
	}



	/**
	 * The title is recomputed from both current values on each change. setProjectName uses format
	 * stringTable[4], the same one the static initializer uses; setEdition uses stringTable[5].
	 */
	public static void setProjectName(String projectName) {
		AttributeRegistry.projectName = projectName;
		title = String.format(stringTable[4], projectName, edition);
	}



	public static void setEdition(String edition) {
		AttributeRegistry.edition = edition;
		title = String.format(stringTable[5], projectName, edition);
	}



	public static void setEnabled(boolean enabled) {
		AttributeRegistry.enabled = enabled;
	}



	/**
	 * Built only on the first call and cached after that, so later changes to the headers do not
	 * show up here. The list starts with the default header's flat nodes and appends each kind's
	 * nodes. Because getItemsFor returns the default header for kinds other than LOG and PHYS,
	 * those nodes can appear twice.
	 */
	public static List<Node3> getAllItems() {
		List<Node3> omAllItems;
		String[] omNameCodes = getArguments();
		if (allItems == null) {
			allItems = 
			new ArrayList<Node3>(
				getDefaultItems().getFlatNodes());
			for (EntryKind omKind : Component2.kinds) {
				omAllItems = allItems;
				// When arguments is set, no kind is appended and only the default nodes remain.
				if (omNameCodes != null) break;
				omAllItems.addAll(
					getItemsFor(omKind).getFlatNodes());
				if (omNameCodes == null) continue;
				break;
			}
		}
		omAllItems = allItems;
		
		return omAllItems;
	}


	public static String getTitle() {
		return title;
	}



	public static NodeGraph getPrimaryRepo() {
		return resolveStore().getPrimary();
	}



	public static NodeGraph getSecondaryRepo() {
		return resolveStore().getSecondary();
	}



	public static Policy getConfig() {
		return resolveStore().getStyle();
	}



	public static Header getDefaultItems() {
		return resolveStore().getHeader();
	}



	/**
	 * LOG maps to the store's footer and PHYS to its body. TEMPEST logs a line and then, like any
	 * other kind, falls back to the default header.
	 */
	public static Header getItemsFor(EntryKind part) {
		if (part == EntryKind.LOG)
			 return getLogItems();
		if (part == EntryKind.PHYS)
			return getPhysItems();
		if (part == EntryKind.TEMPEST) {
			DebugLog.printLine(stringTable[10]);
		}
		return 
			resolveStore().getHeader();
	}



	public static Header getLogItems() {
		return resolveStore().getFooter();
	}



	public static Header getPhysItems() {
		return resolveStore().getBody();
	}



	/**
	 * Removing the topic before adding it moves a repeated topic to the end, so history holds no
	 * duplicates and is ordered by most recent addition. Clearing visibleEntries makes the next
	 * getVisibleEntries call rebuild the list.
	 */
	public static void addHistory(Topic topic) {
		if (topic == null) return;
		history.remove(topic);
		history.add(topic);
		visibleEntries.clear();
	}



	/**
	 * Rebuilds only when the cache is empty, so an empty result is recomputed on every call. The
	 * rebuild copies the allowed history topics in order, then removes every topic whose key is
	 * returned by Messages.getAllKeys. The returned list is the live cache itself.
	 */
	public static List<Topic> getVisibleEntries() {
		String[] omNameCodes = getArguments();
		Iterator iterator;
		if (visibleEntries.isEmpty()) {
			iterator = history.iterator();
			while (true) {
				if (iterator.hasNext()) {
					addVisible((Topic) iterator.next());
					if (omNameCodes != null) break;
					if (omNameCodes == null) continue;
				}
				iterator = Messages.getAllKeys().iterator();
				break;
			}
			Topic omCurrent;
			do {
				if (!iterator.hasNext()) {
					break;
				}
				omCurrent = Topic.findTopic((String) iterator.next());
				if (omCurrent != null) {
					visibleEntries.remove(omCurrent);
				}
			} while (omNameCodes == null);
		}
		return visibleEntries;
	}

	/**
	 * Skips null and already present topics, and keeps only topics that Edition.isAllowed accepts.
	 */
	private static void addVisible(Topic topic) {
		if (topic == null) return;
		if (visibleEntries.contains(topic)) {
			return;
		}
		if (Edition.isAllowed(topic))
			visibleEntries.add(topic);
	}

	public static void restoreHistory(List<Topic> snapshot) {

	}

	/**
	 * Returns true as soon as a visible topic's lowercased name starts with stringTable[8]. When
	 * arguments is set, only the first topic's result counts.
	 */
	public static boolean hasMatchingEntry() {
		String[] omNameCodes = getArguments();
		Iterator<Topic> iterator = getVisibleEntries().iterator();
		boolean omB = false;
		String omSuffix;
		while (iterator.hasNext()) {
			omSuffix = iterator.next().getName().toLowerCase();
			omB = omSuffix.startsWith(stringTable[8]);
			if (omNameCodes != null) break;
			if (!omB) { 
			if (omNameCodes != null) return false;
			omB = omNameCodes != null;
		} else return true;
		}
		

		return omB;
	}


	public static void setBaseName(File file) {
		baseName = stripSuffixCode(file);
	}

	/**
	 * Null, empty or blank names give null. The trimmed name is looked up in the default header
	 * first, then in each EntryKind's header in enum order, and a null header is skipped.
	 */
	public static Node3 findItem(String omName) {
		String[] omNameCodes = getArguments();
		if ((omName == null) || (omName.isEmpty())) return null;
		String omMap = omName.trim();
		if (omMap.isEmpty()) return null;
		Node3 omItem = 
			getDefaultItems().findNode(omMap);
		if (omItem != null) return omItem;
		EntryKind[] omValues = EntryKind.values();
		int index = 0;
		int count = omValues.length;
		while (index < count) {
			Header omState = 
				getItemsFor(omValues[index]);
			omItem = omState == null ? 
				null : omState.findNode(omMap);
			if (omItem != null) return omItem;
			index++;
			if (omNameCodes == null) continue;
			break;
		}
		return null;
	}



	public static void setArguments(
			String[] omArgs) {
		arguments = omArgs;
	}



	public static String[] getArguments() {
		return arguments;
	}
	static {
		// decode the string table from two encoded blocks
		String[] omS = new String[13];
		// Filling the array first means that any slot the decoder never reaches holds an empty
		// string, not null.
		java.util.Arrays.fill(omS, "");
		int omI = 0;
		// Resets the shared arguments to null when the class initializes.
		setArguments((String[]) null);
		String omCode = "";
		int omL = omCode.length();
		// Each segment's characters are XORed with xorKey ^ mask, where the mask cycles through
		// seven values by position. The character just after a segment gives the length of the
		// next one, and the second block switches to a different starting length and key.
		char segmentLength = 4;
		int omP = -1;
		int xorKey = 27;
		boolean lastBlock = false;
		while (omL > 0) {
			char[] omChars = omCode.substring(++omP, omP + segmentLength).toCharArray();
			int omJ = 0;
			do {
				int mask;
				switch (omJ % 7) {
				case 0:
					mask = 81;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 2;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 22;
					break;
				case 5:
					mask = 79;
					break;
				default:
					mask = 62;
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
			segmentLength = 3;
			omP = -1;
			xorKey = 25;
			lastBlock = true;
		}
		// The string table must be assigned before the name, edition and title fields below,
		// because they read from it.
		stringTable = omS;
		projectName = stringTable[0];
		baseName = stringTable[12];
		edition = stringTable[1];
		
		title = String.format(
			stringTable[4], 
			projectName, edition);
		
		history = new ArrayList<Topic>();
		visibleEntries = new ArrayList<Topic>();
		settings = new RuleLoader();
	}

	/**
	 * Each named kind is gated by its own Messages flag, which is checked with true as its second
	 * argument; it returns the matching primary-repository node, or null when the flag is off. Any
	 * other kind always gets the tertiary node.
	 */
	public static Column findItemForKind(
			EntryKind part) {
		switch (part) {
		case LOG:
			if (Messages.isFlagSet(stringTable[11], true))
				return getPrimaryRepo().getTertiaryNode();
			return null;
		case PHYS:
			if (Messages.isFlagSet(stringTable[2], true))
				return getPrimaryRepo().getQuaternaryNode();
			return null;
		case TEMPEST:
			if (Messages.isFlagSet(stringTable[9], true))
				return getPrimaryRepo().getQuinaryNode();
			return null;
		default:
			return getPrimaryRepo().getTertiaryNode();
		}
	}

	private static final NodeSet definitions = new NodeSet();

	/**
	 * The accessors from here on are aliases: getDefaultPolicy matches getConfig, current and
	 * getTable match getDefaultItems, and getDisableAssertions returns the same arguments array as
	 * getArguments.
	 */
	public static Policy getDefaultPolicy() {
		return getConfig();
	}

	public static Header current() {
		return getDefaultItems();
	}

	public static Header getTable() {
		return getDefaultItems();
	}

	public static NodeSet getDefinitions() {
		return definitions;
	}

	public static String[] getDisableAssertions() {
		return arguments;
	}

	public static NodeGraph getNameFormatter() {
		return getPrimaryRepo();
	}

	public static NodeGraph tagNames() {
		return getPrimaryRepo();
	}

	public static NodeGraph linkedTagNames() {
		return getSecondaryRepo();
	}

	public static java.util.Collection<Topic> getTopics() {
		return Topic.getAllTopics();
	}
}
