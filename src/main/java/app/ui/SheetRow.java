package app.ui;

import java.util.List;

/** One row of a worksheet: the text of its cells by column, an empty cell being "". */
public class SheetRow {

    private final List<String> cells;

    SheetRow(List<String> cells) {
        this.cells = cells;
    }

    public int size() {
        return cells.size();
    }

    /** The text of the cell in {@code column} (from 0), "" past the last cell. */
    public String get(int column) {
        return column >= 0 && column < cells.size() ? cells.get(column) : "";
    }
}
