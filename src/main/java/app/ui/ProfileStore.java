/*
 * Keeps the CellValues entries for a Session, one per account and key, loads them from a Node
 * tree, writes them with a CompactXmlWriter and recomputes them from a Policy. All entries live in
 * one map keyed by the entries themselves and are probed through a reused lookupKey. Lists per
 * account and per key are built lazily and dropped on every add or remove. loadFrom reads entry
 * nodes before override nodes, because overrides only change entries that already exist.
 * Recalculation builds fresh entries through groupByUnit or computeFor, and reconcile merges them
 * into the map with optional undo edits; when a PathNode session is set, loading and saving are
 * skipped and total keys are accepted.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * Most methods read Session2.current() once and branch on it. The full processing described in
 * these comments runs when it is non-null; when it is null, most loops stop after their first
 * item.
 */
public class ProfileStore {

    private final Session context;
    /**
     * When non-null, this turns loadFrom and save into no-ops and lets total keys through
     * addChecked and reconcile.
     */
    private final PathNode session;
    /**
     * The option whose multiplier computeEntriesFast checks first; if that multiplier is zero or
     * less, the fast path yields no entries.
     */
    private final Track defaultKey;

    private Flags lastTag = null;
    /**
     * Both times start at Long.MIN_VALUE, so they sort before any real Clock.now() reading until
     * the first update.
     */
    private long lastUpdateTime = Long.MIN_VALUE;
    private long previousTime = Long.MIN_VALUE;

    public void markUpdated() { lastUpdateTime = Clock.now(); }

    /**
     * An entry is stored as both key and value, so an equal probe retrieves the stored instance.
     * Putting an equal entry replaces the old one.
     */
    private final Map<CellValues, CellValues> entries = new HashMap<>();
    /**
     * A shared probe that find, findOrCreate and removeFor reset before each lookup. Its contents
     * are only valid until the next reset, so these calls must not overlap.
     */
    private final CellValues lookupKey = new CellValues(null, null);

    /**
     * A lazy cache built by entriesForUnit and set to null by addEntry, removeEntry and clear.
     */
    private Map<Account, Collection<CellValues>> entriesByUnit;
    private Map<Key, Collection<CellValues>> entriesByKind;

    /**
     * Set by refresh and cleared only by endRefresh. A refresh call that returns early leaves it
     * set, so callers of refresh must call endRefresh.
     */
    private boolean refreshing;

    public ProfileStore(Session context) {
        this(context, null);
    }

    public ProfileStore(Session context, PathNode session) {
        this.context = context;
        this.session = session;
        this.defaultKey = OptionRegistry.getDefaultOption();
    }

    /**
     * The order matters: loadOverrideNodes uses find rather than findOrCreate, so it only changes
     * entries that loadEntryNodes has already created.
     */
    public void loadFrom(Node node) {
        loadEntryNodes(node);
        loadOverrideNodes(node);
        markUpdated();
    }

