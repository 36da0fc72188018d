package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** Tree of a session's items that also renders the first column of a tree table, one row at a time. */
class ItemTree2 extends JTree implements TableCellRenderer {
    private int rowHeight;
    private int renderRow;

    ItemTree2(Session session, DefaultMutableTreeNode root) {
        super(root);
        setRootVisible(true);
        setShowsRootHandles(true);
    }

    /** Expands every node above the given depth. */
    void setDepth(int depth) {
        expandToDepth(depth, null, true);
    }

    /** Expands (or collapses) the nodes under the path (the root if null) down to the given depth. */
    void expandToDepth(int depth, TreePath from, boolean expand) {
        TreePath path = from != null ? from : new TreePath(getModel().getRoot());
        expandBelow(path, depth, expand);
    }

    private void expandBelow(TreePath path, int depth, boolean expand) {
        if (depth <= 0) {
            return;
        }
        TreeNode node = (TreeNode) path.getLastPathComponent();
        for (int i = 0; i < node.getChildCount(); i++) {
            expandBelow(path.pathByAddingChild(node.getChildAt(i)), depth - 1, expand);
        }
        if (expand) {
            expandPath(path);
        } else if (path.getPathCount() > 1) {
            collapsePath(path);
        }
    }

    @Override
    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        super.setRowHeight(rowHeight);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, 0, width, rowHeight);
    }

    @Override
    public void paint(Graphics g) {
        g.translate(0, -renderRow * rowHeight);
        super.paint(g);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        renderRow = row;
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }

    @Override
    public void repaint(Rectangle r) {
    }
}
