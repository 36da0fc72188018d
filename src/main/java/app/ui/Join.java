package app.ui;

import java.util.Collections;
import java.util.List;

/** A join of a table reader's table to another table on some of its columns. */
class Join {

    List<String> getColumnNames() {
        return Collections.emptyList();
    }
}
