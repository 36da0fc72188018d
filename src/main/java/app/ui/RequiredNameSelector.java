package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/** Matches entries having every one of the given names as a value. */
public class RequiredNameSelector extends Selector {

    private final Set<String> names = new LinkedHashSet<>();

    RequiredNameSelector(Set<Column> columns) {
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
            if (!ptx.hasValue(n)) {
                return false;
            }
        }
        return true;
    }
}
