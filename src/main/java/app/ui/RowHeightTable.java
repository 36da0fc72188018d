/*
 * A JTable that records whether any single row's height was changed, so callers can check for such
 * changes once through consumeDirty.
 */
package app.ui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class RowHeightTable extends JTable {

    private int rowHeight;
    private boolean dirty = false;

    public RowHeightTable(TableModel model) {
        super(model);
        rowHeight = getRowHeight();
    }

    public void applyRowHeight(int value) {
        rowHeight = value;
        setRowHeight(rowHeight);
    }

    /**
     * A height equal to the row's current one changes nothing and leaves the flag as it is.
     */
    void updateRowHeight(int row, int rowHeight) {
        if (rowHeight == getRowHeight(row)) {
            return;
        }

        setRowHeight(row, rowHeight);
        dirty = true;
    }

    /**
     * Returns true at most once per run of changes, because it resets the flag as it reports it.
     */
    public boolean consumeDirty() {
        if (dirty) {
            dirty = false;
            return true;
        }
        return false;
    }
}
