package app.ui;

/** Matches entries that have a count on any option. */
public final class SharedSelector extends Selector {

    private static final SharedSelector INSTANCE = new SharedSelector();

    private SharedSelector() {
    }

    public static SharedSelector getInstance() {
        return INSTANCE;
    }

    public void write(int level, StringBuilder sb) {
        indent(level, sb);
    }

    public boolean matches(Node2 ptx) {
        for (int c : ptx.getCounts()) {
            if (c > 0) return true;
        }
        return false;
    }
}
