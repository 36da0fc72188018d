package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * A leaf of a topic tree: a control, a question, a reference, or a link or alias standing for one. Every element has a
 * unique index, a parent container and the aliases registered on it; the rest is answered by the element itself or,
 * for links and aliases, by the container it stands for.
 */
public abstract class Element extends TreeNode3 {

    /** Guard values read by the loops of other classes; non-null lets them run to the end. */
    private static final String MARKER = "";
    private static final String[] VALUES = new String[0];

    private static int count;

    private final int index = count++;
    private Container2 parent;
    private final List<DecoratedNode> dependencies = new ArrayList<>();

    public static String currentKey() {
        return MARKER;
    }

    public static String describe() {
        return MARKER;
    }

    public static String flowMarker() {
        return MARKER;
    }

    public static String getMarker() {
        return MARKER;
    }

    public static String[] getValues() {
        return VALUES;
    }

    // ---- what each kind of element answers for itself ----

    /** The container this element is or stands for, or {@code null} when it cannot be found. */
    public abstract Container2 resolveTarget();

    /** The branch node behind this element, or {@code null}. */
    public abstract Node3 getSource();

    /** The link of the branch node behind this element, or {@code null} when there is none. */
    public String getHref() {
        Node3 source = getSource();
        return source == null ? null : source.getHref();
    }

    public abstract String getLabel();

    public abstract String getCaption();

    public abstract void setCaption(String caption);

    @Override
    public abstract String getText();

    @Override
    public abstract boolean isActive();

    @Override
    public abstract Icon getIcon();

    @Override
    public abstract int getDepth();

    public abstract TagKind getKind();

    public abstract void setKind(TagKind kind);

    public abstract Topic getTree();

    public abstract List<Element> getChildren();

    public abstract List<Element> collectChildren(boolean includeAny, boolean includeAll, boolean recursive,
            boolean includeHidden);

    public abstract boolean isResolvable();

    public abstract void refresh();

    public abstract void reset();

    public abstract void clear();

    protected abstract void onEvent(ThreatLabelSet labels);

    public abstract void apply(Project project, TreeNode4 item, boolean selected, boolean dimmed);

    public abstract void draw(Item3 item, TreeNode4 node, Status status, Project project);

    public abstract double measure(Item3 item, TreeNode4 node);

    public abstract double compare(Project project, TreeNode4 first, TreeNode4 second);

    public abstract NumberValue evaluate(Project project, TreeNode4 item);

    public abstract NumberValue evaluate(Item3 item, TreeNode4 node, Project project);

    public abstract double scale(double value, ContextProvider context);

    public abstract boolean matches(Item3 item);

    public abstract boolean matches(Key key);

    /** The sources this element is linked to in {@code item}, or {@code null}. */
    public abstract AnnotationMatcher find(Item3 item);

    public abstract void bind(Item3 item, AnnotationMatcher matcher);

    public abstract void layout(SelectionTracker tracker, Item3 item, boolean selected);

    public abstract void accept(Layout2 layout);

    public abstract void accept(FilterOption option);

    public abstract Layout2 getState();

    public abstract Direction getDirection();

    public abstract Diagnostics getRange();

    public abstract void setLevel(int level);

    abstract ThreatLabelSet getBounds();

    public abstract ThreatLabelSet getArea();

    /** Writes this element. */
    public abstract void onChange(CompactXmlWriter writer, String tag);

    /** Writes a reference to this element. */
    public abstract void onAttach(CompactXmlWriter writer, String tag);

    public abstract void visit(Printer printer);

    // ---- shared state ----

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public Container2 getParent() {
        return parent;
    }

    public void setParent(Container2 parent) {
        this.parent = parent;
    }

    /** The container that holds this element. */
    public Container2 getOwner() {
        return parent;
    }

    /** The container this element is or stands for. */
    public Container2 getTarget() {
        return resolveTarget();
    }

    /** Records an alias made of this element. */
    public void register(DecoratedNode alias) {
        dependencies.add(alias);
    }

