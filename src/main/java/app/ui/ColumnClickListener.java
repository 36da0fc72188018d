/*
 * Mouse listener for a SelectableTablePanel header. It turns each press into a column index and
 * uses it to change the table model's state. Column 0 selects every row; a column index goes to
 * the model's applyMode, and the header is then repainted to show the change.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

   class ColumnClickListener extends MouseAdapter {

      /**
       * The panel whose column model, table model and header are reached through
       * SelectableTablePanel's static peek accessors.
       */
      final SelectableTablePanel table;

      private ColumnClickListener(final SelectableTablePanel table) {
         this.table=table;
      }

      ColumnClickListener(final SelectableTablePanel table,final EmptyHelper unused) {
         this(table);
      }

      @Override
      public void mousePressed(final MouseEvent event) {
         final String[] GOALS=Resolver.getKeyTable();
         final int t=event.getX();
         // Swing's TableColumnModel.getColumnIndexAtX gives -1 when the x position lies outside
         // every column, which the next check rejects.
         final int column=SelectableTablePanel.peekColumnModel(table).getColumnIndexAtX(t);

         if (column < 0) return;

         // After selectAll, fireTableDataChanged tells the model's listeners that every row may
         // have changed, so views redraw the selection.
         if (column == 0) {
            SelectableTablePanel.peekTableModel(table).selectAll();
            SelectableTablePanel.peekTableModel(table).fireTableDataChanged();
            if (GOALS == null) return;
         }

         SelectableTablePanel.peekTableModel(table).applyMode(column);
         SelectableTablePanel.peekTableHeader(table).repaint();
      }

   }
