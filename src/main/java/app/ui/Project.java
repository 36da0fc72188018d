package app.ui;

/**
 * A view of the rules of a session over its documents: which elements it covers, how it describes, weighs and rates
 * the nodes of the trees, and the references it collects for them.
 */
public abstract class Project {

    protected final Session session;

    protected Project(Session session) {
        this.session = session;
    }

    public abstract boolean accepts(Element element);

    public abstract String describe(Element element);

    public abstract Session getSession();

    public abstract Item3 getFirstItem();

    public abstract boolean isLeaf();

    public abstract Presence presenceOf(Node3 node);

    public abstract Presence presenceOf(Element element);

    public abstract void resetNode(TreeNode3 node);

    public abstract void reset();

    public abstract String describeFor(TreeNode3 node);

    public abstract Topic getScope();

    public abstract void applyState(SelectionTracker selection, TreeNode3 node);

    public abstract void applyState(SelectionTracker selection, TreeNode3 node, boolean available);

    public abstract void validate(Node3 node, TreeNode4 item);

    public abstract Bounds2 format(Bounds2 bounds, TreeNode3 node, TreeNode4 item, ComplianceLevel level);

    public abstract void refresh();

    public abstract void close();

    public abstract void process(Row row);

    public abstract void trace();

    public abstract boolean appliesTo(TreeNode3 node);

    public abstract double weight(Node3 node, TreeNode4 context, TreeNode4 document);

    public abstract double weight(Element element, TreeNode4 context, TreeNode4 document);

    public abstract PaletteColor colorFor(Node3 node, TreeNode4 first, TreeNode4 second);

    public abstract Rating combine(TreeNode3 node);

    public abstract AnnotationMatcher collectRefs(TreeNode3 node);

    public abstract ChangeSet getChangeSet();

    public abstract ItemResolver getResolver();

    public abstract double lowerBound(TreeNode4 item);

    public abstract double upperBound(TreeNode4 item);

    public abstract ExportFormat2 getFormat();


    /** The evaluator of the first item's node statuses over the project's node entries. */
    public Evaluator getLayout() {
        return new Evaluator(getFirstItem(), getDocuments());
    }

    /** The node entries this project edits: its change set's node group, else the default items. */
    public Header getDocuments() {
        Header group = getChangeSet() == null ? null : getChangeSet().getReferenceModel();
        return group != null ? group : AttributeRegistry.current();
    }
}
