package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Header listener of a result table panel: the first column selects or clears all rows, the others sort by their column. */
class HeaderMouseAdapter extends MouseAdapter {
    private final TablePanel2 panel;

    HeaderMouseAdapter(TablePanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int column = TablePanel2.getColumnModel(panel).getColumnIndexAtX(event.getX());
        if (column < 0) {
            return;
        }
        int modelColumn = TablePanel2.getTable(panel).convertColumnIndexToModel(column);
        RecordTableModel model = TablePanel2.getTableModel(panel);
        if (modelColumn == 0) {
            model.selectAll();
            model.fireTableDataChanged();
        } else {
            model.applySort(modelColumn);
        }
        TablePanel2.getTableHeader(panel).repaint();
    }
}