	/**
	 * Each node in the first list (strings[7]) creates or updates an entry for its account and
	 * key. Accounts or keys that cannot be resolved are skipped, and so are total keys. The style
	 * comes from a float attribute, the source tag from a name attribute, the text from a
	 * strings[20] child, and the levels from strings[5] children. Each node in the second list
	 * (strings[6]) resolves an account and a key and passes them to unlinkKind.
	 */
	private void loadEntryNodes(Node root) {

		String guard = Session2.current();

		Set<Flags> flags = new HashSet<>();
		Node settings = root.findChildByNames(new String[] { strings[12], strings[2] });
		if (settings == null) {
			return;
		}

		if (session != null) {
			return;
		}

		ItemList items = context.getCache();
		Account unit = null;
		Account node = null;
		Node saved = null;

		// true while the current node of the second list still has to be handled
		boolean banks;

		Iterator<Node> bankIt = settings.getChildrenByName(strings[7])
				.iterator();

		entryNodes:
		for (;;) {

			if (bankIt.hasNext()) {

				saved = bankIt.next();

				unit = Lookup.findUnit(context, saved.getAttr(""));

				node = unit;
				// With a null session value, the first node is sent straight to the unlink
				// handling in the second loop.
				if (guard == null) {
					banks = true;
					break;
				}

				if (node == null && guard != null) {
					continue;
				}

				Key key = Lookup
						.findKey(saved.getAttr(""));

				// The skip applies only with a non-null session value; total keys never get an
				// entry from loading.
				if (key == null && guard != null || key.isTotal() && guard != null) {
					continue;
				}

				CellValues entry = findOrCreate(unit, key);

				if (saved.hasAttr("")) {
					entry.setStyleAllowingNone(Scale2.forValue(saved
							.getFloatAttr("", 0.0F)));
				}

				if (saved.hasAttr("")) {

					Flags tag = null;

					String attr = saved
							.getAttr("");
					if (attr != null) {
						tag = Flags.fromName(attr);
					}

					// An unresolved tag name is logged and leaves the entry's source unchanged.
					if (tag == null) {
						DebugLog2.logUnresolved(attr);
					}

					if (tag != null) {
						flags.add(tag);
						entry.setSource(tag);
					}

				}

				Node text = saved.findChildByName(strings[20]);
				if (text != null) {
					entry.setText(text.getText());
				}

				for (Node level : saved.getChildrenByName(strings[5])) {
					applyLevel(entry, level);
					if (guard == null) {
						continue entryNodes;
					}
				}

				if (guard != null) {
					continue;
				}
			}

			bankIt = settings.getChildrenByName(strings[6])
					.iterator();
			banks = false;
			break;

		}

		// The second loop alternates between two steps: fetch a node and set banks, then handle
		// that node and clear banks.
		for (;;) {

			if (banks) {

				if (node == null && guard != null) {
					banks = false;
					continue;
				}

				Key key = Lookup
						.findKey(saved.getAttr(""));
				if (key != null) {
					unlinkKind(unit, key);
				}

				if (guard != null) {
					banks = false;
					continue;
				}

			} else if (bankIt.hasNext()) {

				saved = bankIt.next();

				unit = Lookup.findUnit(context, saved.getAttr(""));

				if (guard != null) {
					node = unit;
					banks = true;
					continue;
				}

				return;
			}

			break;
		}

		// Tags seen while loading seed the context cache only when it is still empty. An existing
		// cache is never merged with them.
		if (items.size() == 0) {
			items.addAll(flags);
		}

	}

	/**
	 * The container is looked up first as a direct strings[16] child and then, as a fallback,
	 * under the strings[12]/strings[13] path.
	 */
	private void loadOverrideNodes(Node root) {

		String guard = Session2.current();

		Node container = root.findChildByName(strings[16]);

		if (container == null) {
			container = root.findChildByNames(new String[] { strings[12],
					strings[13] });
		}

		if (container == null) {
			return;
		}

		if (session != null) {
			return;
		}

		for (Node settingNode : container.getChildrenByName(strings[17])) {

			Account unit = Lookup.findUnit(context, settingNode
					.getAttr(""));

			if (unit == null && guard != null) {
				continue;
			}

			String keyId = settingNode.getAttr("");

			Key key = Lookup.findKey(keyId);

			if (key == null) {
				// If the key id does not match exactly, the nearest project key is tried.
				key = ProjectRegistry.findNearest(keyId);
			}

			if (key == null && guard != null || key.isTotal() && guard != null) {
				continue;
			}

			// Overrides for an account and key without an entry are dropped, because find never
			// creates one.
			CellValues entry = find(unit, key);

			if (entry != null) {
				applyLevel(entry, settingNode);
			}

			if (guard == null) {
				break;
			}
		}

	}

