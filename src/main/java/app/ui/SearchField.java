package app.ui;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/** Toolbar field of {@link MainWindow2}: Enter selects the next tree row whose text contains the typed text. */
class SearchField extends JTextField {
    private final MainWindow2 owner;

    SearchField(MainWindow2 owner) {
        super(12);
        this.owner = owner;
        setMaximumSize(getPreferredSize());
        addActionListener(e -> findNext());
    }

    private void findNext() {
        String text = getText().trim().toLowerCase();
        if (text.isEmpty()) {
            return;
        }
        JTree tree = MainWindow2.getContext(owner).getRootTree();
        int count = tree.getRowCount();
        int start = tree.getLeadSelectionRow();
        for (int i = 1; i <= count; i++) {
            int row = (start + i + count) % count;
            TreePath path = tree.getPathForRow(row);
            if (path != null && String.valueOf(path.getLastPathComponent()).toLowerCase().contains(text)) {
                tree.setSelectionRow(row);
                ReportPanel panel = MainWindow2.getSelectedPanel(owner);
                if (panel != null) {
                    ReportPanel.getTable(panel).changeSelection(row, 0, false, false);
                }
                return;
            }
        }
    }
}
