package app.ui;

import java.util.Arrays;
import java.util.List;

/** A join of a table reader's table to another table on some of its columns. */
class Join {
    private final String table;
    private final List<String> columnNames;

    Join(String table, String... columnNames) {
        this.table = table;
        this.columnNames = Arrays.asList(columnNames);
    }

    List<String> getColumnNames() {
        return columnNames;
    }

    @Override
    public String toString() {
        return table + " " + columnNames;
    }
}
