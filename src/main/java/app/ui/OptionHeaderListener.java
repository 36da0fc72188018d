package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/** Header listener of a {@link TablePanel}: a press on a column header orders the rows by that column. */
class OptionHeaderListener extends MouseAdapter {
    private final TablePanel panel;

    OptionHeaderListener(TablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        JTable table = TablePanel.getTable(panel);
        int column = table.getColumnModel().getColumnIndexAtX(e.getX());
        if (column >= 0) {
            TablePanel.getTableModel(panel).sort(table.convertColumnIndexToModel(column));
        }
    }
}
