/*
 * Sorts the table of a FilteredTablePanel when its header is pressed, taking the sort column from
 * the x position of the press.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

class HeaderClickHandler
extends MouseAdapter {
    final FilteredTablePanel panel;

    private HeaderClickHandler(FilteredTablePanel filteredTablePanel) {
        this.panel = filteredTablePanel;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        String[] switchMap = CacheSource.getKeyTable();
        int clickX = event.getX();
        TableColumnModel columnModel = FilteredTablePanel.peekColumnModel(this.panel);
        // Swing returns -1 when the x lies beyond the last column, and such a press is ignored.
        int columnIndex = columnModel.getColumnIndexAtX(clickX);
        if (columnIndex >= 0) {
            if (columnIndex == 0) {
                // A press on the first column sorts by column 1, and the model then reports all
                // its data changed so the rows redraw.
                FilteredTablePanel.peekTableModel(this.panel).sort(1);
                FilteredTablePanel.peekTableModel(this.panel).fireTableDataChanged();
                if (switchMap == null) return;
            }
            FilteredTablePanel.peekTableModel(this.panel).sort(columnIndex);
            JTableHeader header = FilteredTablePanel.peekTableHeader(this.panel);
            header.repaint();
            return;
        }
    }

    HeaderClickHandler(FilteredTablePanel filteredTablePanel, TableToken token) {
        this(filteredTablePanel);
    }
}
