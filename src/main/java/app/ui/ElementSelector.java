package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Matches entries having any of the listed values (code or name of their category or its parents). */
public class ElementSelector extends Selector {

    private final List<String> values = new ArrayList<>();

    ElementSelector(Node e) {
        String t = e.getAttr("");
        if (t != null && !t.trim().isEmpty()) {
            values.addAll(StringSplitter.splitCommaOrSpace(t));
        }
    }

    public void write(int level, StringBuilder sb) {
        indent(level, sb);
        sb.append(String.join(" ", values));
    }

    public boolean matches(Node2 ptx) {
        for (String v : values) {
            if (ptx.hasValue(v)) {
                return true;
            }
        }
        return false;
    }
}
