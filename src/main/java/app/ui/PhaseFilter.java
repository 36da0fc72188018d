/*
 * Holds the selection used to filter a Session's data, with the AskOption flags deciding which
 * parts are collected. The constructor selects every document and every active leaf account. It
 * also collects library nodes when ASK_PHASES is set (adding ROOT when ASK_PHASE0 is set) and the
 * entries of every EntryKind when ASK_ZONES is set. getItems and getPhases build their lists on
 * the first call and return the cached list afterwards, while getStates rebuilds its list on every
 * call. Several getters print a labeled debug line when their flag is missing but still return
 * their data.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhaseFilter {
	private final EnumSet<AskOption> askFlags;
	private final Session source;
	final Set<Source2> categories;
	final Set<Item3> selectedItems;
	final Set<Account> selectedPhases;
	private List<Account> filteredPhases;
	boolean defaultSelect;
	private List<Item3> cachedItems;
	Set<TreeNode4> visibleItems;
	Set<Component2> zones;

	public PhaseFilter(Session source, EnumSet<AskOption> askFlags) {
		// when this table is null, the loops below stop after one pass
		String[] marker = MarkupBuilder.getStrings();
		defaultSelect = true;
		this.source = source;
		this.askFlags = askFlags;
		categories = new HashSet<>();
		selectedItems = new HashSet<>();
		// Every document starts out selected, so getItems at first returns the whole document list
		// in its own order.
		selectedItems.addAll(source.getDocumentList());
		selectedPhases = new HashSet<>();
		boolean addRoot = false;
		boolean stopped = false;
		for (Account phase : source.getPlayer().getAccounts()) {
			boolean active = phase.isActive();
			if (marker == null) {
				addRoot = active;
				stopped = true;
				break;
			}
			// Only active accounts without children become selected phases. Parent accounts and
			// inactive ones are left out.
			if (active && !phase.hasChildren()) {
				selectedPhases.add(phase);
			}
		}

		if (!stopped) {
			visibleItems = new HashSet<>();
			// Whether ROOT is made visible depends only on ASK_PHASE0.
			addRoot = hasPhase0();
		}
		if (addRoot) {
			visibleItems.add(TreeNode4.ROOT);
		}

		boolean collectZones = false;
		stopped = false;
		// Library nodes are collected only when ASK_PHASES is set. Untagged nodes are always
		// added, and tagged nodes are added only when ASK_EXTRA is also set.
		if (hasPhases()) {
			for (TreeNode4 item : source.getLibrary().getAll()) {
				boolean tagged = item.hasTags();
				if (marker == null) {
					collectZones = tagged;
					stopped = true;
					break;
				}
				if (!tagged || hasExtra()) {
					visibleItems.add(item);
				}
			}
		}

		if (!stopped) {
			zones = new HashSet<>();
			collectZones = hasZones();
		}
		// With ASK_ZONES set, each EntryKind's group adds its entries to one shared set, so an
		// entry appearing in several groups is kept once.
		if (collectZones) {
			for (EntryKind variant : EntryKind.values()) {
				EntryGroup zoneGroup = source.groupFor(variant);
				zones.addAll(zoneGroup.getOrCreateEntries());
				if (marker == null) {
					break;
				}
			}
		}
	}

	/**
	 * Returns the live set itself. getPhases reads it only while first building its cache, so
	 * changes made after that have no effect on the phase list.
	 */
	public Set<Source2> getCategories() {
		if (!hasSources()) {
			String label = strings[1];
			String order = strings[4];
			DebugLog.printLabeled(label, (Object) order);
		}
		return categories;
	}

	public List<Item3> getItems() {
		String[] marker = MarkupBuilder.getStrings();
		if (!hasPlanes()) {
			String label = strings[0];
			String order = strings[3];
			DebugLog.printLabeled(label, (Object) order);
		}

		// A null or empty selection means no filtering: the full document list is cached and
		// returned as is.
		if (selectedItems == null || selectedItems.isEmpty()) {
			cachedItems = source.getDocumentList();
		}

		// Once cachedItems is set, later calls return it unchanged, even if selectedItems has
		// changed since.
		if (cachedItems != null) {
			return cachedItems;
		}

		cachedItems = new ArrayList<>();
		for (Item3 category : source.getDocumentList()) {
			if (marker == null) {
				break;
			}
			// The result follows the order of the document list, not the iteration order of the
			// hash set.
			if (selectedItems != null && selectedItems.contains(category)) {
				cachedItems.add(category);
			}
		}
		return cachedItems;
	}

	public List<Track> getTypes() {
		return source.getTags();
	}

	public List<Flags> getSections() {
		return source.getCache().getEntries();
	}

	public List<Account> getPhases() {
		String[] marker = MarkupBuilder.getStrings();
		if (!hasAssets()) {
			String label = strings[5];
			String order = strings[4];
			DebugLog.printLabeled(label, (Object) order);
		}

		if (selectedPhases == null) {
			return Collections.emptyList();
		}

		if (filteredPhases != null) {
			return filteredPhases;
		}

		// An account is kept only if it has no children, is not disabled, and passes each
		// non-empty selection: selectedPhases directly, selectedItems through its scope, and
		// categories through its links. An empty set skips its test, so with no categories chosen
		// only the other filters apply.
		filteredPhases = new ArrayList<>();
		for (Account phase : source.getPlayer().getAccounts()) {
			if (phase.hasChildren() && marker != null) {
				continue;
			}
			if (phase.isDisabled() && marker != null) {
				continue;
			}
			if (selectedPhases.size() > 0 && !selectedPhases.contains(phase) && marker != null) {
				continue;
			}
			if (selectedItems != null && selectedItems.size() > 0 && !selectedItems.contains(phase.getScope())
					&& marker != null) {
				continue;
			}
			if (categories != null && categories.size() > 0 && !matchesCategories(phase, categories)
					&& marker != null) {
				continue;
			}
			filteredPhases.add(phase);
			if (marker == null) {
				break;
			}
		}
		return filteredPhases;
	}

	/**
	 * Returns true as soon as any link of the account is in cats, and true when cats is null or
	 * empty. It returns false for an account with no links when cats is non-empty.
	 */
	private boolean matchesCategories(Account phase, Set<Source2> cats) {
		String[] marker = MarkupBuilder.getStrings();
		if (cats != null && !cats.isEmpty()) {
			for (Source2 category : phase.getLinks()) {
				boolean b = cats.contains(category);

				if (marker == null) {
					return b;
				}
				if (b) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}

	public List<TreeNode4> getStates() {
		String[] marker = MarkupBuilder.getStrings();
		if (!hasPhases()) {
			String label = strings[2];
			String order = strings[4];
			DebugLog.printLabeled(label, (Object) order);
		}

		ArrayList<TreeNode4> result = new ArrayList<TreeNode4>();
		// ROOT is listed first, and only when ASK_PHASE0 is set and the constructor added ROOT to
		// visibleItems.
		if (hasPhase0() && visibleItems.contains(TreeNode4.ROOT)) {
			result.add(TreeNode4.ROOT);
		}

		// The remaining nodes come in library order, keeping only those collected in visibleItems.
		// ColumnLayout and TableCell both index columns by this order.
		for (TreeNode4 item : source.getLibrary().getAll()) {
			if (visibleItems.contains(item)) {
				result.add(item);
			}

			if (marker == null) {
				break;
			}
		}
		return result;
	}

	/**
	 * Each flag accessor tests one AskOption in the set given to the constructor. The set is not
	 * copied here.
	 */
	boolean hasSources() {
		return this.askFlags.contains(AskOption.ASK_SOURCES);
	}

	boolean hasPlanes() {
		return this.askFlags.contains(AskOption.ASK_PLANES);
	}

	boolean hasCas() {
		return this.askFlags.contains(AskOption.ASK_CAS);
	}

	boolean hasAssets() {
		return this.askFlags.contains(AskOption.ASK_ASSETS);
	}

	boolean hasByPlane() {
		return this.askFlags.contains(AskOption.ASK_BYPLANE);
	}

	boolean hasZones() {
		return this.askFlags.contains(AskOption.ASK_ZONES);
	}

	boolean hasPhase0() {
		return this.askFlags.contains(AskOption.ASK_PHASE0);
	}

	boolean hasPhase() {
		return this.askFlags.contains(AskOption.ASK_PHASE);
	}

	boolean hasPhaseTarget() {
		return this.askFlags.contains(AskOption.ASK_PHASE_TARGET);
	}

	boolean hasPhases() {
		return this.askFlags.contains(AskOption.ASK_PHASES);
	}

	boolean hasExtra() {
		return this.askFlags.contains(AskOption.ASK_EXTRA);
	}

	boolean hasUpTo() {
		return this.askFlags.contains(AskOption.ASK_UP_TO);
	}

	boolean hasExpertise() {
		return this.askFlags.contains(AskOption.ASK_EXPERTISE);
	}

	boolean hasEvl() {
		return this.askFlags.contains(AskOption.ASK_EVL);
	}

	boolean hasShape() {
		return this.askFlags.contains(AskOption.ASK_SHAPE);
	}

	boolean hasSelection() {
		return this.askFlags.contains(AskOption.ASK_SELECTION);
	}

	boolean hasApp() {
		return this.askFlags.contains(AskOption.ASK_APP);
	}

	boolean hasM() {
		return this.askFlags.contains(AskOption.ASK_M);
	}

	/**
	 * Tests the same ASK_EVL flag as hasEvl, so the two always agree.
	 */
	boolean hasEvlCheck() {
		return this.askFlags.contains(AskOption.ASK_EVL);
	}

	/**
	 * hasThirdFlag, hasClearOption and isEnabled just forward to hasM, hasPlanes and hasCas.
	 */
	boolean hasThirdFlag() {
		return hasM();
	}

	boolean hasClearOption() {
		return hasPlanes();
	}

	boolean isEnabled() {
		return hasCas();
	}

	/**
	 * Returns the same cached list as getItems, including its debug line and caching.
	 */
	public List<Item3> getColumns() {
		return getItems();
	}

	// Decodes the packed string table in two parts.
	private static final String[] strings;
	static {
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 34;
		int seed = 92;
		boolean lastPart = false;
		int pos = -1;
		// Same chunked XOR scheme, with its own keys, chunk lengths and seeds for the two parts.
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int key;
				switch (n % 7) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 121;
					break;
				case 4:
					key = 23;
					break;
				case 5:
					key = 5;
					break;
				default:
					key = 62;
					break;
				}
				chars[n] = (char) (chars[n] ^ (seed ^ key));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 5;
			seed = 87;
			pos = -1;
			lastPart = true;
		}
		strings = decoded;
	}
}
