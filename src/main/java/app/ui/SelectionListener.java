package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * In a SelectionTree: picking a node ticks it with all its entries, or unticks them when all were ticked.
 * In a BrowserWindow: the Delete key clears the file of the selected rows.
 */
class SelectionListener extends KeyAdapter implements TreeSelectionListener {
    private final BrowserWindow window;
    private final SelectionTree tree;

    SelectionListener(BrowserWindow window) {
        this.window = window;
        this.tree = null;
    }

    SelectionListener(SelectionTree tree, AccessMarker marker) {
        this.window = null;
        this.tree = tree;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (window == null || BrowserWindow.isReadOnly(window)
                || (e.getKeyCode() != KeyEvent.VK_DELETE && e.getKeyCode() != KeyEvent.VK_BACK_SPACE)) {
            return;
        }
        JTable table = BrowserWindow.getTable(window);
        int[] rows = table.getSelectedRows();
        for (int row : rows) {
            BrowserWindow.getTableModel(window).setValueAt(null, row, 1);
        }
        if (rows.length > 0) {
            BrowserWindow.setChanged(window, true);
            table.repaint();
        }
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        if (tree == null) {
            return;
        }
        TreePath path = tree.getSelectionPath();
        if (path == null) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        boolean select = SelectionTree.stateOf(tree, node) != State.Y;
        Set selected = tree.getSelected();
        Enumeration<?> all = node.depthFirstEnumeration();
        while (all.hasMoreElements()) {
            DefaultMutableTreeNode next = (DefaultMutableTreeNode) all.nextElement();
            Object value = next.getUserObject();
            if (next.isLeaf() && (value instanceof Key || value instanceof Aux)) {
                if (select) {
                    selected.add(value);
                } else {
                    selected.remove(value);
                }
            }
        }
        tree.clearSelection();
        tree.repaint();
    }
}
