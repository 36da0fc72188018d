package app.ui;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Modal editor of an entry's value expression; getResult() is the edited value, or null when cancelled. */
class FormulaEditor {
    private final Node3 result;

    FormulaEditor(Project repository, Node3 node, Window owner) {
        JTextArea area = new JTextArea(node == null ? "" : node.toString(), 5, 50);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        int choice = JOptionPane.showConfirmDialog(owner, new JScrollPane(area), "",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        String text = area.getText().trim();
        result = (choice == JOptionPane.OK_OPTION && !text.isEmpty()) ? new Node3(text) : null;
    }

    Node3 getResult() {
        return result;
    }
}
