/*
 * A JTable that ends any cell edit in progress whenever a column margin changes, before running
 * JTable's own handling of that change.
 */
package app.ui;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

class EditStoppingTable extends JTable {
  final TableHost host;
  EditStoppingTable(TableHost host, TableModel model) {
    super(model);
    this.host = host;
  }

  @Override
  public void columnMarginChanged(ChangeEvent e) {
    if (isEditing()) {
      TableCellEditor ed = getCellEditor();
      ed.stopCellEditing();
    }
    super.columnMarginChanged(e);
  }
}
