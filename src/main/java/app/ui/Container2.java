package app.ui;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/**
 * An element of a topic read from its definition: a control, question or reference with its children, its text,
 * hints, threat labels, usages and layout, and the sources it is linked to in each document.
 */
public class Container2 extends Element {

    private final Topic tree;
    private String name;
    private String path;
    private String notes;
    private String label;
    private TagKind kind;
    private String caption;
    private String text;
    private String description;
    private String value;
    private String hint;
    /** Summary text read with the definition. */
    public String summary;
    private final List<Element> children = new ArrayList<>();
    private final List<String> hints = new ArrayList<>();
    private final List<Usage> usages = new ArrayList<>();
    private final ThreatLabelSet labels = new ThreatLabelSet();
    private final Set<FilterOption> options = EnumSet.noneOf(FilterOption.class);
    private final Map<Item3, AnnotationMatcher> bindings = new HashMap<>();
    private Map<String, String> details = new LinkedHashMap<>();
    private Container2[] targets = new Container2[0];
    private Node3 source;
    private QueryParams query;
    private Diagnostics range;
    private Layout2 layout = new Layout2();
    private Source style = Source.IMPORTANT;
    private boolean flag;
    private int order;
    private int weight;
    private int level;

    /** A new element named {@code name} in {@code tree}. */
    public Container2(Topic tree, String name, TagKind kind) {
        this.tree = tree;
        this.name = name;
        this.label = name;
        this.kind = kind;
    }

    /** A copy of {@code source} for {@code tree}, a topic of {@code session} made from the source's topic. */
    public Container2(Session session, Topic tree, Container2 source) {
        this(tree, source.name, source.kind);
        label = source.label;
        path = source.path;
        notes = source.notes;
        caption = source.caption;
        text = source.text;
        description = source.description;
        value = source.value;
        hint = source.hint;
        summary = source.summary;
        children.addAll(source.children);
        hints.addAll(source.hints);
        usages.addAll(source.usages);
        labels.addAll(source.labels);
        options.addAll(source.options);
        details = new LinkedHashMap<>(source.details);
        targets = source.targets;
        this.source = source.source;
        query = source.query;
        range = source.range;
        layout = source.layout;
        style = source.style;
        flag = source.flag;
        order = source.order;
        weight = source.weight;
        level = source.level;
        setParent(source.getParent());
    }

    /** The element of {@code tree} named {@code name}, created as a control when it does not exist. */
    public static Element create(Topic tree, String name) {
        return tree.getOrCreateEntry(name);
    }

    // ---- read from the definition ----

    /** Sets the text read for this element and the container it is placed in. */
    public void link(String text, Container2 parent) {
        this.text = text;
        setParent(parent);
    }

    public void attach(Node3 node) {
        source = node;
    }