    public List<DecoratedNode> getDependencies() {
        return dependencies;
    }

    // ---- answered by the container this element stands for ----

    public boolean isReady() {
        Container2 target = resolveTarget();
        return target != null && target.isReady();
    }

    @Override
    public boolean isHidden() {
        Container2 target = resolveTarget();
        return target != null && target.isHidden();
    }

    public boolean isSelectable() {
        Container2 target = resolveTarget();
        return target != null && target.isSelectable();
    }

    public boolean isExpanded() {
        Container2 target = resolveTarget();
        return target != null && target.isExpanded();
    }

    /** The profile path of the container, which keep patterns are matched against; null when it has none. */
    public String getPath() {
        Container2 target = resolveTarget();
        return target == null ? null : target.getPath();
    }

    public Source getStyle() {
        Container2 target = resolveTarget();
        return target == null ? null : target.getStyle();
    }

    public int getWeight() {
        Container2 target = resolveTarget();
        return target == null ? 0 : target.getWeight();
    }

    /** The level given to the element within its topic. */
    public int getLevel() {
        Container2 target = resolveTarget();
        return target == null ? 0 : target.getLevel();
    }

    public boolean isFlag() {
        return false;
    }

    /** Whether the element ends a branch of the tree, so that walks do not go below it. */
    public boolean isTerminal() {
        return false;
    }

    public void addChild(Element child) {
        Container2 target = resolveTarget();
        if (target != null) {
            target.addChild(child);
        }
    }

    /** Adds to {@code dangling} this element, if it no longer stands for a container, or else its dangling children. */
    public void accept(List<Element> dangling) {
        if (resolveTarget() == null) {
            dangling.add(this);
            return;
        }
        for (Element child : getChildren()) {
            child.accept(dangling);
        }
    }

    public int getChildCount() {
        return getChildren().size();
    }

    public boolean isLeaf() {
        return getChildren().isEmpty();
    }

    public boolean contains(Item3 item) {
        return find(item) != null;
    }

    public void detach(Item3 item) {
        bind(item, null);
    }

    public void draw(ConfigModel model, TreeNode4 node, Status status) {
        paint(model, node, status);
    }

    // ---- the tree node contract, in this element's terms ----

    @Override
    public TagKind getFormat() {
        return getKind();
    }

    @Override
    public void setFormat(TagKind kind) {
        setKind(kind);
    }

    @Override
    public void applyLayout(Layout2 layout) {
        accept(layout);
    }

    @Override
    public void applyPaint(FilterOption option) {
        accept(option);
    }

    @Override
    public Layout2 getLayout() {
        return getState();
    }

    @Override
    public void setResolved(Item3 category, AnnotationMatcher resolved) {
        bind(category, resolved);
    }

    @Override
    public AnnotationMatcher lookup(Item3 category) {
        return find(category);
    }

    @Override
    public void applyState(SelectionTracker tracker, Item3 category, boolean selected) {
        layout(tracker, category, selected);
    }

    @Override
    public void writeTo(CompactXmlWriter writer, String tag) {
        onChange(writer, tag);
    }

    @Override
    public void accept(Printer printer) {
        visit(printer);
    }

    @Override
    public Container2 getAttribute() {
        return resolveTarget();
    }

    /** An element is a leaf: it wraps no branch. */
    @Override
    public Node3 getBranch() {
        return null;
    }

    @Override
    public String getName() {
        return getLabel();
    }

    @Override
    public boolean isEditable() {
        return isSelectable();
    }

    @Override
    public String getDescription() {
        return getText();
    }

    /** Elements belong to their topic; the owning category is not kept. */
    @Override
    public void setOwner(Item3 owner) {
    }

    /** The colour slot of an element is that of its kind, whatever the mode. */
    @Override
    public int getSlot(int mode) {
        return getKind().ordinal();
    }

