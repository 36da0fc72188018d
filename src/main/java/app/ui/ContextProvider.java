package app.ui;

/**
 * The evaluation context of one result row (or cached result) for selectors and samplers:
 * its node, key, track, values and bonus, falling back to an enclosing context.
 */
public class ContextProvider {
    private final ContextProvider parent;
    private final Account account;
    private final Key key;
    private final Track category;
    private final CellValues item;
    private final Bonus bonus;

    public ContextProvider(Row row, ContextProvider parent) {
        this.parent = parent;
        this.account = row.getNode();
        this.key = row.getKey();
        this.category = row.getTarget();
        this.item = row.getSource();
        this.bonus = row.getValue();
    }

    public ContextProvider(Entry entry, ContextProvider parent) {
        this.parent = parent;
        this.account = entry.getNode();
        this.key = entry.getTag();
        this.category = entry.getSettings();
        this.item = entry.getSource();
        this.bonus = null;
    }

    public Account getAccount() {
        return account != null || parent == null ? account : parent.getAccount();
    }

    public Account getNode() {
        return getAccount();
    }

    public Key getKey() {
        return key != null || parent == null ? key : parent.getKey();
    }

    public Track getCategory() {
        return category != null || parent == null ? category : parent.getCategory();
    }

    public CellValues getItem() {
        return item != null || parent == null ? item : parent.getItem();
    }

    public Bonus getBonus() {
        return bonus != null || parent == null ? bonus : parent.getBonus();
    }

    public Session getSession() {
        Account a = getAccount();
        return a == null ? null : a.context;
    }


    /** The scope item of the context's account, which holds the item flags and names. */
    public Item3 getItemFlags() {
        Account a = getAccount();
        return a == null ? null : a.getScope();
    }

    /** The scope item of the context's account. */
    public Item3 getScope() {
        return getItemFlags();
    }


    /** The rules of the topic being scored for this context's frame; set while its elements are loaded. */
    private Project activeView;
    private final java.util.Set<TreeNode3> visited = new java.util.HashSet<>();

    public void setActiveNode(Project view) {
        activeView = view;
    }

    private Project getActiveView() {
        return activeView != null || parent == null ? activeView : parent.getActiveView();
    }

    /** Whether the element takes part in the active topic's rules (all do while no topic is active). */
    public boolean isIncluded(Element element) {
        Project view = getActiveView();
        return view == null || view.accepts(element);
    }

    /** The element's score for {@code item} under the active rules; -2 when it has none. */
    public double scoreFor(Element element, TreeNode4 item) {
        Project view = getActiveView();
        return view == null ? -2.0 : element.weigh(view, item);
    }

    /** Records a node as scored in this context. */
    public void markVisited(TreeNode3 node) {
        visited.add(node);
    }

    /** Whether the combining mode takes the lowest score per item (mode 1). */
    public boolean supportsMode(int mode) {
        return mode == 1;
    }

    /** The included child of {@code parent} that scores highest for {@code item}, or null when none scores. */
    public Element resolveForItem(Element parent, TreeNode4 item) {
        Element best = null;
        double bestScore = -1.0;
        for (Element child : parent.getChildren()) {
            double score = isIncluded(child) ? scoreFor(child, item) : -2.0;
            if (score >= 0.0 && score > bestScore) {
                best = child;
                bestScore = score;
            }
        }
        return best;
    }
}
