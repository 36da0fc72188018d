/*
 * Shows a white, left-aligned panel with a JTree whose root label is title run through
 * Messages.format in sentence style, and whose children wrap each TreeNode4 in list order. The
 * chosen node sits in selectedNode, seeded with the constructor's initialSelection. It is read or
 * replaced through the getter and the static helpers, which also expose the tree to other classes
 * in the package.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ItemTreePanel extends JPanel {
    private TreeNode4 selectedNode;
    private final JTree tree;
    /**
     * Assigned once in the static block below, so it is set before any constructor calls
     * buildTree.
     */
    private static final String title;

    public ItemTreePanel(List<TreeNode4> nodes, TreeNode4 initialSelection) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.setBackground(Color.WHITE);
        // Set before the tree, renderer and listener are created, so the initial choice is in
        // place from the start.
        this.selectedNode = initialSelection;

        DefaultMutableTreeNode rootNode = this.buildTree(nodes);
        this.tree = new JTree(rootNode);
        this.tree.expandRow(0);
        this.tree.setCellRenderer(new ItemTreeRenderer(this));
        this.tree.addTreeSelectionListener(new ItemTreeListener(this, null));
        this.tree.addTreeWillExpandListener(new ExpandGuard());
        this.add(this.tree);
    }

    private DefaultMutableTreeNode buildTree(List<TreeNode4> list) {
        int modeValue = WindowUtil.getState();
        String label = Messages.format(title, TextStyle.Sentence);

        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(label);
        for (TreeNode4 node : list) {
            // Any nonzero WindowUtil.getState() makes the method return before adding a child;
            // only state 0 lets every node be added.
            if (modeValue != 0) {
                return rootNode;
            }
            rootNode.add(new DefaultMutableTreeNode(node));
            if (modeValue != 0) {
                return rootNode;
            }
        }
        return rootNode;
    }

    public TreeNode4 getSelectedNode() {
        return this.selectedNode;
    }

    static TreeNode4 readSelection(ItemTreePanel panel) {
        return panel.selectedNode;
    }

    static TreeNode4 writeSelection(ItemTreePanel panel, TreeNode4 value) {
        panel.selectedNode = value;
        return value;
    }

    static JTree getTree(ItemTreePanel panel) {
        return panel.tree;
    }

    // unpacks the root title string
    static {
        char[] block = "".toCharArray();
        int k = 0;
        while (k < block.length) {
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 50;
                    break;
            }
            // Each character is XORed with 119 combined with a mask picked by its index mod 7, so
            // index 0 uses 119 ^ 57 = 78 and index 7 reuses that same value; the result is
            // interned as title.
            block[k] ^= 119 ^ mask;
            k++;
        }
        title = new String(block).intern();
    }
}
