package app.ui;

/**
 * The rules of one frame (document) over the elements of a topic, as given by a change set: which elements it
 * covers, and the statuses, weights and ratings of the nodes for that frame.
 */
public class RuleView extends Project implements ItemResolver {
    private final ChangeSet changes;
    private final Item3 frame;
    private Evaluator references;
    private EnergyModel model;

    public RuleView(ChangeSet changes) {
        super(changes.getRuleContext());
        this.changes = changes;
        this.frame = changes.scope;
    }

    /** Ties the view to the energy model whose per-item results depend on it. */
    public void bind(EnergyModel model) {
        this.model = model;
    }

    @Override
    public boolean accepts(Element element) {
        return changes.includes(element);
    }

    @Override
    public String describe(Element element) {
        Rating rating = getBinding(element);
        return rating == null ? "" : rating.toString();
    }

    @Override
    public String describeFor(TreeNode3 node) {
        Rating rating = getBinding(node);
        return rating == null ? "" : rating.toString();
    }

    @Override
    public Session getSession() {
        return session;
    }

    public Session getContext() {
        return session;
    }

    @Override
    public Item3 getFirstItem() {
        return frame;
    }

    public Item3 getItem() {
        return frame;
    }

    public Item3 getCategory() {
        return frame;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public Topic getScope() {
        return changes.model;
    }

    @Override
    public ChangeSet getChangeSet() {
        return changes;
    }

    /** The frame's value of the node, or null when the frame has none. */
    public Rating getBinding(TreeNode3 node) {
        if (node instanceof Node3) {
            return frame.getValue((Node3) node);
        }
        if (node instanceof Element) {
            return frame.getValue((Element) node);
        }
        return null;
    }

    public boolean isObserved(Element element) {
        return accepts(element);
    }

    public boolean isAllowed(Element element) {
        return accepts(element) && getBinding(element) != null;
    }

    public ItemNotes getNotes(Element element) {
        return session.getTimer().getItemNotes(frame, session.getLibrary().getItems(), element);
    }

    @Override
    public Presence presenceOf(Node3 node) {
        return presenceOf((TreeNode3) node);
    }

    @Override
    public Presence presenceOf(Element element) {
        return presenceOf((TreeNode3) element);
    }

    public Presence presenceOf(TreeNode3 node) {
        return appliesTo(node) && getBinding(node) != null ? Presence.SOME : Presence.NONE;
    }

    @Override
    public boolean appliesTo(TreeNode3 node) {
        if (node instanceof Element) {
            return accepts((Element) node);
        }
        return node instanceof Node3 && getReferenceSet().getPolicy().isVisible((Node3) node);
    }

    /** The evaluator of the frame's nodes within the change set's node group. */
    public Evaluator getReferenceSet() {
        if (references == null) {
            references = new Evaluator(ChangeSet.toFilter(changes));
        }
        return references;
    }

    @Override
    public double weight(Node3 node, TreeNode4 context, TreeNode4 document) {
        Status status = getReferenceSet().evaluateNode(node, context);
        return Status.isDefault(status) ? getReferenceSet().evaluate(node, document) : status.getValue();
    }

    @Override
    public double weight(Element element, TreeNode4 context, TreeNode4 document) {
        Rating rating = getBinding(element);
        return rating == null ? -1.0 : rating.getScore();
    }

    public double weight(TreeNode3 node, TreeNode4 context, TreeNode4 document) {
        if (node instanceof Node3) {
            return weight((Node3) node, context, document);
        }
        if (node instanceof Element) {
            return weight((Element) node, context, document);
        }
        return -1.0;
    }

    public double score(Element element, TreeNode4 context, TreeNode4 document) {
        return weight(element, context, document);
    }

    @Override
    public double lowerBound(TreeNode4 item) {
        return 0.0;
    }

    @Override
    public double upperBound(TreeNode4 item) {
        return 1.0;
    }

    /** How the node's status at the first plane compares with its status at the second. */
    @Override
    public PaletteColor colorFor(Node3 node, TreeNode4 first, TreeNode4 second) {
        return StatusMerge.compare(getReferenceSet().evaluateNode(node, first),
                getReferenceSet().evaluateNode(node, second));
    }

    @Override
    public Rating combine(TreeNode3 node) {
        return getBinding(node);
    }

    public Rating rate(TreeNode3 node) {
        return combine(node);
    }

    @Override
    public AnnotationMatcher collectRefs(TreeNode3 node) {
        AnnotationMatcher refs = new AnnotationMatcher(session);
        if (node instanceof Node3) {
            refs.add(((Node3) node).lookup(frame));
        }
        return refs;
    }

    @Override
    public Bounds2 format(Bounds2 bounds, TreeNode3 node, TreeNode4 item, ComplianceLevel level) {
        if (bounds == null) {
            bounds = new Bounds2();
        }
        return bounds.with(describeFor(node));
    }

    @Override
    public void validate(Node3 node, TreeNode4 item) {
        getReferenceSet().visitNode(node, item);
    }

    @Override
    public void applyState(SelectionTracker selection, TreeNode3 node) {
        applyState(selection, node, true);
    }

    @Override
    public void applyState(SelectionTracker selection, TreeNode3 node, boolean available) {
        reset();
    }

    @Override
    public void resetNode(TreeNode3 node) {
        reset();
    }

    /** Drops the computed statuses; the bound energy model computes its results again. */
    @Override
    public void reset() {
        references = null;
        if (model != null) {
            model.resetBuilt();
        }
    }

    @Override
    public void refresh() {
        reset();
    }

    @Override
    public void close() {
        reset();
        changes.reset();
    }

    @Override
    public void process(Row row) {
        reset();
    }

    @Override
    public void trace() {
        DebugLog.logCaller();
    }

    @Override
    public ItemResolver getResolver() {
        return this;
    }

    /** The container's name as the view's export format writes it; its own name where the view has no format. */
    @Override
    public String resolveName(Container2 node) {
        ExportFormat2 format = getFormat();
        return format == null ? node.getName() : format.formatItem(node);
    }

    @Override
    public ExportFormat2 getFormat() {
        return ExportFormat2.isSupported(changes.model) ? ExportFormat2.create(this) : null;
    }
}
