package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.tree.TreePath;

/**
 * Deletes what is selected in the tree table window: the assignment of a selected tree node,
 * or the entries of the selected cells.
 */
class DeleteAction2 extends AbstractAction {
    private final TreeTableWindow owner;

    DeleteAction2(TreeTableWindow owner) {
        this.owner = owner;
        setEnabled(!TreeTableWindow.isReadOnlyOf(owner));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JTable table = TreeTableWindow.getTable(owner);
        int[] rows = table.getSelectedRows();
        int[] columns = table.getSelectedColumns();
        if (rows.length == 0 || columns.length == 0) {
            return;
        }
        if (table.convertColumnIndexToModel(columns[0]) == 0) {
            TreePath path = TreeTableWindow.getTree(owner).getPathForRow(rows[0]);
            if (path != null && path.getLastPathComponent() instanceof ValuesNode) {
                TreeTableWindow.handleAction(owner, (ValuesNode) path.getLastPathComponent());
            }
            return;
        }
        CellAccessor cells = TreeTableWindow.getCellAccessor(owner);
        for (int row : rows) {
            for (int column : columns) {
                cells.setValue(Quote.NONE, row, table.convertColumnIndexToModel(column));
            }
        }
        owner.refresh();
    }
}
