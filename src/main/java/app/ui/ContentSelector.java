package app.ui;

/** Matches entries having the element's text as a value. */
public class ContentSelector extends Selector {

    private final String value;

    ContentSelector(Node e) {
        String t = e.getText();
        value = t == null ? "" : t.trim();
    }

    public void write(int level, StringBuilder sb) {
        indent(level, sb);
        sb.append(value);
    }

    public boolean matches(Node2 ptx) {
        return !value.isEmpty() && ptx.hasValue(value);
    }
}
