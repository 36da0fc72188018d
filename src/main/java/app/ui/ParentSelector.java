package app.ui;

/** Matches entries its nested selector matches (values are looked up through the parents of a category). */
public class ParentSelector extends Selector {

    private final Selector child;

    ParentSelector(Node e) {
        child = Selector.parseFirst(e);
    }

    public void write(int level, StringBuilder sb) {
        if (child != null) child.write(level + 1, sb);
    }

    public boolean matches(Node2 ptx) {
        return child != null && child.matches(ptx);
    }

    @Override public ItemSelection emptyIndex() {
        return child == null ? new ItemSelection() : child.emptyIndex();
    }
}
