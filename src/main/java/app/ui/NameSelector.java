package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/** Matches entries having any of the given names as a value. */
public class NameSelector extends Selector {

    final Set<String> names = new LinkedHashSet<>();

    NameSelector(Node e) {
        String t = e.getAttr("");
        if (t != null && !t.trim().isEmpty()) {
            names.addAll(StringSplitter.splitCommaOrSpace(t));
        }
    }

    NameSelector(Set<Column> columns) {
        for (Column c : columns) {
            names.add(c.getPrimaryName());
        }
    }

    public void write(int level, StringBuilder sb) {
        indent(level, sb);
        sb.append(String.join(" ", names));
    }

    public boolean matches(Node2 ptx) {
        for (String n : names) {
            if (ptx.hasValue(n)) {
                return true;
            }
        }
        return false;
    }
}
