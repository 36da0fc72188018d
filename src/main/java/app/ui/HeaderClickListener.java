package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A mouse listener for the header of a {@link QuoteGrid} that
 * clears the grid's contents when the leftmost column is
 * pressed, and otherwise, in mode 1, forwards the pressed
 * column's entry to the current target of the
 * {@link ViewFactory}.
 */
class HeaderClickListener extends MouseAdapter {
  final QuoteGrid table;
  final ViewFactory handler;

  HeaderClickListener(QuoteGrid table, ViewFactory handler) {
    super();
    this.table = table;
    this.handler = handler;
  }

  /**
   * Handle a mouse press on the grid header: if the leftmost
   * column is pressed, clear the grid's contents and notify
   * its model; then, if the view factory is in mode 1 and has
   * a current target, pass it the entry at the pressed column.
   *
   * @param event the mouse event describing the press
   */
  @Override
  public void mousePressed(MouseEvent event) {
    boolean flag = Flags2.isSet();
    int loc = event.getX();
    int col = QuoteGrid.getColumnModel(table).getColumnIndexAtX(loc);
    if(col == 0) {
      QuoteGrid.getRows(table).clear();
      QuoteGrid.getModel(table).fireTableDataChanged();
      if(flag) {
        return;
      }
    }
    if(handler.getDepth() == 1) {
      if(handler.getOwnerTable() != null) {
        handler.getOwnerTable().selectTab(QuoteGrid.getModel(table)
            .columnAt(col));
      }
    }
  }
}
