/*
 * Shows a white, left-aligned panel holding a JTree whose root carries the given label and whose
 * children wrap each TreeItem in an ExpandableNode. The constructor builds the nodes, then
 * attaches a renderer, a selection listener and an expand listener, each given this panel. The
 * selected item lives in one field, read by getSelectedItem and by the static helpers.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class GroupTreePanel extends JPanel {
    private JTree tree;
    private TreeItem selectedItem;

    public GroupTreePanel(String rootLabel, List<TreeItem> items) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.setBackground(Color.WHITE);

        DefaultMutableTreeNode rootNode = this.buildTree(rootLabel, items);
        this.tree = new JTree(rootNode);
        // Row 1 is the first child once the root is open; with no children, JTree ignores the
        // out-of-range row.
        this.tree.expandRow(0);
        this.tree.expandRow(1);
        this.tree.setCellRenderer(new GroupTreeRenderer(this));
        this.tree.addTreeSelectionListener(new GroupSelectionListener(this, null));
        this.tree.addTreeWillExpandListener(new NoCollapseExpandListener());
        this.add(this.tree);
    }

    public TreeItem getSelectedItem() {
        return this.selectedItem;
    }

    private DefaultMutableTreeNode buildTree(String root, List<TreeItem> list) {
        int modeValue = WindowUtil.getMode();
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(root);
        for (TreeItem item : list) {
            // When WindowUtil.getMode() returns 0 the method returns before adding anything,
            // leaving a childless root; any other value adds every item in list order.
            if (modeValue == 0) {
                return rootNode;
            }
            rootNode.add(new ExpandableNode(item));
            if (modeValue == 0) {
                return rootNode;
            }
        }
        return rootNode;
    }

    static TreeItem readSelection(GroupTreePanel panel) {
        return panel.selectedItem;
    }

    /**
     * Returns the value it stores, so a caller can assign and use it in one expression.
     */
    static TreeItem writeSelection(GroupTreePanel panel, TreeItem value) {
        panel.selectedItem = value;
        return value;
    }

    static JTree getTree(GroupTreePanel panel) {
        return panel.tree;
    }
}