    /**
     * Reads the option from attribute strings[9] and stores one level value for it. A float weight
     * is scaled to a percentage, so 0.25 becomes CellResult.of(25) and 0.004 rounds to 0. The two
     * integer forms are taken as they are. A value of zero or less, including each -1 default,
     * stores CellResult.EMPTY. If none of the three attributes is present, the amount is read
     * through the context commands.
     */
    private void applyLevel(CellValues entry, Node node) {
        Track level = Lookup.parseTrack(node.getAttr(strings[9]));
        if (level == null) {
            return;
        }

        CellResult value = null;
        if (node.hasAttr("")) {
            float weight = node.getFloatAttr("", -1.0F);
            if (weight <= 0.0F) {
                value = CellResult.EMPTY;
            } else {
                value = CellResult.of(Math.round(100.0F * weight));
            }
        } else if (node.hasAttr(strings[4])) {
            int valueInt = node.getIntAttr(strings[15], -1);
            if (valueInt <= 0) {
                value = CellResult.EMPTY;
            } else {
                value = CellResult.of(valueInt);
            }
        } else if (node.hasAttr(strings[8])) {
            int valueInt = node.getIntAttr(strings[18], -1);
            if (valueInt <= 0) {
                value = CellResult.EMPTY;
            } else {
                value = CellResult.of(valueInt);
            }
        }   
         
        if (value == null) {
            value = CellResult.of(context.getCommands().readAmount(node));
        }

        if (value == null) {
            return;
        }
        entry.storeValue(level, value);
    }

    /**
     * Only leaf accounts that are enabled and visible are stored. Total keys are stored only when
     * a session is set. A key that is off for the account is logged but still stored.
     */
    public void addChecked(CellValues entry) {
    	
        if (session == null && entry.getKey().isTotal()) {
        	
            return;
        }

        Account n = entry.getNode();

        if (n.isDisabled() || n.isHidden()) {
        	
            return;
            
        }
        
        if (n.hasChildren()) {
        	
            return;
            
        }
 
        if (n.isOff(entry.getKey())) {
        	DebugLog.printLabeled(strings[10], (Object) strings[14]);
        }
        
        addEntry(entry);
        markUpdated();
        
    }

    /**
     * Hidden accounts and keys the context does not support give null, even when a matching entry
     * exists in the map.
     */
    public CellValues find(Account unit, Key key) {

        if (unit.isHidden()) {
        	
            return null;
            
        }
        if (!context.supports(key)) {
        	
            return null;
            
        }

        lookupKey.reset(unit, key);
        return entries.get(lookupKey);
    }

    public Scale2 amountOf(Account unit, Key key) {
        CellValues entry = find(unit, key);
        if (entry == null) return Scale2.UNKNOWN;
        return entry.getStyle();
    }

    public void removeFor(Account unit, Key key) {
        lookupKey.reset(unit, key);
        removeEntry(lookupKey);
    }

    /**
     * A new entry is linked to its account and passed to addChecked. If addChecked rejects it, the
     * caller still gets the entry and writes to it, but it is not kept, so the next call creates a
     * fresh one.
     */
    private CellValues findOrCreate(Account unit, Key key) {
        lookupKey.reset(unit, key);
        CellValues entry = entries.get(lookupKey);
        if (entry == null) {
            entry = new CellValues(unit, key);
            unit.linkKind(key);
            addChecked(entry);
        }
        return entry;
    }

    /**
     * Unlike assignLevels and assignTag, this method does not treat a negative value as removal.
     */
    public void assignLevel(Account unit, Key key, Scale2 value, Track level, CellResult cellValue) {
        CellValues entry = findOrCreate(unit, key);
        entry.setStyleAllowingNone(value);
        if (level != null) {
            entry.storeValue(level, cellValue);
        }
        markUpdated();
    }

    public void assignLevels(Account unit, Key key, Scale2 value, CellResult[] levels) {
        // A negative value, for example -1, deletes the entry instead of storing it.
        if (value.getValue() < 0.0) {
            removeFor(unit, key);
            return;
        }

        CellValues entry = findOrCreate(unit, key);
        entry.setStyleAllowingNone(value);
        entry.copyValues(levels);
        markUpdated();
    }

    public void assignTag(Account unit, Key key, Scale2 value, Flags tag) {
        if (value.getValue() < 0.0) {
            removeFor(unit, key);
            return;
        }

        CellValues entry = findOrCreate(unit, key);
        entry.setStyleAllowingNone(value);
        entry.setExplicitSource(tag);
        markUpdated();
    }

    /**
     * Checks the cached list for the account and returns true as soon as one entry's key overlaps
     * the given key.
     */
    public boolean containsKindOf(Account unit, Key key) {

		String guard = Session2.current();
		for (Iterator<CellValues> it = entriesForUnit(unit).iterator(); it
				.hasNext();) {
			Key entryKey = it.next().getKey();

			if (entryKey != null && entryKey.overlaps(key)) {
				return true;
			}

			if (guard == null) {
				break;
			}
		}

		return false;

	}

