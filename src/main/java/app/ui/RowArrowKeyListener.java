package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

/** Expands (right arrow) or collapses (left arrow) the tree row selected in the tree table window's table. */
class RowArrowKeyListener extends KeyAdapter {
    private final TreeTableWindow owner;

    RowArrowKeyListener(TreeTableWindow owner, AccessMarker marker) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        JTable table = TreeTableWindow.getTable(owner);
        int row = table.getSelectedRow();
        if (row < 0) {
            return;
        }
        ItemTree2 tree = TreeTableWindow.getTree(owner);
        if (event.getKeyCode() == KeyEvent.VK_RIGHT) {
            tree.expandRow(row);
        } else if (event.getKeyCode() == KeyEvent.VK_LEFT) {
            tree.collapseRow(row);
        } else {
            return;
        }
        event.consume();
        table.repaint();
    }
}
