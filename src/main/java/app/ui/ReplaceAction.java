package app.ui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

/** Replaces a text by another in the editable text cells of the focused table of a document frame. */
class ReplaceAction extends AbstractAction {
    private final MainFrame owner;

    ReplaceAction(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JTable table = FindAction.focusedTable(owner);
        if (table == null) {
            return;
        }
        JTextField from = new JTextField(20);
        JTextField to = new JTextField(20);
        JPanel fields = new JPanel(new GridLayout(2, 1));
        fields.add(from);
        fields.add(to);
        if (JOptionPane.showConfirmDialog(owner.frame, fields, owner.title, JOptionPane.OK_CANCEL_OPTION)
                != JOptionPane.OK_OPTION || from.getText().isEmpty()) {
            return;
        }
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                Object value = table.getValueAt(row, col);
                if (value instanceof String && table.isCellEditable(row, col)
                        && ((String) value).contains(from.getText())) {
                    table.setValueAt(((String) value).replace(from.getText(), to.getText()), row, col);
                }
            }
        }
    }
}
