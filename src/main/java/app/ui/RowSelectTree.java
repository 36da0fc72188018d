/*
 * Renders a `JTree` as a table cell and selects rows across both components. On each paint the
 * table sets `renderRow`; `paint` then shifts the graphics so that row of the tree lands in the
 * one-row-high bounds. Clicks update a `BitSet` of selected rows, which `refreshSelection` copies
 * to the table and the tree alike. `anchorRow` tracks the row of the last click so shift-clicks
 * can select a range.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.BitSet;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public class RowSelectTree
    extends JTree implements TableCellRenderer {

  private int rowHeight;
  private int renderRow;
  private BitSet selectedRows = new BitSet();
  /**
   * A value of -1 means no click yet, so the first shift-click selects just the clicked row.
   */
  private int anchorRow = -1;

  public RowSelectTree(DefaultMutableTreeNode root) {
    super(root);
  }

  /**
   * Returns true only for non-single clicks, which select the row and toggle its expansion; single
   * clicks return false.
   */
  public boolean handleClick(MouseEvent event, JTable table, int row) {
    if (event.getClickCount() == 1) {
      // A control-click toggles the row's membership in the selection.
      if (event.isControlDown()) {
        if (selectedRows.get(row)) {
          selectedRows.clear(row);
          refreshSelection(table, selectedRows);
          anchorRow = row;
          return false;
        }

        selectedRows.set(row);
        refreshSelection(table, selectedRows);
        anchorRow = row;
        return false;
      }

      if (event.isShiftDown()) {
        selectedRows.clear();
        if (anchorRow < 0) {
          selectedRows.set(row);
          refreshSelection(table, selectedRows);
          anchorRow = row;
          return false;
        }

        if (anchorRow < row) {
          // Example: anchor 2, shift-click on 5 clears the set, then flips bits 2 through 5 on.
          selectedRows.flip(anchorRow, row + 1);
          refreshSelection(table, selectedRows);
          anchorRow = row;
          return false;
        }

        // This covers a shift-click at or above the anchor. Example: anchor 5, click on 2 flips
        // bits 2 through 5.
        selectedRows.flip(row, anchorRow + 1);
      } else {
        selectedRows.clear();
        selectedRows.set(row);
      }

      refreshSelection(table, selectedRows);
      anchorRow = row;
      return false;
    }

    selectedRows.clear();
    selectedRows.set(row);
    refreshSelection(table, selectedRows);

    if (isExpanded(row))
      collapseRow(row);
    else
      expandRow(row);
    return true;
  }

  public void selectRow(JTable table, int row) {
    selectedRows.clear();
    selectedRows.set(row);
    refreshSelection(table, selectedRows);
    anchorRow = row;
  }

  private void refreshSelection(JTable table, BitSet selectedRows) {
    table.clearSelection();
    clearSelection();

    int next = -1;
    do {
      next = selectedRows.nextSetBit(next + 1);
      if (next < 0) break;

      // Each set bit is selected in both the table and the tree, so the two stay in step.
      table.addRowSelectionInterval(next, next);
      addSelectionRow(next);
    } while (true);
    table.repaint();
  }

  public void setRowHeight(int rowHeight) {
    this.rowHeight = rowHeight;
    super.setRowHeight(rowHeight);
  }

  public void setBounds(int x, int y, int width, int height) {
    // Forces the tree to one row tall at y 0, whatever the table asks for; `paint` supplies the
    // offset.
    super.setBounds(x, 0, width, rowHeight);
  }

  public void paint(Graphics g) {
    // Picks the background colour by row parity, so row 3 uses `colors[1]`.
    g.setColor(Messages.colors[renderRow & 1]);
    Rectangle bounds = getBounds();
    g.fillRect(0, 0, bounds.width, bounds.height);
    // Example: with `renderRow` 3 and `rowHeight` 20, the graphics shift up 60 so row 3 draws at y
    // 0.
    g.translate(0, -renderRow * rowHeight);
    super.paint(g);
  }

  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    renderRow = row;
    return this;
  }
  
  /**
   * These no-op overrides drop layout and repaint requests, so the tree is drawn only when the
   * table paints it as a renderer.
   */
  public void invalidate() {}
  public void validate() {}
  public void revalidate() {}
  public void repaint(long tm, int x, int y, int width, int height) {}
  public void repaint(Rectangle r) {}
  public void repaint() {}
}
