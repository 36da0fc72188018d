package app.ui;

/** Matches every entry. */
public final class PresetSelector extends Selector {

    private static final PresetSelector INSTANCE = new PresetSelector();

    private PresetSelector() {
    }

    public static PresetSelector getInstance() {
        return INSTANCE;
    }

    public void write(int level, StringBuilder sb) {
        indent(level, sb);
    }

    public boolean matches(Node2 ptx) {
        return true;
    }
}
