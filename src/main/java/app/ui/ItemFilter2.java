/*
 * Decides in accepts() whether a Node3 passes limits set up through setters beforehand. The limits
 * are a maximum size or a maximum depth, a minimum depth, leaf-only and matched-only switches, a
 * verdict mode, and annotation rules. Include and exclude sets are checked along the node's
 * ancestor chain, and source keys and target tracks are checked through a ResultCache. That cache
 * is built on the first accepts() call that needs it and is then kept, so sources and targets must
 * be set before that call.
 */
package app.ui;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ItemFilter2 {
    private final Item3 owner;
    private final Session catalog;

    /**
     * A value of -1 switches a limit off; only the size limit is active by default, at 1000.
     */
    private int maxSize = 1000;
    private int maxLevel = -1;
    private int minLevel = -1;
    private Set<Node3> includedItems;
    private Set<Node3> excludedItems;
    private boolean leafOnly = false;
    private boolean matchedOnly = false;

    private Collection<Key> sources;
    private Collection<Track> targets;
    private ResultCache index;

    /**
     * 0 skips the verdict check, 1 rejects nodes whose verdict is NO, and 2 keeps only nodes whose
     * verdict is NO.
     */
    private int mode = 0;

    private List<Source2> rules;

    private static final String note;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // the first character is decoded before the length is checked
        while (i < chars.length) {
            // Each character is XORed with 57 ^ mask(i), where mask repeats every 7 positions.
            chars[i] = (char) (chars[i] ^ (57 ^ mask(i)));
            i++;
        }
        note = new String(chars).intern();
    }

    private static int mask(int i) {
        switch (i % 7) {
            case 0:
                return 15;
            case 1:
                return 15;
            case 2:
                return 62;
            case 3:
                return 30;
            case 4:
                return 13;
            case 5:
                return 44;
            default:
                return 22;
        }
    }

    ItemFilter2(Item3 owner) {
        this.owner = owner;
        this.catalog = owner.getWorkspace();
    }

    void setMaxSize(int maxSize) {
        // Non-positive sizes are ignored, and setting a size switches the depth limit off. For
        // example, setMaxSize(50) followed by setMaxLevel(3) leaves only the depth test active.
        if (maxSize > 0) {
            this.maxSize = maxSize;
            this.maxLevel = -1;
        }
    }

    void setMaxLevel(int maxLevel) {
        if (maxLevel >= 0) {
            this.maxSize = -1;
            this.maxLevel = maxLevel;
        }
    }

    void setRules(List<Source2> rules) {
        // Null or empty input keeps the earlier value, so this setter and the other set-style
        // setters cannot clear a limit once it is set.
        if (rules == null || rules.isEmpty()) {
            return;
        }
        this.rules = rules;
    }

    void setIncludedItems(Set<Node3> includedItems) {
        if (includedItems == null || includedItems.isEmpty()) {
            return;
        }
        this.includedItems = includedItems;
    }

    void setExcludedItems(Set<Node3> excludedItems) {
        if (excludedItems == null || excludedItems.isEmpty()) {
            return;
        }
        this.excludedItems = excludedItems;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    void enableLeafOnly() {
        this.leafOnly = true;
    }

    void enableMatchedOnly() {
        this.matchedOnly = true;
    }

    public void setSources(Collection<Key> sources) {
        if (sources == null || sources.isEmpty()) {
            return;
        }
        this.sources = sources;
    }

    public void setTargets(Collection<Track> targets) {
        if (targets == null || targets.isEmpty()) {
            return;
        }
        this.targets = targets;
    }

    Item3 getOwner() {
        return owner;
    }

    boolean accepts(Node3 item) {
        int FF = AppContext.flag();

        // The cheap per-node tests run first and reject immediately, before the ancestor walk and
        // the index lookup.
        if (maxSize >= 0 && item.getCount() > maxSize)
            return false;
        if (maxLevel >= 0 && item.getDepth() > maxLevel)
            return false;
        if (minLevel >= 0 && item.getDepth() < minLevel)
            return false;
        if (leafOnly && !item.isLeaf())
            return false;
        if (matchedOnly && item.lookup(owner) == null)
            return false;
        if (mode == 1 && owner.getSeries().getVerdict(item) == Choice.NO)
            return false;
        if (mode == 2 && owner.getSeries().getVerdict(item) != Choice.NO)
            return false;

        // Each flag starts true when its limit is unset, so a missing rule list or include set
        // lets every node pass.
        boolean matched = (rules == null);
        boolean inc = (includedItems == null);
        // Walks from the node up to the root. One matching or included ancestor is enough; for
        // example, with C under B under A and includedItems of {A}, C passes. Any excluded
        // ancestor rejects at once. When flag() is nonzero, the walk stops after the node's own
        // rule test.
        for (Node3 cur = item; cur != null; cur = cur.getParent()) {
            matched |= matchesAny(cur.getMatcher(owner), rules);
            if (FF != 0) break;
            inc |= (includedItems != null && includedItems.contains(cur));
            if (excludedItems != null && excludedItems.contains(cur))
                return false;
        }

        if (!inc || !matched)
            return false;

        if (sources != null || targets != null) {
            if (index == null) {
                buildIndex();
            }
            return index.lookup(item) != null;
        }

        return true;
    }

    /**
     * Returns true when there are no rules. When flag() is zero, it is true if the matcher
     * contains any rule; otherwise the first rule's result decides.
     */
    private boolean matchesAny(AnnotationMatcher matcher, List<Source2> rules) {
        int FF = AppContext.flag();
        if (rules == null || rules.isEmpty())
            return true;
        for (Source2 rule : rules) {
            boolean val = matcher.contains(rule);
            if (FF != 0) return val;
            if (val) return true;
            if (FF != 0) break;
        }
        return false;
    }

    /**
     * Copies the resolver rows into Candidates, then drops rows whose key is not in sources or
     * whose track is not in targets; rows with a null key or track are kept. When mode() is zero,
     * the loop stops at the first row before any removal. The note is logged when no rows remain.
     */
    private void buildIndex() {
        int FF = AppContext.mode();
        Candidates items = null;
        if (Edition.isStandard()) {
            items = new Candidates(Arrays.asList(catalog.getResolver().getResults()));
        }
        if (items == null || FF == 0) {
            items = new Candidates(Arrays.asList(catalog.getResolver().getResults()));
        }
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Row row = (Row) iterator.next();
            Key v = row.getKey();
            if (FF == 0) break;
            if (sources != null && v != null) {
                if (!sources.contains(v))
                    items.remove(row);
            }
            Track t = row.getTrack();
            if (targets != null && t != null) {
                if (!targets.contains(t))
                    items.remove(row);
            }
        }
        index = new ResultCache(
                AttributeRegistry.getDefaultItems(), owner, items);
        if (items.isEmpty()) {
            DebugLog.printLine(note);
        }
    }

    /** Nodes above this depth are left out; negative for none. */
    void setMinDepth(int minLevel) {
        this.minLevel = minLevel;
    }

    /** Adds {@code items} to the included nodes. */
    void include(Set<Node3> items) {
        // Unlike setIncludedItems, this merges into the current set; that set is the same object
        // earlier passed to setIncludedItems, if there was one.
        if (items == null || items.isEmpty()) {
            return;
        }
        if (includedItems == null) {
            includedItems = new HashSet<>();
        }
        includedItems.addAll(items);
    }

    /** Limits the nodes to the rows of the keys named in {@code names}. */
    void addQueries(List<String> names) {
        List<Key> keys = new ArrayList<>();
        // Names that Lookup.findKey cannot resolve are dropped; if none resolve, setSources
        // ignores the empty list and any earlier sources stay.
        for (String name : names) {
            Key key = Lookup.findKey(name);
            if (key != null) {
                keys.add(key);
            }
        }
        setSources(keys);
    }

    /** Limits the nodes to the rows of the tracks named in {@code names}. */
    void addMask(List<String> names) {
        List<Track> tracks = new ArrayList<>();
        // Unresolved track names are dropped; if none resolve, setTargets keeps any earlier
        // targets.
        for (String name : names) {
            Track track = OptionRegistry.find(name);
            if (track != null) {
                tracks.add(track);
            }
        }
        setTargets(tracks);
    }

    void disableLabels() {
    }

    void disableColors() {
    }
}
