package app.ui;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/** The summary form of a document export: the item the summary is for, and its advisor, requestor and reference. */
class SummaryBuilder {
    private final FormPanel panel = new FormPanel();
    private final JComboBox<TreeNode4> groups = new JComboBox<>();
    private final JTextField advisor = new JTextField(20);
    private final JTextField requestor = new JTextField(20);
    private final JTextField reference = new JTextField(20);

    SummaryBuilder(Session session) {
        List<TreeNode4> items = session.getLibrary().getItems();
        for (TreeNode4 item : items) {
            groups.addItem(item);
        }
        if (!items.isEmpty()) {
            groups.setSelectedIndex(items.size() - 1);
        }
        panel.addRow("", groups);
        panel.addRow("", advisor);
        panel.addRow("", requestor);
        panel.addRow("", reference);
    }

    JComponent getPanel() {
        return panel;
    }

    TreeNode4 getGroups() {
        return (TreeNode4) groups.getSelectedItem();
    }

    String getAdvisor() {
        return advisor.getText().trim();
    }

    String getRequestor() {
        return requestor.getText().trim();
    }

    String getReference() {
        return reference.getText().trim();
    }
}