    public void addHint(String hint) {
        hints.add(hint);
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void addLabel(ThreatLabel threat) {
        labels.add(threat);
    }

    public void addUsage(Usage usage) {
        usages.add(usage);
    }

    public void setDetails(Map<String, String> details) {
        this.details = new LinkedHashMap<>(details);
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public boolean isFlag() {
        return flag;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setType(Source style) {
        this.style = style;
    }

    public void setLayout(Layout2 layout) {
        this.layout = layout;
    }

    public void setSource(QueryParams query) {
        this.query = query;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabel(Diagnostics range) {
        this.range = range;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The containers that share this element's state. */
    public void setTargets(Container2[] targets) {
        this.targets = targets;
    }

    /** Whether the element's state is shared with other containers. */
    public boolean isFull() {
        return targets.length > 0;
    }

    /** Whether a branch node is attached to this element. */
    public boolean isLinked() {
        return source != null;
    }

    /** The usages recorded for this element. */
    public Usage[] getPending() {
        return usages.toArray(new Usage[0]);
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    // ---- identity and text ----

    @Override
    public Container2 resolveTarget() {
        return this;
    }

    @Override
    public Node3 getSource() {
        return source;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getCaption() {
        return caption == null ? label : caption;
    }

    @Override
    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public String getText() {
        return text == null ? label : text;
    }

    @Override
    public String getDescription() {
        return description == null ? getText() : description;
    }

    @Override
    public String toString() {
        return getCaption();
    }

    @Override
    public Icon getIcon() {
        return tree.getIcon();
    }

    @Override
    public TagKind getKind() {
        return kind;
    }

    @Override
    public void setKind(TagKind kind) {
        this.kind = kind;
    }

    @Override
    public Topic getTree() {
        return tree;
    }

    @Override
    public int getDepth() {
        return getParent() == null ? 1 : getParent().getDepth() + 1;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public Source getStyle() {
        return style;
    }

    @Override
    public Direction getDirection() {
        return Direction.PREV;
    }

    @Override
    public Diagnostics getRange() {
        return range;
    }

    @Override
    public Layout2 getState() {
        return layout;
    }

    @Override
    public void accept(Layout2 layout) {
        this.layout = layout;
    }

    @Override
    public void accept(FilterOption option) {
        options.add(option);
    }

    // ---- state ----

    @Override
    public boolean isHidden() {
        return flag;
    }

    @Override
    public boolean isActive() {
        return !flag;
    }

    /** Elements get no readiness mark from their definition. */
    @Override
    public boolean isReady() {
        return false;
    }

    /** Controls and questions are answered, so they can be selected. */
    @Override
    public boolean isSelectable() {
        return kind == TagKind.Control || kind == TagKind.Question;
    }

    @Override
    public boolean isExpanded() {
        return !children.isEmpty();
    }

    @Override
    public boolean isResolvable() {
        return !children.isEmpty();
    }

    // ---- children ----

    @Override
    public void addChild(Element child) {
        children.add(child);
        child.setParent(this);
    }

    public void removeChild(Element child) {
        if (children.remove(child)) {
            child.setParent(null);
        }
    }

    @Override
    public List<Element> getChildren() {
        return children;
    }

    /**
     * The children, leaving out links and aliases unless {@code includeAny}, elements that cannot be selected unless
     * {@code includeAll}, and hidden ones unless {@code includeHidden}; {@code recursive} adds what they in turn hold.
     */
    @Override
    public List<Element> collectChildren(boolean includeAny, boolean includeAll, boolean recursive,
            boolean includeHidden) {
        List<Element> result = new ArrayList<>();
        for (Element child : children) {
            if ((!includeHidden && child.isHidden()) || (!includeAny && !(child instanceof Container2))
                    || (!includeAll && !child.isSelectable())) {
                continue;
            }
            result.add(child);
            if (recursive) {
                result.addAll(child.collectChildren(includeAny, includeAll, true, includeHidden));
            }
        }
        return result;
    }

    @Override
    public void refresh() {
        for (Element child : children) {
            child.refresh();
        }
    }

    /** Forgets the sources linked in each document. */
    @Override
    public void reset() {
        bindings.clear();
    }

    /** Drops the filter options applied to the element. */
    @Override
    public void clear() {
        options.clear();
    }

    @Override
    protected void onEvent(ThreatLabelSet threats) {
        labels.addAll(threats);
    }

    @Override
    ThreatLabelSet getBounds() {
        ThreatLabelSet all = new ThreatLabelSet();
        all.addAll(labels);
        for (Element child : children) {
            all.addAll(child.getBounds());
        }
        return all;
    }

    @Override
    public ThreatLabelSet getArea() {
        return labels;
    }

    // ---- per document ----

    @Override
    public AnnotationMatcher find(Item3 item) {
        return bindings.get(item);
    }

    @Override
    public void bind(Item3 item, AnnotationMatcher matcher) {
        if (matcher == null) {
            bindings.remove(item);
        } else {
            bindings.put(item, matcher);
        }
    }

    @Override
    public boolean matches(Item3 item) {
        AnnotationMatcher matcher = bindings.get(item);
        return matcher != null && !matcher.isEmpty();
    }

    @Override
    public boolean matches(Key key) {
        return key != null && name.equals(key.getName());
    }

    /** Number of sources linked in {@code item}, or -2 when the element is not linked there. */
    @Override
    public double measure(Item3 item, TreeNode4 node) {
        AnnotationMatcher matcher = bindings.get(item);
        return matcher == null ? -2.0 : matcher.size();
    }

    /** Sets the element on or off in {@code tracker}, or in the item's own tracker when none is given. */
    @Override
    public void layout(SelectionTracker tracker, Item3 item, boolean selected) {
        item.resolveSeries(tracker).setApp(this, selected);
    }

    // ---- rating ----

    @Override
    public double compare(Project project, TreeNode4 first, TreeNode4 second) {
        return project.weight(this, first, second);
    }

    /** This element's status on the plane in the project's first item. */
    public Status getStatus(Project project, TreeNode4 node) {
        return project.getSession().getLocalization().describe(project.getFirstItem(), node, this);
    }

    public double getScore(Project project, TreeNode4 node) {
        return project.weight(this, node, node);
    }

    /** The status stored for this element in the project's document on the plane {@code item}. */
    @Override
    public NumberValue evaluate(Project project, TreeNode4 item) {
        return evaluate(project.getFirstItem(), item, project);
    }

    /** The status stored for this element in the document {@code item} on the plane {@code node}. */
    @Override
    public NumberValue evaluate(Item3 item, TreeNode4 node, Project project) {
        CreditRating rating = CreditRating.of(item.getWorkspace().getLocalization().describe(item, node, this), false, 0);
        return new NumberValue(rating, rating);
    }

    /** {@code value} weighted by this element's weight. */
    @Override
    public double scale(double value, ContextProvider context) {
        return value * weight;
    }

    /** A container draws nothing itself; its rows are painted by the table showing it. */
    @Override
    public void draw(Item3 item, TreeNode4 node, Status status, Project project) {
    }

    /** A container keeps no per-view flags; the view applying them holds them. */
    @Override
    public void apply(Project project, TreeNode4 item, boolean selected, boolean dimmed) {
    }

    // ---- writing ----

    @Override
    public void onChange(CompactXmlWriter writer, String tag) {
        writer.writeString(tag == null ? "" : tag, name);
    }

    @Override
    public void onAttach(CompactXmlWriter writer, String tag) {
        writer.writeString(tag == null ? "" : tag, name);
    }

    @Override
    public void visit(Printer printer) {
    }

    /** The name without its trailing number, the stem copies are numbered from. */
    public String getBaseName() {
        String name = getName();
        int end = name.length();
        while (end > 0 && Character.isDigit(name.charAt(end - 1))) {
            end--;
        }
        return name.substring(0, end);
    }

    /** The element's named properties (the details read from the definition and its relations). */
    public Map<String, String> getProperties() {
        return details;
    }

    @Override
    public String getPayload() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The path of the profile this element stands for, as edited in its profile dialog. */
    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The free notes kept with the element. */
    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /** The filter options applied to the element (see {@link #accept(FilterOption)}). */
    public Set<FilterOption> getFilter() {
        return options;
    }

    /** Shares this element's state with {@code other} too. */
    public void link(Container2 other) {
        targets = java.util.Arrays.copyOf(targets, targets.length + 1);
        targets[targets.length - 1] = other;
    }

    /** The branch nodes attached to this element and to the containers sharing its state. */
    public Set<Node3> getTargetSet() {
        Set<Node3> set = new java.util.HashSet<>();
        if (source != null) {
            set.add(source);
        }
        for (Container2 target : targets) {
            if (target.source != null) {
                set.add(target.source);
            }
        }
        return set;
    }


    /** Trims the label; an empty or missing label falls back to the name. */
    public void normalize() {
        label = label == null || label.trim().isEmpty() ? name : label.trim();
    }


    /** Whether the element carries a weighted score rather than a plain status. */
    public boolean hasScore() {
        return weight > 0;
    }


    /** Whether the element is kept outside its topic's named entries (a field added to the definition, not read with it). */
    public boolean isDetached() {
        return tree.getEntry(getName()) != this;
    }


    /** The element's combining mode: the order read with its definition (see Element.getMode). */
    @Override
    public int getMode() {
        return order;
    }


    /** Not applicable ({@code NA}) when this element's tree path lies outside {@code pattern}, else unset ({@code ANY}). */
    public Status statusOf(TreeNode4 node, java.util.regex.Pattern pattern) {
        return pattern.matcher(getTreePath()).matches() ? Status.ANY : Status.NA;
    }
}
