/*
 * Mouse listener for the owner's table that acts on presses in model column 0. A plain press
 * toggles the pressed row, and that row becomes the anchor. With Shift held and an anchor set, the
 * anchor row's selection state is copied across the rows between the press and the anchor, and the
 * model is then told its data changed.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowSelectionHandler2 extends MouseAdapter {
   private MouseEvent lastEvent;
   /**
    * -1 means there is no anchor yet, so the first press can only toggle.
    */
   private int anchorRow = -1;
   private int pressedRow;
   final FilteredTablePanel owner;

   private RowSelectionHandler2(FilteredTablePanel owner) {
      this.owner = owner;
   }

   @Override
   public void mousePressed(MouseEvent event) {
      this.lastEvent = event;
      Point point = event.getPoint();
      this.pressedRow = FilteredTablePanel.peekTable(this.owner).rowAtPoint(point);
      // Presses outside any row are ignored.
      if (this.pressedRow < 0) {
         return;
      }

      int column = FilteredTablePanel.peekTable(this.owner).columnAtPoint(point);
      // The view column is converted to a model index so the check still finds column 0 after
      // columns are reordered.
      if (FilteredTablePanel.peekTable(this.owner).convertColumnIndexToModel(column) == 0) {
         this.extendSelection();
      }
   }

   private void extendSelection() {
      String[] keyTable = Resolver.getKeyTable();
      // Shift held: give the rows up to the anchor the anchor row's state
      if ((this.lastEvent.getModifiersEx() & 64) == 64 && this.anchorRow >= 0) {
         boolean anchorSelected = FilteredTablePanel.peekTableModel(this.owner).isSelected(this.anchorRow);
         range: {
            if (this.pressedRow < this.anchorRow) {
               // Pressing above the anchor walks down from the pressed row and stops just before
               // the anchor.
               for (int row = this.pressedRow; row < this.anchorRow; ++row) {
                  this.selectRow(row, anchorSelected);
                  if (keyTable != null) {
                     break range;
                  }
               }
            }

            if (this.anchorRow < this.pressedRow) {
               // The anchor row itself is left alone: with anchor 2 and a press on row 5, rows 5,
               // 4 and 3 take row 2's state.
               for (int row = this.pressedRow; row > this.anchorRow; --row) {
                  this.selectRow(row, anchorSelected);
                  if (keyTable != null) {
                     return;
                  }
               }
            }
         }

         if (keyTable != null) {
            FilteredTablePanel.peekTableModel(this.owner).toggleSelection(this.pressedRow);
            this.anchorRow = this.pressedRow;
         }
      } else {
         FilteredTablePanel.peekTableModel(this.owner).toggleSelection(this.pressedRow);
         this.anchorRow = this.pressedRow;
      }

      // Fired after either branch so the table reflects the changed selection flags.
      FilteredTablePanel.peekTableModel(this.owner).fireTableDataChanged();
   }

   /**
    * When keyTable is null, true selects the row and false deselects it.
    */
   private void selectRow(int row, boolean selected) {
      String[] keyTable = Resolver.getKeyTable();
      if (selected) {
         FilteredTablePanel.peekTableModel(this.owner).setSelected(row, selected);
         if (keyTable == null) {
            return;
         }
      }

      FilteredTablePanel.peekTableModel(this.owner).deselect(row);
   }

   /**
    * Package-visible constructor; the token is ignored.
    */
   RowSelectionHandler2(FilteredTablePanel owner, TableToken token) {
      this(owner);
   }
}
