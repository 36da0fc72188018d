package app.ui;

/** Matches entries having the value given in the element's attribute. */
public class AttributeSelector extends Selector {

    private final String value;

    AttributeSelector(Node e) {
        value = e.getAttr("");
    }

    public void write(int level, StringBuilder sb) {
        indent(level, sb);
        sb.append(value);
    }

    public boolean matches(Node2 ptx) {
        return value != null && ptx.hasValue(value);
    }
}