    /** The profile sets of this element: flagged columns, categories (keys) and item names; never null. */
    private final java.util.Set<Column> profileFlags = new java.util.LinkedHashSet<>();
    private final java.util.Set<Key> profileCategories = new java.util.LinkedHashSet<>();
    private final java.util.Set<Node3> profileItemNames = new java.util.LinkedHashSet<>();

    public java.util.Set<Column> getFlags() {
        return profileFlags;
    }

    /** Replaces the flagged columns; null clears them. */
    public void setFlags(java.util.Set<Column> flags) {
        profileFlags.clear();
        if (flags != null) {
            profileFlags.addAll(flags);
        }
    }

    public java.util.Set<Key> getCategories() {
        return profileCategories;
    }

    /** Replaces the categories; null clears them. */
    public void setCategories(java.util.Set<Key> categories) {
        profileCategories.clear();
        if (categories != null) {
            profileCategories.addAll(categories);
        }
    }

    public java.util.Set<Node3> getItemNames() {
        return profileItemNames;
    }

    /** Replaces the item names; null clears them. */
    public void setItemNames(java.util.Set<Node3> itemNames) {
        profileItemNames.clear();
        if (itemNames != null) {
            profileItemNames.addAll(itemNames);
        }
    }

    /** The value the element carries, or {@code null} when it carries none. */
    public String getPayload() {
        Container2 target = resolveTarget();
        return target == null ? null : target.getPayload();
    }

    /** Whether the element is marked, that is, has been given a level. */
    public boolean isMarked() {
        return getLevel() > 0;
    }

    /** Whether the element carries neither a value nor children. */
    public boolean isEmpty() {
        return getPayload() == null && getChildren().isEmpty();
    }

    /** Whether the element asks for an answer: a control or a question, which can be selected. */
    public boolean isRequired() {
        return isSelectable();
    }

    /** Whether the element is left out of its topic's evaluation: a hidden one. */
    public boolean isOptional() {
        return isHidden();
    }

    /** Places the element within its topic's space: offsets and the number of slots it spans. */
    public void setPosition(double x, double y, int span) {
    }

    /** The element's weight for {@code node} in {@code project}, or -2 when it has none there. */
    public double weigh(Project project, TreeNode4 node) {
        return compare(project, node, node);
    }

    /** Whether the element is collected as a member of its topic: one that can be answered (a control or question). */
    public boolean isCollectable() {
        return isSelectable();
    }


    /** How the element combines its children's scores: 0 weighted average, 1 lowest per item, 2 highest branch per item. */
    public int getMode() {
        Container2 target = resolveTarget();
        return target == null ? 0 : target.getMode();
    }

    /** The kind of score the element gives, by the first letter of its name as in lookup codes: C impact, P previous, else risk. */
    public Observation getCategory() {
        String name = getName();
        char code = name == null || name.isEmpty() ? 'M' : name.charAt(0);
        return code == 'C' ? Observation.IMPACT : code == 'P' ? Observation.PREV : Observation.RISK;
    }


    /** The element's tree path: the names from its topmost container down, joined by "/". */
    public String getTreePath() {
        StringBuilder path = new StringBuilder(getName());
        for (Container2 up = getParent(); up != null; up = up.getParent()) {
            path.insert(0, up.getName() + "/");
        }
        return path.toString();
    }

    /** Whether every change set keeps the element: it stands for no container, so no keep rule can select it. */
    public boolean isAlwaysIncluded() {
        return getTarget() == null;
    }

    /** The sources the element's node in {@code group} is linked to, in any document of the session. */
    public AnnotationMatcher getRuleMatcher(Header group) {
        Session session = getTree().getOwner();
        AnnotationMatcher matcher = new AnnotationMatcher(session);
        Node3 node = group == null || session == null ? null : group.findNode(getName());
        if (node != null) {
            for (Item3 document : session.getDocuments().getItems()) {
                AnnotationMatcher links = node.lookup(document);
                if (links != null) {
                    matcher.addAll(links.getSources());
                }
            }
        }
        return matcher;
    }
}
