package app.ui;

import java.util.Set;

/** Matches entries having every one of the given names as a value. */
public class RequiredNameSelector extends NameSelector {

    RequiredNameSelector(Set<Column> columns) {
        super(columns);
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
