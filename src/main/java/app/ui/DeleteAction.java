package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Clears the selected editable cells of a table; in the note dialog it removes the items the note is about. */
class DeleteAction extends AbstractAction {
    private final Runnable task;

    DeleteAction(MainFrame owner) {
        task = () -> clear(FindAction.focusedTable(owner));
    }

    DeleteAction(TablePopupListener owner) {
        task = () -> clear(TableView.getJTable(owner.table));
    }

    DeleteAction(NoteEditDialog owner) {
        task = () -> {
            NoteEditDialog.getSelectedItems(owner).clear();
            NoteEditDialog.getSummaryField(owner).setText("");
            NoteEditDialog.notifyEdited(owner);
        };
    }

    private static void clear(JTable table) {
        if (table == null) {
            return;
        }
        for (int row : table.getSelectedRows()) {
            for (int col : table.getSelectedColumns()) {
                if (table.isCellEditable(row, col)) {
                    table.setValueAt(null, row, col);
                }
            }
        }
        table.repaint();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        task.run();
    }
}
