package app.ui;

import java.util.List;

/** Row check-marks of a row table model: the rows ticked in its first column. */
interface RowSelection {
    /** Ticks every shown row, or clears the ticks when all are ticked already. */
    void selectAll();

    void toggleSelection(int row);

    /** The shown rows whose tick equals {@code selected}. */
    List<Row> getSelectedRows(boolean selected);

    boolean isSelected(int row);

    void setSelected(int row, boolean selected);
}