    /**
     * Writes every stored entry, then a strings[3] element for each flat root kind that an account
     * marks as manual. Accounts without any manual kind are skipped. Nothing is written when a
     * session is set, or when the mode is compact but not expanded.
     */
    public void save(CompactXmlWriter writer, boolean saveTime) {

		String guard = Session2.current();
		if (session != null) {
			return;
		}

		Preferences2 prefs = context.getMode();
		if (prefs.isCompact() && !prefs.isExpanded()) {
			return;
		}

		writer.startObject(strings[0]);

		// first the stored entries, then the accounts
		Iterator it = entries.values().iterator();

		for (;;) {

			if (it.hasNext()) {

				((CellValues) it.next()).writeXml(writer, saveTime);

				if (guard == null) {
					break;
				}
				continue;
			}

			it = context.getPlayer().getAccounts()
					.iterator();
			break;
		}

		// The outer loop reads the next account and the inner loop handles it. Breaking from the
		// inner loop moves on to the next account. Once no account is left, the object is closed.
		for (;;) {

			boolean settings = it.hasNext();

			units:
			for (;;) {

				if (settings) {

					Account unit = (Account) it.next();

					if (guard == null) {
						return;
					}

					if (!unit.hasAnyManual() && guard != null) {
						break;
					}

					for (Key kind : ProjectRegistry.getFlatRoots()) {

						settings = unit.isManual(kind);
						if (guard == null) {
							continue units;
						}

						if (settings) {
							writeEntry(writer, unit, kind, saveTime);
						}
						if (guard == null) {
							break;
						}

					}

					if (guard != null) {
						break;
					}
				}

				writer.endObject();
				return;
			}
		}

	}

    private void writeEntry(CompactXmlWriter writer, Account unit, Key key, boolean saveTime) {
        writer.startObject(strings[3]);
        writer.writeString("", unit.getDisplayName(saveTime));
        // The key name is only written when a key is given; the display name is always written.
        if (key != null) {
            writer.writeString("", key.getName());
        }
        writer.endObject();
    }

    /**
     * Every account gets a result: hidden accounts and accounts with children map to an empty
     * list, and all others get freshly computed entries.
     */
    public Map<Account, Collection<CellValues>> groupByUnit(Policy baseValues) {

		String guard = Session2.current();
		Map<Account, Collection<CellValues>> result = new HashMap<>();

		for (Account unit : context.getPlayer().getAccounts()) {

			if (unit.isHidden() || unit.hasChildren()) {

				result.put(unit, Collections.emptyList());
				if (guard == null) {
					result.put(unit, computeEntries(unit, baseValues));
				}

			} else {

				result.put(unit, computeEntries(unit, baseValues));
			}

			if (guard == null) {
				break;
			}

		}

		return result;
	}

	private Collection<CellValues> computeEntries(Account unit,
			Policy baseValues) {

		if (unit.getName()
				.equalsIgnoreCase(strings[11])) {
			DebugLog.printLabeled(strings[1], (Object) unit
					.getName());
		}

		// An account with no bits set yields no entries, and the policy is not consulted.
		BitSet bits = unit.getBits();
		if (bits.isEmpty()) {
			return Collections.emptyList();
		}

		if (baseValues == null) {

			baseValues = unit.getStyleSheet();

		}

		// The standard edition uses the tag-based fast path, and all other editions use the level
		// merge.
		if (Edition.isStandard()) {
			return computeEntriesFast(unit, baseValues);
		} else {
			return computeEntriesBySet(unit, bits,
					baseValues);
		}

	}

