package app.ui;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

/** An element of a topic tree that stands for an item of the catalog (a reference); it has no container and no children. */
public class TagElement extends Element {

    private final Topic tree;
    private final String label;
    private final Node3 backingItem;
    private String text;
    private String caption;
    private TagKind kind = TagKind.Reference;

    public TagElement(Topic tree, String label, Node3 backingItem) {
        this.tree = tree;
        this.label = label;
        this.backingItem = backingItem;
    }

    public Node3 getBackingItem() {
        return backingItem;
    }

    /** The catalog item this element stands for. */
    public Node3 getNode() {
        return backingItem;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public Container2 resolveTarget() {
        return null;
    }

    @Override
    public Node3 getSource() {
        return backingItem;
    }

    /** A reference wraps the catalog item it stands for. */
    @Override
    public Node3 getBranch() {
        return backingItem;
    }

    @Override
    public String getLabel() {
        return label != null || backingItem == null ? label : backingItem.getName();
    }

    @Override
    public String getCaption() {
        return caption != null ? caption : getLabel();
    }

    @Override
    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public String getText() {
        return text != null || backingItem == null ? text : backingItem.getText();
    }

    @Override
    public boolean isActive() {
        return backingItem != null && backingItem.isActive();
    }

    @Override
    public Icon getIcon() {
        return backingItem == null ? null : backingItem.getIcon();
    }

    @Override
    public int getDepth() {
        return getOwner() == null ? 0 : getOwner().getDepth() + 1;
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
    public List<Element> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public List<Element> collectChildren(boolean includeAny, boolean includeAll, boolean recursive, boolean includeHidden) {
        return Collections.emptyList();
    }

    @Override
    public boolean isResolvable() {
        return false;
    }

    @Override
    public boolean isTerminal() {
        return true;
    }

    @Override
    public boolean isHidden() {
        return backingItem != null && backingItem.isHidden();
    }

    @Override
    public void refresh() {
        if (backingItem != null) {
            backingItem.refresh();
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void clear() {
    }

    @Override
    protected void onEvent(ThreatLabelSet labels) {
    }

    @Override
    public void apply(Project project, TreeNode4 item, boolean selected, boolean dimmed) {
    }

    @Override
    public void draw(Item3 item, TreeNode4 node, Status status, Project project) {
    }

    @Override
    public double measure(Item3 item, TreeNode4 node) {
        return -2.0;
    }

    @Override
    public double compare(Project project, TreeNode4 first, TreeNode4 second) {
        return -2.0;
    }

    @Override
    public NumberValue evaluate(Project project, TreeNode4 item) {
        return evaluate(project.getFirstItem(), item, project);
    }

    /** The rating of the catalog item in the document {@code item} on the plane {@code node}. */
    @Override
    public NumberValue evaluate(Item3 item, TreeNode4 node, Project project) {
        CreditRating rating = backingItem == null ? CreditRating.ANY : backingItem.resolve(item, node);
        return new NumberValue(rating, rating);
    }

    @Override
    public double scale(double value, ContextProvider context) {
        return 0.0;
    }

    @Override
    public boolean matches(Item3 item) {
        return false;
    }

    @Override
    public boolean matches(Key key) {
        return false;
    }

    @Override
    public AnnotationMatcher find(Item3 item) {
        return null;
    }

    @Override
    public void bind(Item3 item, AnnotationMatcher matcher) {
    }

    @Override
    public void layout(SelectionTracker tracker, Item3 item, boolean selected) {
    }

    @Override
    public void accept(Layout2 layout) {
    }

    @Override
    public void accept(FilterOption option) {
    }

    @Override
    public Layout2 getState() {
        return new Layout2();
    }

    @Override
    public Direction getDirection() {
        return Direction.PREV;
    }

    @Override
    public Diagnostics getRange() {
        return null;
    }

    @Override
    public void setLevel(int level) {
    }

    @Override
    ThreatLabelSet getBounds() {
        return new ThreatLabelSet();
    }

    @Override
    public ThreatLabelSet getArea() {
        return new ThreatLabelSet();
    }

    @Override
    public void onChange(CompactXmlWriter writer, String tag) {
    }

    @Override
    public void onAttach(CompactXmlWriter writer, String tag) {
    }

    @Override
    public void visit(Printer printer) {
    }

    @Override
    public String toString() {
        return String.valueOf(getLabel());
    }
}
