package app.ui;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Row listener of a result table panel: a press on the first column ticks the row, with Shift the rows up to the last one ticked. */
class TableMouseAdapter extends MouseAdapter {
    private final TablePanel2 panel;
    private int anchorRow = -1;

    TableMouseAdapter(TablePanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        Point p = event.getPoint();
        int row = TablePanel2.getTable(panel).rowAtPoint(p);
        int column = TablePanel2.getTable(panel).columnAtPoint(p);
        if (row < 0 || column < 0 || TablePanel2.getTable(panel).convertColumnIndexToModel(column) != 0) {
            return;
        }
        RecordTableModel model = TablePanel2.getTableModel(panel);
        if ((event.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0 && anchorRow >= 0) {
            boolean selected = model.isSelected(anchorRow);
            for (int r = Math.min(row, anchorRow); r <= Math.max(row, anchorRow); r++) {
                model.setSelected(r, selected);
            }
        } else {
            model.toggleSelection(row);
            anchorRow = row;
        }
        model.fireTableDataChanged();
    }
}