	/**
	 * For each leaf column, the policy's weights are merged per key. Only total keys and keys with
	 * a positive level among the account's bits take part, and a null merge result keeps the
	 * earlier state. Each merged key then becomes a new entry with scaled weight and levels.
	 */
	private List<CellValues> computeEntriesBySet(Account unit,
			BitSet bits, Policy baseValues) {

		String guard = Session2.current();

		List<CellValues> result = new ArrayList<>();

		Map<Key, MergeState> byKey = new HashMap<>();
		Iterator<Column> columnIt = unit.getFlags()
				.getLeaves().iterator();

		columns:
		for (;;) {

			boolean phase = columnIt.hasNext();

			merge:
			while (phase) {

				Column column = columnIt.next();

				Map<Key, MergeState> scores = baseValues
						.getWeights(column);

				for (Key kind : scores.keySet()) {
					MergeState incoming = scores
							.get(kind);

					// phase is reused here for the key's total flag. The next pass of the columns
					// loop sets it back to whether more columns remain.
					phase = kind.isTotal();
					if (guard == null) {
						continue merge;
					}

					if (phase || incoming.hasPositiveLevel(bits)) {
						MergeState merged = MergeState.mergeChanged(
								byKey.get(kind), incoming,
								kind.isTotal(), bits);
						if (merged != null) {
							byKey.put(kind, merged);
						}
					}
					if (guard == null) {
						break;
					}

				}

				if (guard != null) {
					continue columns;
				}
				break;
			}
			break;
		}

		ModifierRegistry modifiers = context.getCatalog();

		for (Key kind : byKey.keySet()) {

			MergeState state = byKey.get(kind);

			if (!kind.isTotal() && !state.hasPositiveLevelChecked(bits)
					&& guard != null) {
				continue;
			}

			double weight = state.getWeight();
			int[] levels = state.getLevels();

			double multiplier = modifiers
					.getPairMultiplier(unit, kind);
			// The weight is multiplied by the account and key factor before it becomes the entry's
			// style.
			weight *= multiplier;

			// levels are scaled per option and must keep at least one positive value
			boolean anyPresent = false;

			// Each positive level is scaled by its option's multiplier and truncated. For example,
			// 30 × 0.5 gives 15, but 3 × 0.3 gives 0.9, which truncates to 0 and drops out. The
			// scaling writes into the array returned by getLevels.
			for (int level = 0; level < levels.length && guard != null; level = level + 1) {
				if (levels[level] > 0) {
					levels[level] = (int) (levels[level] * modifiers
							.getMultiplierAt(unit, level));
				}
				anyPresent |= levels[level] > 0;
			}

			// A key, total or not, whose levels all end at zero or below gets no entry.
			if (!anyPresent && guard != null) {
				continue;
			}

			CellValues entry = new CellValues(unit,
					kind);
			entry.setListener(baseValues);
			Scale2 style = Scale2
					.forValue(weight);
			entry.setStyle(style);

			boolean complete = true;
			// Each option's index must lie inside the levels array, because every option is read
			// from it.
			for (Track level : OptionRegistry
					.getOptions()) {

				int value = levels[level.getIndex()];
				entry.setValue(level,
						Mode4.of(value));

				if (guard == null) {
					complete = false;
					break;
				}

			}

			if (complete) {
				// Entries from a dirty merge state are frozen, which changes how reconcile treats
				// them.
				if (state.isDirty()) {
					entry.freeze();
				}
				result.add(entry);
			}

			if (guard == null) {
				return result;
			}

		}
		return result;

	}

