package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/** Repaints a CategoryTree when its row selection changes, so the renderer shows the rows under the new selection. */
class ItemSelectionListener implements TreeSelectionListener {
    private final CategoryTree tree;

    ItemSelectionListener(CategoryTree tree) {
        this.tree = tree;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        tree.repaint();
    }
}
