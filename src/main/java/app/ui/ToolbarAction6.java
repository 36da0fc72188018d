package app.ui;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Review window: adds a new entry after the selected one (or at the end), asking its name and value. */
class ToolbarAction6 extends AbstractAction {
    private final ReviewFrame owner;

    ToolbarAction6(ReviewFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TreeNode4 item = ask(owner, null);
        if (item == null) {
            return;
        }
        DefaultListModel<ListEntry> model = ReviewFrame.getListModel(owner);
        int index = ReviewFrame.getList(owner).getSelectedIndex();
        int at = index < 0 ? model.size() : index + 1;
        model.add(at, new ListEntry(item));
        ReviewFrame.getList(owner).setSelectedIndex(at);
        ReviewFrame.flagDirty(owner);
    }

    /** The selected entry of the review list, or null. */
    static TreeNode4 selected(ReviewFrame owner) {
        ListEntry entry = (ListEntry) ReviewFrame.getList(owner).getSelectedValue();
        return entry == null ? null : entry.item;
    }

    /**
     * Asks name and value of an entry (starting from current when given); null when cancelled, empty or when the
     * name is taken by another entry.
     */
    static TreeNode4 ask(ReviewFrame owner, TreeNode4 current) {
        String[] labels = ReviewFrame.getStrings();
        JTextField name = new JTextField(current == null ? "" : current.getName(), 20);
        JTextField value = new JTextField(current == null ? "" : current.getValue(), 20);
        JPanel panel = new JPanel(new GridLayout(2, 2));
        panel.add(new JLabel(labels[0]));
        panel.add(name);
        panel.add(new JLabel(labels[1]));
        panel.add(value);
        ReviewFrame.setEnabled(owner, false);
        int answer;
        try {
            answer = JOptionPane.showConfirmDialog(ReviewFrame.getFrame(owner), panel, ReviewFrame.getTitle(owner),
                    JOptionPane.OK_CANCEL_OPTION);
        } finally {
            ReviewFrame.setEnabled(owner, true);
        }
        String key = name.getText().trim();
        if (answer != JOptionPane.OK_OPTION || key.isEmpty()) {
            return null;
        }
        boolean renamed = current == null || !key.equals(current.getName());
        if (renamed && ReviewFrame.getNames(owner).contains(key)) {
            Toolkit.getDefaultToolkit().beep();
            return null;
        }
        return new TreeNode4(key, value.getText().trim(), ReviewFrame.getWorkspace(owner));
    }
}
