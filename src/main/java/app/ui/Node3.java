package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/**
 * A branch of the safeguard catalogue: a named node with its children, its condition, its importance and display
 * settings, and the sources it is linked to in each document. Loaded from the catalogue definition by {@link Header}.
 */
public class Node3 extends TreeNode3 implements Comparable<Node3> {

    /** Attribute holding a node's names in the definition. */
    private static final String KEY_ATTR = "";

    private String name;
    private final List<String> keys;
    private String key;
    private String displayName;
    private String description;
    private String notes;
    private String summary;
    private StringParser type;
    private Node3 value;
    private Set<Annotation> annotations = Collections.emptySet();
    private Node3 parent;
    private final List<Node3> children = new ArrayList<>();
    private final Map<Item3, AnnotationMatcher> bindings = new HashMap<>();
    private final List<String> tags = new ArrayList<>();
    private TagKind format = TagKind.Contramedida;
    private FilterOption option;
    private Condition source;
    private Source importance = Source.IMPORTANT;
    private Layout2 data = new Layout2();
    private Source style;
    private ItemSelection handler;
    private int index;
    private int depth = -1;
    private int level;
    private int weight;
    private boolean hidden;
    private boolean visible = true;
    private boolean editable = true;
    private boolean selected;
    private boolean dirty;
    private boolean stale;

    public Node3(String name) {
        this(Collections.singletonList(name));
    }

    /** A node registered under {@code keys}; the first is its name. */
    public Node3(List<String> keys) {
        this.keys = keys;
        this.name = keys.isEmpty() ? "" : keys.get(0);
        this.key = name;
    }

    /** The names a node is defined under in {@code node}. */
    public static List<String> readAttributes(Node node) {
        String names = node.getAttr(KEY_ATTR, (String) null);
        return names == null ? new ArrayList<>() : StringSplitter.splitCommaOrSpace(names);
    }

    /**
     * Reads this node from {@code node} under {@code parentNode}: its text, and the child nodes defined inside it
     * with the same tag, which are created, read and registered with {@code header} in turn.
     */
    public void load(Header header, Node3 parentNode, Node node, NameResolver resolver) {
        if (parentNode != null) {
            parentNode.addChild(this);
        }
        description = node.getText();
        for (Node child : node.getChildrenByName(node.getNodeName())) {
            Node3 item = new Node3(readAttributes(child));
            item.load(header, this, child, resolver);
            header.register(item);
        }
    }

