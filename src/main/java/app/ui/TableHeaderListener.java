/*
 * Handles presses on a table header: it finds the column under the pointer and, on the select
 * column, clears the selected columns and redraws the table. Unless Flags2 is enabled, it stops
 * there. At depth 1 with an owner view, it then selects the tab for that column's Track.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableHeaderListener extends MouseAdapter {

  final ReportPanel table;
  final ViewFactory callback;

  TableHeaderListener(ReportPanel table, ViewFactory callback) {
    this.table = table;
    this.callback = callback;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    boolean test = Flags2.isEnabled();

    int xPosition = e.getX();
    // The column model maps the x position to a column index and returns -1 when the point is past
    // the last column.
    int columnIndex = ReportPanel.getTable(table).getColumnModel().getColumnIndexAtX(xPosition);

    if (columnIndex == TreeTableModel.COLUMN_SELECT) {
      ReportPanel.getSelectedColumns(table).clear();
      ReportPanel.getModel(table).fireTableDataChanged();
      if (!test) return;
    }

    if (callback.getDepth() == 1) {
      if (callback.getOwnerView() != null) {
        Track c = ReportPanel.getModel(table).getColumn(columnIndex);
        callback.getOwnerView().selectTab(c);
      }
    }
  }
}
