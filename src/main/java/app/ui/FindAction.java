package app.ui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Finds the next cell of the focused table of a document frame whose text contains the text the user gives. */
class FindAction extends AbstractAction {
    private final MainFrame owner;
    private String last = "";

    FindAction(MainFrame owner) {
        this.owner = owner;
    }

    /** The table that has the keyboard focus in the frame, or null. */
    static JTable focusedTable(MainFrame owner) {
        Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (focus != null && !(focus instanceof JTable)) {
            focus = SwingUtilities.getAncestorOfClass(JTable.class, focus);
        }
        if (focus == null || SwingUtilities.getWindowAncestor(focus) != owner.frame) {
            return null;
        }
        return (JTable) focus;
    }

    /** Selects the first cell after the current one whose text contains text; false when none. */
    static boolean findNext(JTable table, String text) {
        int rows = table.getRowCount();
        int cols = table.getColumnCount();
        if (rows == 0 || cols == 0 || text == null || text.isEmpty()) {
            return false;
        }
        int start = Math.max(table.getSelectedRow(), 0) * cols + Math.max(table.getSelectedColumn(), 0) + 1;
        String wanted = text.toLowerCase();
        for (int i = 0; i < rows * cols; i++) {
            int at = (start + i) % (rows * cols);
            Object value = table.getValueAt(at / cols, at % cols);
            if (value != null && value.toString().toLowerCase().contains(wanted)) {
                table.changeSelection(at / cols, at % cols, false, false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JTable table = focusedTable(owner);
        if (table == null) {
            return;
        }
        String text = JOptionPane.showInputDialog(owner.frame, owner.title, last);
        if (text != null) {
            last = text;
            findNext(table, text);
        }
    }
}