    // ---- names and text ----

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        dirty = true;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
        dirty = true;
    }

    public void setIdentifier(String identifier) {
    }

    public String getDisplayName() {
        return displayName == null ? name : displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        dirty = true;
    }

    @Override
    public String getText() {
        return getDisplayName();
    }

    @Override
    public String getDescription() {
        return description;
    }

    public String getHref() {
        return null;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
        dirty = true;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
        dirty = true;
    }

    public StringParser getType() {
        return type;
    }

    public void setType(StringParser type) {
        this.type = type;
        dirty = true;
    }

    public Node3 getValue() {
        return value;
    }

    public void setValue(Node3 value) {
        this.value = value;
        dirty = true;
    }

    public void setTags(Set<Annotation> annotations) {
        this.annotations = annotations;
        dirty = true;
    }

    public List<String> getTags() {
        return tags;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    @Override
    public int compareTo(Node3 other) {
        return getName().compareTo(other.getName());
    }

    // ---- tree ----

    @Override
    public Node3 getParent() {
        return parent;
    }

    public void setParent(Node3 parent) {
        this.parent = parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isDescendantOf(Node3 ancestor) {
        for (Node3 node = parent; node != null; node = node.parent) {
            if (node == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** The nodes from the root down to this one. */
    public Node3[] getPath() {
        LinkedList<Node3> path = new LinkedList<>();
        for (Node3 node = this; node != null; node = node.parent) {
            path.addFirst(node);
        }
        return path.toArray(new Node3[0]);
    }

    public List<Node3> getChildren() {
        return children;
    }

    /** The labels of the children's conditions. */
    public Set<Column> getChildLabels() {
        Set<Column> labels = new LinkedHashSet<>();
        for (Node3 child : getChildren()) {
            if (child.getSource() != null && child.getSource().getLabels() != null) {
                labels.addAll(child.getSource().getLabels());
            }
        }
        return labels;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public int getCount() {
        return children.size();
    }

    public Node3[] getChildArray() {
        return children.toArray(new Node3[0]);
    }

    void setChildren(Node3[] nodes) {
        children.clear();
        for (Node3 node : nodes) {
            addChild(node);
        }
    }

    public void addChild(Node3 child) {
        children.add(child);
        child.setParent(this);
        dirty = true;
    }

    public void insertChild(int position, Node3 child) {
        children.add(Math.max(0, Math.min(position, children.size())), child);
        child.setParent(this);
        dirty = true;
    }

    /** Lists {@code node} among the children without making this node its parent. */
    public void attach(Node3 node) {
        children.add(node);
        dirty = true;
    }

    /** Takes a topic element that stands for this node; the node keeps none. */
    public void attach(Container2 container) {
    }

    /** Position of this node among its parent's children, or 0 for a root. */
    public int getPosition() {
        return parent == null ? 0 : parent.children.indexOf(this);
    }

    /** The index of the child at {@code position}, or -1. */
    public int resolveIndex(int position) {
        return position >= 0 && position < children.size() ? children.get(position).getIndex() : -1;
    }

    @Override
    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    /** The depth set from the definition, or else the number of ancestors plus one. */
    @Override
    public int getDepth() {
        return depth >= 0 ? depth : parent == null ? 1 : parent.getDepth() + 1;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    /** Whether the node is marked, that is, has been given a level. */
    public boolean isMarked() {
        return level > 0;
    }

    public boolean isDeprecated() {
        return false;
    }

    public boolean isPinned() {
        return false;
    }

    /** Checks whether this node lies under a hidden one. */
    public void refresh() {
        stale = false;
        for (Node3 node = parent; node != null; node = node.parent) {
            stale |= node.isHidden();
        }
    }

    /** Whether the last {@link #refresh()} found this node under a hidden one. */
    public boolean needsRefresh() {
        return stale;
    }

    // ---- display ----

    @Override
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        dirty = true;
    }

    /** Whether the node is shown at a tree depth of {@code maxDepth}. */
    public boolean isVisible(int maxDepth) {
        return visible && !hidden && getDepth() <= maxDepth;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        dirty = true;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        dirty = true;
    }

    @Override
    public boolean isReadOnly() {
        return !editable;
    }

    public boolean canEdit(Item3 item) {
        return editable && item.canEdit();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return !children.isEmpty() && visible;
    }

    @Override
    public boolean isActive() {
        return !hidden;
    }

    public Source getImportance() {
        return importance;
    }

    public void setImportance(Source importance) {
        this.importance = importance;
        dirty = true;
    }

    public int getPriority() {
        return importance.getWeight();
    }

    public int getOrder() {
        return index;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
        dirty = true;
    }

    public void setSpan(int span) {
    }

    public Source getStyle() {
        return style;
    }

    public void setStyle(Source style) {
        this.style = style;
    }

    public javax.swing.tree.TreeCellRenderer getRenderer() {
        return null;
    }

    public Layout2 getData() {
        return data;
    }

    public void setData(Layout2 data) {
        this.data = data;
        dirty = true;
    }

    public void setListener(Printer listener) {
    }

    void setHandler(ItemSelection handler) {
        this.handler = handler;
    }

    void setLink(ReferenceItem link) {
    }

    public Double getNumber() {
        return null;
    }

    @Override
    public Icon getIcon() {
        return Icons.getDifficultyIcon(importance);
    }

    public FilterOption getOption() {
        return option;
    }

    // ---- condition ----

    public Condition getSource() {
        return source;
    }

    public void setSource(Condition source) {
        this.source = source;
        dirty = true;
    }

    /** The node's condition, as the labels it is shown under. */
    public Labels getKind() {
        return source;
    }

    /** The node's condition, or none. */
    public Condition[] getFilters() {
        return source == null ? new Condition[0] : new Condition[] {source};
    }

    /** Whether the node's condition holds in {@code context}; a node without one always applies. */
    public boolean test(Selection selection, ContextProvider context) {
        return source == null || source.matches(context);
    }

    /** {@code value} scaled by how well the node's condition fits {@code context}. */
    public double compute(double value, ContextProvider context) {
        return source == null ? 0.0 : value * source.estimate(context);
    }

    public boolean matches(Key key) {
        return key != null && name.equals(key.getName());
    }

    boolean accepts(Key key) {
        return key != null && keys.contains(key.getName());
    }

    // ---- per document ----

    /** The sources this node is linked to in {@code item}, or {@code null}. */
    @Override
    public AnnotationMatcher lookup(Item3 item) {
        return bindings.get(item);
    }

    /** The sources this node is linked to in {@code item}; an empty set when it is not linked there. */
    public AnnotationMatcher getMatcher(Item3 item) {
        AnnotationMatcher matcher = lookup(item);
        return matcher != null ? matcher : new AnnotationMatcher(item.getWorkspace());
    }

    public void store(Item3 item, AnnotationMatcher matcher) {
        if (matcher == null) {
            bindings.remove(item);
        } else {
            bindings.put(item, matcher);
        }
    }

    @Override
    public void setResolved(Item3 item, AnnotationMatcher matcher) {
        store(item, matcher);
    }

    /** Number of sources linked in {@code item}, or -2 when the node is not linked there. */
    public double measure(Item3 item, TreeNode4 node) {
        AnnotationMatcher matcher = bindings.get(item);
        return matcher == null ? -2.0 : matcher.size();
    }

    /** Forgets what was linked in {@code item}. */
    public void refresh(Item3 item) {
        bindings.remove(item);
    }

    /** The rating of this node in the document {@code item} on the plane {@code node}. */
    public CreditRating resolve(Item3 item, TreeNode4 node) {
        return item.getEvaluator().rate(this, node);
    }

    /** Sets the node on or off in {@code tracker}, or in the item's own tracker when none is given. */
    public void apply(SelectionTracker tracker, Item3 item, boolean value) {
        item.resolveSeries(tracker).setApp(this, value);
    }

    @Override
    public void applyState(SelectionTracker tracker, Item3 item, boolean value) {
        apply(tracker, item, value);
    }

    /** Forgets every document's links. */
    void reset() {
        bindings.clear();
    }

    // ---- edits ----

    public boolean isDirty() {
        return dirty;
    }

    void flush() {
        dirty = false;
    }

    /** Accepts the edits made to the node. */
    public void commit() {
        dirty = false;
    }

    // ---- the tree node contract ----

    @Override
    public TagKind getFormat() {
        return format;
    }

    @Override
    public void setFormat(TagKind format) {
        this.format = format;
    }

    @Override
    public void applyLayout(Layout2 layout) {
        setData(layout);
    }

    @Override
    public void applyPaint(FilterOption option) {
        this.option = option;
    }

    @Override
    public Layout2 getLayout() {
        return data;
    }

    @Override
    public Container2 getAttribute() {
        return null;
    }

    @Override
    public Node3 getBranch() {
        return this;
    }

    @Override
    public void writeTo(CompactXmlWriter writer, String tag) {
        writer.writeString(tag == null ? "" : tag, getName());
    }

    /** Nodes belong to their catalogue; the owning category is not kept. */
    @Override
    public void setOwner(Item3 owner) {
    }

    @Override
    public void accept(Printer printer) {
        setListener(printer);
    }

    /** The colour slot of a node is that of its importance, whatever the mode. */
    @Override
    public int getSlot(int mode) {
        return importance.ordinal();
    }

    /** The name of the node's type, or "" when it has none. */
    public String getTypeName() {
        return type == null ? "" : type.describe();
    }

    /** The node's title: its display name. */
    public String getTitle() {
        return getDisplayName();
    }

    /** The sources this node is linked to in {@code item}, made empty and stored when there are none yet. */
    public AnnotationMatcher getSources(Item3 item) {
        AnnotationMatcher matcher = lookup(item);
        if (matcher == null) {
            matcher = new AnnotationMatcher(item.getWorkspace());
            store(item, matcher);
        }
        return matcher;
    }

    /** The framework (catalogue) the nodes are defined for. */
    private Mode framework = Mode.PILAR;
    private int width;

    /** The framework of the node's top-level ancestor. */
    public Mode getFramework() {
        return parent == null ? framework : parent.getFramework();
    }

    public boolean isPilarCompliant() {
        return getFramework() == Mode.PILAR;
    }

    public boolean isNistCompliant() {
        return getFramework() == Mode.NIST;
    }

    /** Forgets the depth given by the document's flag lists, before they are applied again. */
    void clearDerived() {
        depth = -1;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /** Readies the node once its catalogue is loaded: edits accepted, links dropped, the first match as its value. */
    void initialize(Node3[] matches) {
        bindings.clear();
        dirty = false;
        if (matches.length > 0) {
            value = matches[0];
        }
    }

    /** Takes from {@code selection} the catalogue keys this node is defined under, as its own selection. */
    void collectInto(ItemSelection selection) {
        ItemSelection own = new ItemSelection();
        for (Key k : selection.getItems()) {
            if (accepts(k)) {
                own.add(k);
            }
        }
        setHandler(own);
    }

    /** Whether the node stands for some catalogue key of {@code scope}'s selection. */
    boolean isInScope(Item3 scope) {
        return scope != null && handler != null && !handler.isEmpty();
    }


    /** The annotations (tags) given to this entry; never null. */
    public Set<Annotation> getAnnotations() {
        return annotations;
    }
}
