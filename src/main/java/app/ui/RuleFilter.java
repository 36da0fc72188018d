package app.ui;

/** Narrows matching to the given keys: it matches every entry and hands its keys to the index. */
public class RuleFilter extends Selector {

    private final ItemSelection keys;

    RuleFilter(ItemSelection keys) {
        this.keys = new ItemSelection(keys);
    }

    public void write(int level, StringBuilder sb) {
        indent(level, sb);
        sb.append(keys);
    }

    public boolean matches(Node2 ptx) {
        return true;
    }

    @Override public ItemSelection emptyIndex() {
        return new ItemSelection(keys);
    }
}
