package app.ui;

import java.awt.Window;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;

/**
 * Titled frame around the pane of a tree, showing how many of its rows are selected; refresh() ends an
 * edit still open in the tree and brings the count up to date.
 */
class StatusPanel {
    private final JComponent pane;
    private final JTree tree;
    private final String title;
    private final TitledBorder border;

    StatusPanel(JComponent pane, JTree tree, String title, Window window) {
        this.pane = pane;
        this.tree = tree;
        this.title = title;
        this.border = BorderFactory.createTitledBorder(title);
        pane.setBorder(border);
        tree.addTreeSelectionListener(e -> update());
    }

    private void update() {
        int count = tree.getSelectionCount();
        border.setTitle(count == 0 ? title : title + " (" + count + ")");
        pane.repaint();
    }

    void refresh() {
        if (tree.isEditing())
            tree.stopEditing();
        update();
    }
}
