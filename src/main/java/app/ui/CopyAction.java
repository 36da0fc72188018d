package app.ui;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Copies the selected cells of a table (the focused one of a document frame, or the popup's table). */
class CopyAction extends AbstractAction {
    private final Supplier<JTable> table;

    CopyAction(MainFrame owner) {
        table = () -> FindAction.focusedTable(owner);
    }

    CopyAction(TablePopupListener owner) {
        table = () -> TableView.getJTable(owner.table);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JTable target = table.get();
        if (target != null && target.getSelectedRowCount() > 0) {
            TableCopyPaste.copy(target);
        }
    }
}