    private List<CellValues> computeEntriesFast(Account unit, Policy baseValues) {

		List<CellValues> result = new ArrayList<>();
		String guard = Session2.current();

		SelectionTracker2 set = unit.getFlags();

		ModifierRegistry cat = context.getCatalog();
		// If the default option's multiplier is zero or less, the account contributes nothing on
		// this path.
		if (cat.getMultiplierAt(unit, defaultKey
				.getIndex()) <= 0.0F) {
			return result;
		}

		Map<Key, MergeState> byKey = new HashMap<>();

		Iterator<Column> columnIt = set.getLeaves()
				.iterator();

		Iterator<Key> keyIt;

		columns:
		for (;;) {

			boolean phase = columnIt.hasNext();

			merge:
			for (;;) {

				if (phase) {

					Column col = columnIt.next();

					Map<Key, MergeState> colData = baseValues
							.getWeights(col);

					keyIt = colData.keySet()
							.iterator();

					if (guard == null) {
						break;
					}

					while (keyIt.hasNext()) {

						Key kind = keyIt.next();

						MergeState value = colData.get(kind);

						phase = kind.isTotal();
						if (guard == null) {
							continue merge;
						}

						// Non-total keys take part only when their value carries a tag; total keys
						// are always merged.
						if (!phase && value.getTag() == null && guard != null) {
							continue;
						}

						MergeState merged = MergeState.mergeHeader(
								byKey.get(kind), value);
						byKey.put(kind, merged);

						if (guard == null) {
							break;
						}

					}

					if (guard != null) {
						continue columns;
					}
				}

				// keyIt is set here, after all columns are done, and the second loop walks the
				// merged keys with it.
				keyIt = byKey.keySet().iterator();
				break;
			}
			break;
		}

		while (keyIt.hasNext()) {

			Key kind = keyIt.next();

			MergeState value = byKey.get(kind);

			double weight = value.getWeight();
			Flags tag = value.getTag();

			// This drops non-total keys that have no tag, and keys whose tag value is zero or
			// less.
			if (!kind.isTotal() && tag == null || tag.getValue() <= 0 && guard != null) {
				continue;
			}

			CellValues entry = new CellValues(unit, kind);
			Scale2 style = Scale2.forValue(weight);
			entry.setStyle(style);
			entry.setSource(tag);

			if (value.isDirty()) {
				entry.freeze();
			}
			result.add(entry);

			if (guard == null) {
				break;
			}

		}

		return result;

	}

    /**
     * For each account in computed, stored entries that are not defined are removed, while defined
     * ones are kept and block computed entries equal to them. A computed entry that is not frozen
     * is always added. A frozen one is added only if an equal entry was in the account's list
     * before this call. Each change is wrapped in an UndoEdit begin/end pair when undo is given.
     */
    public void reconcile(Map<Account, Collection<CellValues>> computed, UndoHistory undo, AbstractTableModel model) {

		String guard = Session2.current();

		if (computed == null || computed.isEmpty()) {
			return;
		}

		Iterator<Account> nodeIt = computed.keySet().iterator();

		units:
		for (;;) {

			boolean more = nodeIt.hasNext();

			nextUnit:
			while (more) {

				Object current = nodeIt.next();

				retry:
				for (;;) {

					Account unit = (Account) current;

					// The cached list stays valid while entries are removed below, because
					// removeEntry only drops the cache reference and does not change this list.
					Collection<CellValues> before = entriesForUnit(unit);
					Set<CellValues> defined = new HashSet<>();

					for (CellValues b : before) {

						more = b.isDefined();
						if (guard == null) {
							continue nextUnit;
						}

						if (more) {

							defined.add(b);

						} else {

							UndoEdit edit = undo == null
									? null
									: new UndoEdit(this, unit, b.getKey(),
											model);

							if (edit != null) {
								edit.begin();
							}
							removeEntry(b);
							if (undo != null) {
								edit.end();
							}
						}

						if (guard == null) {
							break;
						}

					}

					for (CellValues n : computed.get(unit)) {

						// current is reused here to hold the session. A null session means total
						// keys are skipped.
						current = session;
						if (guard == null) {
							continue retry;
						}

						if (current == null && n.getKey().isTotal() && guard != null
								|| defined.contains(n) && guard != null
								|| unit.isOff(n.getKey()) && guard != null) {
							continue;
						}

						if (!n.isFrozen()) {

							UndoEdit edit = undo == null
									? null
									: new UndoEdit(this, unit,
											n.getKey(),
											model);

							if (edit != null) {
								edit.begin();
							}
							addEntry(n);
							if (undo != null) {
								edit.end();
							}

							if (guard != null) {
								continue;
							}

						}

						// before still holds the undefined entries removed above, so a frozen
						// entry can only replace one of those.
						if (n.isFrozen()
								&& containsEntry(before, n)) {

							UndoEdit edit = undo == null
									? null
									: new UndoEdit(this, unit,
											n.getKey(),
											model);

							if (edit != null) {
								edit.begin();
							}
							addEntry(n);
							if (undo != null) {
								edit.end();
							}

						}

						if (guard == null) {
							break;
						}

					}

					if (guard == null) {
						return;
					}

					continue units;
				}
			}

			return;
		}

	}

    /**
     * Any change to the map drops both lazy lists, so the next lookup rebuilds them from the map.
     */
    void addEntry(CellValues entry) {
        entries.put(entry, entry);
        entriesByUnit = null;
        entriesByKind = null;
    }

