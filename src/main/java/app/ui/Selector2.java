package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/** A named mark on documents of a session's item tree; the root mark "*" holds every document of the tree. */
public class Selector2 {

    private final ItemTree3 tree;
    private final String name;
    private final Set<Item3> selected = new LinkedHashSet<>();

    public Selector2(ItemTree3 tree, String name) {
        this.tree = tree;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The name the mark is written under, by id or not: marks are read back by their name. */
    public String getDisplayName(boolean identifyById) {
        return name;
    }

    /** Starts the mark afresh from the tree. */
    public void initialize() {
        selected.clear();
        refresh();
    }

    /** Drops documents no longer in the tree; the root mark takes in all of the tree's documents. */
    public void refresh() {
        if ("*".equals(name)) {
            selected.addAll(tree.getAllItems());
        }
        selected.removeIf(item -> !tree.containsItem(item));
    }

    public boolean isSelected(Item3 item) {
        return selected.contains(item);
    }

    public boolean select(Item3 item) {
        return isSelected(item);
    }

    public void setSelected(Item3 item, boolean on) {
        if (on) {
            selected.add(item);
        } else {
            selected.remove(item);
        }
    }
}
