/*
 * Builds a tree of columns in which each node holds one or more dotted names, a display name,
 * derived label strings, inclusion and hidden flags, and value rules. Each constructor takes a
 * sequential id from a static counter and records names through addName. It then calls attach,
 * which links the node to a parent, inherits the parent's flags, depth and ancestry bits, and
 * rebuilds labels. addChild, removeChild and clearChildren change a parent's child list and then
 * ask the owning NodeGraph to clear its caches. The per-node visible-children list is cached and
 * is reset only by clearVisibleCache. Value rules come from node attributes in loadTypeInfo, or
 * fall back to the parent's rules.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A named node in a tree of columns. Names are dotted paths, like Java package names;
 * a node keeps its children, its visibility and its typed attribute rules.
  */
public class Column {

    /**
     * Each constructor reads this counter and then increments it to get the column's id; the
     * static block sets it to 0 right before ROOT is built, so ROOT gets id 0.
     */
    private static int nextId;
    /**
     * Built in the static block with no parent, so attach gives it depth 1 with included set and
     * hidden cleared.
     */
    public static final Column ROOT;

    private final NodeGraph owner;

    private final int id;
    /**
     * Holds this column's own id bit plus every bit of its parent's set, which makes it the ids of
     * all ancestors; addRelated also ORs in the bits of related columns.
     */
    private final BitSet ancestry = new BitSet();

    private String simpleName;
    private String name;
    /**
     * Names in insertion order without duplicates; entry 0 is the primary name used for labels,
     * lookups and removal, and registerNames can replace it.
     */
    private final List<String> names = new ArrayList<>(1);
    private String shortName;
    private String htmlLink;
    private String label;
    private Column parent;
    private int depth;

    private final List<Column> children = new ArrayList<>(0);
    /**
     * Cache filled by getVisibleChildren only while it is empty, so it keeps its old contents
     * after visibility changes until clearVisibleCache runs.
     */
    private final List<Column> visibleChildren = new ArrayList<>(0);
    private ItemList2 annotations;

    private boolean dirty;
    private Flags modifiers = null;
    private ValueRules typeInfo;

    /**
     * Inherited from the parent at attach time, and changed later by excludeAll and
     * includeWithAncestors.
     */
    private boolean included;
    /**
     * Inherited at attach time and afterwards only ever switched on by markHidden; isIncluded
     * combines it with included.
     */
    private boolean hidden;
    private Policy extraInfo;

    private Set<Column> related;


    /**
     * loadValue stores the attribute text in value and clears this flag at the same time.
     */
    private boolean ready;
    private String value;
    private double weight;

    /**
     * Owner is given directly and the parent stays null, so attach gives this column depth 1,
     * included set and hidden cleared.
     */
    public Column(String rawName, String simpleName, NodeGraph forestArg) {
        this.id = nextId++;
        this.owner = forestArg;

        this.parent = null;
        addName(rawName);
        attach(simpleName, this.parent);
    }

    /**
     * Filled by the static block; the entries serve as format patterns, log labels and attribute
     * names by index.
     */
    private static final String[] STRINGS;