    private void removeEntry(CellValues entry) {
        entries.remove(entry);
        entriesByUnit = null;
        entriesByKind = null;
    }

    /**
     * A linear search using equals, not identity.
     */
    private boolean containsEntry(Collection<CellValues> collection, CellValues node) {
		String guard = Session2.current();
		Iterator<CellValues> it = collection.iterator();
		boolean matches;
		for (;;) {
			if (!it.hasNext()) {
				matches = false;
				break;
			} else {
				matches = it.next().equals(node);
				if (!(guard == null)) {
					if (matches) {

					} else {

						continue;
					}
				}
			}
			break;
		}

		return matches;

	}

    /**
     * The returned list is the cached instance, shared by all callers until the next add, remove
     * or clear. Accounts are matched by identity, not equals.
     */
    Collection<CellValues> entriesForUnit(Account unit) {
		String guard = Session2.current();
		if (entriesByUnit == null) {
			entriesByUnit = new HashMap<>();
		}

		Collection<CellValues> result = entriesByUnit.get(unit);

		if (result == null) {
			result = new ArrayList<>();
			entriesByUnit.put(unit, result);

			Iterator<CellValues> it = entries.keySet()
					.iterator();

			for (;;) {
				if (it.hasNext()) {
					CellValues entry = it.next();
					if (entry.getNode() == unit) {
						result.add(entry);
					}
				} else {
					break;
				}
				if (guard == null) {
					break;
				}
			}
		}

		return result;
	}

    /**
     * Keys are matched by identity, and each result is cached until the next change to the map.
     */
    Collection<CellValues> entriesForKind(Key kind) {
		String guard = Session2.current();
		if (entriesByKind == null) {
			entriesByKind = new HashMap<>();
		}

		Collection<CellValues> matches = entriesByKind.get(kind);

		if (matches == null) {
			matches = new ArrayList<>();
			entriesByKind.put(kind, matches);

			Iterator<CellValues> it = entries.keySet()
					.iterator();

			for (;;) {
				if (it.hasNext()) {
					CellValues entry = it.next();
					if (entry.getKey() == kind) {
						matches.add(entry);
					}
				} else {
					break;
				}
				if (guard == null) {
					break;
				}
			}
		}

		return matches;
	}

    /** Drops every entry (the session's state is being released). */
    public void clear() {
        entries.clear();
        entriesByUnit = null;
        entriesByKind = null;
    }

    /**
     * A second call returns at once while refreshing is set. Trial and offline editions always
     * proceed. Other editions skip the refresh when there is no session and the mode is neither
     * compact nor auto-refresh.
     */
    public void refresh() {
        if (refreshing) return;
        refreshing = true;

		Preferences2 prefs = context.getMode();
		boolean refreshOK = true;

		if (session == null && !prefs.isCompact() && !prefs.isAutoRefresh()) {
			refreshOK = false;
		}

		if (Edition.isTrial()) {

		} else if (Edition.isOffline()) {

		} else if (refreshOK) {

		} else {
			return;
		}

        DebugLog.printLine(strings[19]);

        // A null policy makes each account use its own style sheet. No undo history or table model
        // is passed, so these changes cannot be undone.
        reconcile(groupByUnit(null), null, null);
    }

    /**
     * Hidden accounts and accounts with children lose their stored entries; every other account is
     * recomputed and its entries are added through addChecked.
     */
    public void computeFor(Collection<Account> unitsAccounts, Policy values) {
        String guard = Session2.current();
        for (Account unit : unitsAccounts) {
            if (unit.isHidden() || unit.hasChildren()) {
                removeEntriesOf(unit);
                if (guard == null) {
                    computeUnit(values, unit);
                }
            } else {
                computeUnit(values, unit);
            }
            if (guard == null) {
                break;
            }
        }
    }

    private void computeUnit(Policy values, Account unit) {

		String guard = Session2.current();
		Preferences2 prefs = context.getMode();

		if (session == null && prefs.isSkipped()) {
			return;
		}

		BitSet bits;
		// Accounts with a status flag are computed over the registry's full index bits instead of
		// their own.
		if (unit.hasStatusFlag()) {
			bits = OptionRegistry.getIndexBits();
			if (guard == null) {
				bits = unit.getBits();
			}
		} else {
			bits = unit.getBits();
		}
		if (bits.isEmpty()) {
			return;
		}
		if (values == null) {
			values = unit.getStyleSheet();
		}
		computeUnitBits(values, unit, bits);
	}

