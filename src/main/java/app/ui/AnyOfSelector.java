package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Matches when any of its child selectors matches (the OR counterpart of {@link AllOfSelector}). */
public class AnyOfSelector extends Selector {

    private final List<Selector> children = new ArrayList<>();

    public AnyOfSelector(Node e) {
        for (Node c : e.getChildElements()) {
            Selector s = Selector.createFrom(c);
            if (s != null) children.add(s);
        }
    }

    public AnyOfSelector() {
    }

    public void add(Selector selector) {
        children.add(selector);
    }

    public void write(int level, StringBuilder sb) {
        for (Selector c : children) {
            c.write(level + 1, sb);
        }
    }

    public boolean matches(Node2 ptx) {
        for (Selector s : children) {
            if (s.matches(ptx)) {
                return true;
            }
        }
        return false;
    }

    @Override public int evaluate(ContextProvider p) {
        int res = 1000;
        for (Selector c : children) res = Math.min(res, c.evaluate(p));
        return res;
    }

    /** An OR narrows the index only when every child does; then it is the union of theirs. */
    @Override public ItemSelection emptyIndex() {
        ItemSelection res = new ItemSelection();
        for (Selector c : children) {
            ItemSelection ci = c.emptyIndex();
            if (ci.isEmpty()) {
                return new ItemSelection();
            }
            res.addAllFrom(ci);
        }
        return res;
    }
}
