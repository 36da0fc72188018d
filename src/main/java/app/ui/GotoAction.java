package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/** Selects and shows the row of the focused table of a document frame whose number (from 1) the user gives. */
class GotoAction extends AbstractAction {
    private final MainFrame owner;

    GotoAction(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JTable table = FindAction.focusedTable(owner);
        if (table == null || table.getRowCount() == 0) {
            return;
        }
        String text = JOptionPane.showInputDialog(owner.frame, owner.title, table.getSelectedRow() + 1);
        if (text == null) {
            return;
        }
        try {
            int row = Math.min(Math.max(Integer.parseInt(text.trim()) - 1, 0), table.getRowCount() - 1);
            table.changeSelection(row, Math.max(table.getSelectedColumn(), 0), false, false);
        } catch (NumberFormatException e) {
            // not a row number: nothing to go to
        }
    }
}