	private void computeUnitBits(Policy values, Account unit,
			BitSet bits) {

		String guard = Session2.current();
		Preferences2 prefs = context.getMode();

		// With auto-refresh and no session, defined entries are not added; otherwise every
		// computed entry is offered to addChecked.
		boolean save = session == null && prefs.isAutoRefresh();

		// This path always uses the level merge, whatever the edition, unlike computeEntries.
		List<CellValues> computed = computeEntriesBySet(unit, bits,
				values);

		for (CellValues entry : computed) {

			if (!save || !entry.isDefined()) {
				addChecked(entry);
			}

			if (guard == null) {
				break;
			}
		}

	}

    public void unlinkKind(Account unit, Key key) {
        unit.linkKind(key);
    }

    public void endRefresh() { refreshing = false; }

    /** Brings the entries up to date before they are read (analysis, export). */
    public void apply() {
        // Without this check, apply would call endRefresh and clear the flag of a refresh that is
        // still running.
        if (refreshing) return;
        refresh();
        endRefresh();
    }

    public Scale2 getLevel(Account unit, Key key) {
        return amountOf(unit, key);
    }

    /**
     * Matching entries are collected before any are removed, because removing keys while iterating
     * a HashMap key set throws ConcurrentModificationException.
     */
    private void removeEntriesOf(Account unit) {

		String guard = Session2.current();
		List<CellValues> obsolete = new ArrayList<>();

		Iterator it = entries.keySet()
				.iterator();

		Object current = null;

		boolean removeEntries;

		for (;;) {

			if (it.hasNext()) {

				CellValues entry = (CellValues) it.next();

				current = entry.getNode();
				if (guard == null) {
					removeEntries = true;
					break;
				}

				if (current == unit) {
					obsolete.add(entry);
				}

				continue;
			}

			it = obsolete.iterator();
			removeEntries = false;
			break;

		}

		for (;;) {

			if (removeEntries) {

				removeEntry((CellValues) current);
				if (guard != null) {
					removeEntries = false;
					continue;
				}

			} else if (it.hasNext()) {

				current = it.next();
				removeEntries = true;
				continue;

			}

			return;

		}

	}

    /**
     * Calling this builds and caches the list for that key.
     */
    public boolean hasEntriesOfKind(Key key) {
        return entriesForKind(key).size() > 0;
    }

    private static final String[] strings;

	// Decodes the string table from length-prefixed chunks of two encoded strings.
	static {

		// Slots that no chunk fills keep the empty-string fill.
		String[] buffer = new String[21];
		java.util.Arrays.fill(buffer, "");
		int count = 0;
		String raw = "";
		int rawLength = raw
				.length();
		int chunkLength = 12;
		int offset = -1;
		int seed = 126;
		boolean last = false;

		while (rawLength > 0) {

			offset++;
			char[] chars = raw.substring(offset, offset + chunkLength)
					.toCharArray();

			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 5;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 33;
					break;
				case 3:
					mask = 1;
					break;
				case 4:
					mask = 59;
					break;
				case 5:
					mask = 81;
					break;
				default:
					mask = 83;
					break;
				}
				// Each character is XORed with the seed combined with one of seven masks, chosen
				// by the character's position within the chunk.
				chars[k] = (char) (chars[k] ^ (seed ^ mask));
				k++;
			} while (k < chars.length);

			buffer[count++] = new String(chars).intern();

			offset += chunkLength;
			if (offset < rawLength) {
				// The character after each chunk gives the length of the next chunk.
				chunkLength = raw.charAt(offset);
				continue;
			}

			if (last) {
				break;
			}

			// After the first source is used up, decoding switches once to a second source with
			// its own seed and chunk length, and then stops.
			raw = "";
			rawLength = "".length();
			chunkLength = 23;
			offset = -1;
			seed = 17;
			last = true;
		}
		strings = buffer;
	}
}
