package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;

/** Mouse listener of a table: a double click opens a tree row or edits a cell. */
class TableMouseListener extends MouseAdapter {
    private final JTable table;
    private final JTree tree;
    private final boolean readOnly;

    /** Double click edits the clicked cell of an editable table panel. */
    TableMouseListener(TablePanel owner) {
        table = TablePanel.getTable(owner);
        tree = null;
        readOnly = TablePanel.isReadOnly(owner);
    }

    /** Double click on the tree column expands or collapses the clicked row. */
    TableMouseListener(TreeTableWindow owner, AccessMarker marker) {
        table = TreeTableWindow.getTable(owner);
        tree = TreeTableWindow.getTree(owner);
        readOnly = TreeTableWindow.isReadOnlyOf(owner);
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() != 2) {
            return;
        }
        int row = table.rowAtPoint(event.getPoint());
        int column = table.columnAtPoint(event.getPoint());
        if (row < 0 || column < 0) {
            return;
        }
        if (tree != null && table.convertColumnIndexToModel(column) == 0) {
            if (tree.isExpanded(row)) {
                tree.collapseRow(row);
            } else {
                tree.expandRow(row);
            }
            table.repaint();
        } else if (!readOnly && table.isCellEditable(row, column)) {
            table.editCellAt(row, column);
        }
    }
}
