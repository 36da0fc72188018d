package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of selectors applied to the documents in a session.
 */
public class SelectorSet
{
    private final Session session;

    private Selector2 root;

    /**
     * All selectors in this set.
     */
    private List<Selector2> selectors = new ArrayList<Selector2>();

    private List<Selector2> deferred = new ArrayList<Selector2>();

    SelectorSet(Session session) {
        this.session = session;
    }

    /**
     * Returns the root selector, named "*". It is created on first use
     * and refreshed on every call.
     */
    public Selector2 getRoot() {
        if (root == null) {
            ItemTree3 tree = session.getDocuments();
            root = new Selector2(tree, "*");
            root.initialize();
        }

        root.refresh();
        return root;
    }

    /**
     * Returns a list of all selectors in this selector set.
     */
    public List<Selector2> getSelectors() {
        return selectors;
    }

    /*
     * Tries to find a selector that has the specified name.
     */
    public Selector2 findSelector(String name) {
        for (Selector2 selector : selectors) {
            if (selector.getName().equals(name)) {
                return selector;
            }
        }
        return null;
    }

    /**
     * Adds a selector to the selector set.
     * Any selector that had the same name is removed from the set.
     */
    public void addSelector(Selector2 selector) {
        // remove any selectors that have the same name
        List<Selector2> same = new ArrayList<Selector2>();
        for (Selector2 candidate : selectors) {
            if (candidate.getName().equals(selector.getName())) {
                same.add(candidate);
            }
        }
        selectors.removeAll(same);

        selectors.add(selector);
    }

    /**
     * Removes a document from the selection of all selectors in this set.
     */
    public void clearItem(Item3 item) {
        for (Selector2 selector : selectors)
            selector.setSelected(item, false);
    }
}
