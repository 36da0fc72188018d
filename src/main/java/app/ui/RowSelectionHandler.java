/*
 * Mouse listener that turns presses in the first model column of the owner's table into selection
 * changes on its table model. A plain press toggles the row and makes it the anchor; a shifted
 * press, once an anchor exists, copies the anchor's state onto the rows between.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowSelectionHandler extends MouseAdapter {
    private MouseEvent lastEvent;
    private int row;
    /**
     * The value -1 means no anchor yet, so the first shifted press still toggles.
     */
    private int anchorRow = -1;
    final SelectableTablePanel owner;

    RowSelectionHandler(SelectableTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        this.lastEvent = event;
        Point p = event.getPoint();
        this.row = SelectableTablePanel.peekTable(this.owner).rowAtPoint(p);
        if (this.row >= 0) {
            int col = SelectableTablePanel.peekTable(owner).columnAtPoint(p);
            // The column is converted to its model index, so the check still holds when view
            // columns are reordered.
            int modelCol = SelectableTablePanel.peekTable(owner).convertColumnIndexToModel(col);
            if (modelCol == 0) {
                this.selectRows();
            }

        }
    }

    private void selectRows() {
        final boolean selected;
        // Shift held: give the rows up to the anchor the anchor's state.
        if ((this.lastEvent.getModifiersEx() & 64) == 64 && this.anchorRow >= 0) {
            selected = SelectableTablePanel.peekTableModel(this.owner).isSelected(this.anchorRow);
            int diff;
            // The anchor row itself is left alone: with anchor 2, a click on 5 sets rows 5, 4 and
            // 3, and a click on 0 sets rows 0 and 1. The anchor does not move.
            if (this.row < this.anchorRow) {
                for (diff = this.row; diff < this.anchorRow; ++diff) {
                    this.setRowSelected(diff, selected);
                }
            }

            if (this.anchorRow < this.row) {
                for (diff = this.row; diff > this.anchorRow; --diff) {
                    this.setRowSelected(diff, selected);
                }
            }
        } else {
            SelectableTablePanel.peekTableModel(this.owner).toggle(this.row);
            this.anchorRow = this.row;
        }

        // Listeners are notified once, after all row changes, so the table repaints.
        SelectableTablePanel.peekTableModel(this.owner).fireTableDataChanged();
    }

    private void setRowSelected(int row, boolean selected) {
        if (selected) {
            SelectableTablePanel.peekTableModel(this.owner).setSelected(row, selected);
            return;
        }

        SelectableTablePanel.peekTableModel(this.owner).deselect(row);
    }
}