    // Decodes the two packed string tables, then builds the root column.
    static {
        // All 14 slots start as empty strings, so a slot that the decoder never fills reads as
        // empty rather than null.
        String[] decoded = new String[14];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int chunkLength = 6;
        int key = 81;
        int pos = -1;
        // Each pass takes chunkLength chars after pos, XORs each one with key ^ mask (the mask
        // cycles through seven constants by position in the chunk), interns the result and stores
        // it in the next slot; the char that follows a chunk gives the next chunk's length.
        while (packed.length() > 0) {
            pos++;
            char[] chunk = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 83;
                    break;
                default:
                    mask = 30;
                }
                chunk[index] = (char) (chunk[index] ^ (key ^ mask));
                index++;
            } while (index < chunk.length);
            decoded[count++] = new String(chunk).intern();
            pos += chunkLength;
            if (pos < packed.length()) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // After the first table ends the key still has its first value, so the loop restarts
            // on the second table with a new length and key; when the second table ends, the
            // changed key stops the loop.
            if (key != 81) {
                break;
            }
            packed = "";
            chunkLength = 4;
            key = 82;
            pos = -1;
        }

        STRINGS = decoded;
        nextId = 0;
        // The root column is created only after STRINGS is filled, because its constructor and
        // attach read entries from it.
        ROOT =
            new Column(STRINGS[3], Messages2.translate(STRINGS[11]), AttributeRegistry.getPrimaryRepo());
    }

    /**
     * With a null parent it logs the raw name and uses the primary repository as owner; otherwise
     * it shares the parent's owner. attach sets the parent link but does not add this column to
     * the parent's children; addChild does that.
     */
    public Column(String rawName, String simpleName, Column parent) {
        this.id = nextId++;

        if (parent == null) {
            Log.printLabeled(STRINGS[5], (Object) rawName);
        }
        this.owner = parent == null ? AttributeRegistry.getPrimaryRepo() : parent.owner;

        addName(rawName);
        attach(simpleName, parent);
    }

    /**
     * Same as the single-name constructor, but records several names; the first one in the list
     * becomes the primary name and gives the simple name.
     */
    public Column(List<String> rawNames, String simpleName, Column parent) {
        int defMode = NodeGraph.getFlags();
        this.id = nextId++;

        if (parent == null) {
            Log.printLabeled(STRINGS[1], (Object) rawNames.get(0));
        }
        this.owner = parent == null ? AttributeRegistry.getPrimaryRepo() : parent.owner;

        for (String name : rawNames) {
            addName(name);
            if (defMode == 0) {
                return;
            }
            if (defMode == 0) {
                Messages.register(new String[3]);
                break;
            }
        }

        attach(simpleName, parent);
    }

    /**
     * Each name goes through addName, so duplicates are skipped and an existing simple name is
     * kept.
     */
    void addNames(List<String> names) {
        int defMode = NodeGraph.getFlags();
        for (String name : names) {
            addName(name);
            switch (defMode) {
                case 0:
                    break;
                default:
                    continue;
            }
            break;
        }
    }

    /**
     * A null name becomes STRINGS[0] followed by the id. The simple name comes only from the first
     * name added: adding "a.b.C" and then "x.Y" leaves simpleName as "C".
     */
    private void addName(String candidate) {
        String name = candidate;
        if (name == null) {
            name = STRINGS[0] + this.id;
        }

        if (this.simpleName == null) {
            this.simpleName = simpleNameOf(name);
        }
        if (!this.names.contains(name)) {
            this.names.add(name);
        }
    }

    /**
     * Takes the text after the last dot. With no dot, lastIndexOf returns -1 and substring(0)
     * returns the whole string, so "a.b.C" gives "C" and "C" stays "C".
     */
    private String simpleNameOf(String s) {
        String trimmed = s;
        try {
            int separator = s.lastIndexOf('.');
            trimmed = s.substring(separator + 1);
        } catch (Exception ignored) {
        }
        return trimmed;
    }

    /**
     * Relies on addName having already set simpleName. When the simple name matches STRINGS[9]
     * (case ignored) and Messages supplies an alias, the alias is added as an extra name and the
     * alias title replaces the display name.
     */
    private void attach(String name, Column componentParent) {
        if (this.simpleName.equalsIgnoreCase(STRINGS[9]) && Messages.getAliasName() != null) {
            addName(Messages.getAliasName());
            name = Messages.getAliasTitle();
        }
        this.parent = componentParent;
        this.name = name;
        this.included = componentParent == null || componentParent.included;
        this.hidden = componentParent != null && componentParent.hidden;
        // Depth counts from 1 at a parentless node; a child of a depth-2 parent gets depth 3.
        this.depth = componentParent == null ? 1 : componentParent.depth + 1;
        this.ancestry.set(this.id);
        if (componentParent != null) {
            // ORing in the parent's bits, which already include all of its own ancestors, leaves
            // every ancestor's id set here.
            this.ancestry.or(componentParent.ancestry);
        }

        refreshLabels();
    }

    /**
     * The label is STRINGS[2] formatted with the primary and display names. The short name is the
     * first primary.length() + 2 chars of that label, so the formatted label must be at least that
     * long. The method recurses so that the whole subtree is updated.
     */
    void refreshLabels() {
        String primary = getPrimaryName();
        String simple = getSimpleName();

        this.label = String.format(STRINGS[2], primary, this.name);
        this.shortName = this.label.substring(0, primary.length() + 2);
        this.htmlLink = String.format(STRINGS[8], simple, this.name);

        for (Column child : this.children) {
            child.refreshLabels();
        }
    }

    public Column getParent() {
        return this.parent;
    }

    public String getSimpleName() {
        String simple = this.simpleName;
        if (this.simpleName == null) {
            simple = STRINGS[0] + this.id;
        }
        return simple;
    }

    /**
     * Uses the first name; if the list is empty, get throws and the fallback STRINGS[7] followed
     * by the id is returned instead.
     */
    public String getPrimaryName() {
        String primary;
        try {
            primary = this.names.get(0);
        } catch (Exception e) {
            primary = STRINGS[7] + this.id;
        }
        return primary;
    }

    public int getDepth() {
        return depth;
    }

    public String getShortName() {
        return this.shortName;
    }

    public String getHtmlLink() {
        return htmlLink;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public String toString() {
        return getLabel();
    }

    /**
     * Matches by primary name rather than by identity, so a different column object with the same
     * primary name is the one removed.
     */
    void removeChild(Column target) {
        if (target == null) {
            return;
        }
        removeChildNamed(target.getPrimaryName());
    }

    private void removeChildNamed(String name) {
        int defIn = NodeGraph.getFlags();
        if (name == null || name.isEmpty()) {
            return;
        }
        Column discard = null;
        for (Column child : this.children) {
            boolean matched = name.equals(child.getPrimaryName());
            switch (defIn) {
                case 0:
                    break;
                default:
                    if (matched) {
                        discard = child;
                    }
                    if (defIn != 0) {
                        continue;
                    }
            }
            break;
        }
        if (discard != null) {
            this.children.remove(discard);
        }
        // Caches are cleared even when no child matched; only a null or empty name returns before
        // this point.
        this.owner.clearCaches();
    }

    void clearChildren() {
        this.children.clear();
        this.owner.clearCaches();
    }

    /**
     * Returns the internal cached list itself. If no child is included the cache stays empty, so
     * it is rebuilt on every call.
     */
    public List<Column> getVisibleChildren() {
        if (this.visibleChildren.isEmpty()) {
            for (Column child : this.children) {
                if (child.isIncluded()) {
                    this.visibleChildren.add(child);
                }
            }
        }
        return this.visibleChildren;
    }

    /**
     * attach re-parents the child and recomputes its inherited flags, depth, ancestry and labels
     * from this column before the child is added to the list.
     */
    void addChild(Column child) {
        child.attach(child.name, this);
        this.children.add(child);
        if (this.parent != null) {
            child.depth = this.depth + 1;
        }
        this.owner.clearCaches();
    }

    public int countVisibleChildren() {
        return getVisibleChildren().size();
    }

    public boolean hasVisibleChildren() {
        return !getVisibleChildren().isEmpty();
    }

    public ItemList2 getAnnotations() {
        return this.annotations;
    }

    /**
     * For a non-root column, the parent's primary name joined directly to the simple name (no
     * separator) moves to the front as the new primary. For example, parent "ab" with simple name
     * "C" gives "abC". Every name is then mapped to this column and the method recurses. Parents
     * run before their children, so each child uses its parent's updated primary name, and later
     * entries overwrite earlier ones with the same key.
     */
    void registerNames(Map<String, Column> stringColumnMap) {
        if (this.names.contains(STRINGS[6])) {
            Log.printLabeled(STRINGS[13], this.names);
        }
        if (this.parent != null) {
            String parentName = this.parent.getPrimaryName() + "" + this.getSimpleName();
            if (this.names.contains(parentName)) {
                this.names.remove(parentName);
            }
            this.names.add(0, parentName);
        }

        for (String name : this.names) {
            stringColumnMap.put(name, this);
        }

        for (Column component : this.children) {
            component.registerNames(stringColumnMap);
        }
    }

    /**
     * Pre-order walk; an excluded column returns before adding itself, so its whole subtree is
     * skipped even where descendants are included.
     */
    void collectVisible(List<Column> result) {
        int mode = NodeGraph.getFlags();
        if (!this.isIncluded()) {
            return;
        }
        result.add(this);
        for (Column component : this.children) {
            component.collectVisible(result);
            switch (mode) {
                case 0:
                    break;
                default:
                    continue;
            }
            break;
        }
    }

    /**
     * The annotation list is created on first use, so getAnnotations returns null until something
     * is added.
     */
    public void addAnnotation(String key, String raw, String tooltip) {
        if (this.annotations == null) {
            this.annotations = new ItemList2();
        }
        this.annotations.add(key, raw, tooltip);
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void markDirty() {
        this.dirty = true;
    }

    /**
     * If no rules exist yet, the root gets ValueRules.DEFAULT and other columns get a copy of the
     * parent's rules. The attribute named by STRINGS[12] is then split on commas, and each claim
     * is resolved through Lookup.find; unknown claims are skipped. Without the STRINGS[10]
     * attribute, each claim adds (index, index, 100); for example, "A, B" adds (iA,iA,100) and
     * (iB,iB,100). With it, each resolved inferred track adds (inferred, claim, 100). The
     * resulting table is merged in.
     */
    void loadTypeInfo(Node node) {
        int mode = NodeGraph.getFlags();
        if (this.typeInfo == null) {
            if (this.parent == null) {
                this.typeInfo = ValueRules.DEFAULT;
                if (mode == 0) {
                    this.typeInfo = ValueRules.copyOf(this.parent.getTypeInfo());
                }
            } else {
                this.typeInfo = ValueRules.copyOf(this.parent.getTypeInfo());
            }
        }

        String declared = node.getAttr(STRINGS[12], (String) null);
        if (declared == null) {
            return;
        }

        String inferenceText = node.getAttr(STRINGS[10], (String) null);
        RuleTable merger = new RuleTable();

        for (String claim : StringSplitter.splitOn(declared, ',')) {
            claim = claim.trim();
            if (mode == 0) {
                return;
            }
            if (claim.isEmpty()) {
                continue;
            }
            Track future = Lookup.find(claim);
            if (future == null) {
                continue;
            }
            if (inferenceText == null) {
                merger.add(future.getIndex(), future.getIndex(), 100);
                continue;
            }

            for (String inferred : StringSplitter.splitOn(inferenceText, ',')) {
                inferred = inferred.trim();
                if (inferred.isEmpty()) {
                    continue;
                }
                Track present = Lookup.find(inferred);
                if (present != null) {
                    merger.add(present.getIndex(), future.getIndex(), 100);
                }
            }
        }
        mergeTypeInfo(ValueRules.fromTable(merger));
    }

    /**
     * A null source is ignored; if this column has no rules yet, the source is taken as its rules.
     */
    private void mergeTypeInfo(ValueRules source) {
        int mode = NodeGraph.flagMask();
        if (source == null) {
            return;
        }
        if (this.typeInfo == null) {
            this.typeInfo = source;
            if (mode == 0) {
                return;
            }
        }
        this.typeInfo = this.typeInfo.merge(source);
    }

    /**
     * The attribute is first parsed as an integer code, so "4" gives Flags.fromCode(4); if parsing
     * or fromCode throws, the raw text goes to Flags.fromName instead.
     */
    void loadModifiers(Node node, String attrName) {
        String intFlags = node.getAttr(attrName);
        if (intFlags == null) {
            return;
        }
        try {
            this.modifiers = Flags.fromCode(Integer.parseInt(intFlags));
        } catch (Exception e) {
            this.modifiers = Flags.fromName(intFlags);
        }
    }

    void loadValue(Node node, String attrName) {
        String content = node.getAttr(attrName);
        if (content == null) {
            return;
        }
        this.value = content;
        this.ready = false;
    }

    /**
     * Without rules of its own, a column stores the rules object returned by its parent and
     * returns it from then on; the root returns null until rules are set.
     */
    public ValueRules getTypeInfo() {
        if (this.typeInfo == null && this.parent != null) {
            this.typeInfo = this.parent.getTypeInfo();
        }
        return this.typeInfo;
    }

    /**
     * OR means a hidden column stays hidden; passing false never clears the flag.
     */
    public void markHidden(boolean state) {
        this.hidden = this.hidden || state;
    }

    /**
     * A column that is included but hidden counts as included only when StringUtil reports the
     * setting named by STRINGS[4] as enabled.
     */
    public boolean isIncluded() {
        if (!this.included) {
            return false;
        }
        if (this.hidden) {
            return StringUtil.isEnabled(STRINGS[4]);
        }
        return true;
    }

    public Policy getExtraInfo() {
        return this.extraInfo;
    }

    public void setExtraInfo(Policy info) {
        this.extraInfo = info;
    }

    /**
     * The set is created on first use. Ancestry also takes the related column's bits, so the
     * related column's id and its ancestors' ids become set here.
     */
    public void addRelated(Column other) {
        if (this.related == null) {
            this.related = new HashSet<>();
        }
        this.related.add(other);
        this.ancestry.or(other.ancestry);
    }

    public Set<Column> getRelated() {
        return this.related;
    }

    public List<String> getNames() {
        return this.names;
    }

    /**
     * Nesting is decided by primary names, not by parent links. A null ancestor or empty prefix
     * counts as nested, and so does an equal name. Otherwise a dot must follow the prefix: "a.b.c"
     * is nested in "a.b", but "a.bc" is not.
     */
    public boolean isNestedIn(Column ancestor) {
        if (ancestor == null) {
            return true;
        }
        String prefix = ancestor.getPrimaryName();
        if (prefix == null || prefix.isEmpty()) {
            return true;
        }
        String self = this.getPrimaryName();
        if (self.equals(prefix)) {
            return true;
        }
        if (self.length() <= prefix.length()) {
            return false;
        }
        return self.startsWith(prefix) &&
            self.charAt(prefix.length()) == '.';
    }

    /**
     * A null or empty name is ignored; otherwise labels are rebuilt for the whole subtree, because
     * children's labels are refreshed too.
     */
    public void setName(final String arg) {
        if (arg == null || arg.isEmpty()) {
            return;
        }
        this.name = arg;
        refreshLabels();
    }

    public Column getEnclosing() {
        return null;
    }

    public void setTypeInfo(ValueRules rules) {
        this.typeInfo = rules;
    }

    /**
     * Changes only the included flags; visible-children caches keep their contents until
     * clearVisibleCache runs.
     */
    void excludeAll() {
        int mode = NodeGraph.getFlags();
        this.included = false;
        for (Column child : this.children) {
            child.excludeAll();
            switch (mode) {
                case 0:
                    break;
                default:
                    continue;
            }
            break;
        }
    }

    /**
     * Marks every column up the parent chain as included, so walks that start at the root, such as
     * collectVisible, can reach this column.
     */
    public void includeWithAncestors() {
        int mode = NodeGraph.getFlags();
        this.included = true;
        Column current = this;
        while (current != null) {
            current.included = true;
            current = current.parent;
            if (mode == 0) {
                break;
            }
        }
    }

    public void setWeight(double w) {
        this.weight = w;
    }

    /**
     * Empties this column's cache and all descendants' caches, so the next getVisibleChildren call
     * rebuilds each one from current flags.
     */
    public void clearVisibleCache() {
        this.visibleChildren.clear();
        for (Column component : this.children) {
            component.clearVisibleCache();
        }
    }
}
