package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ItemTreePanel extends JPanel {
    private TreeItem selectedNode;
    private final JTree tree;
    private static final String title;

    public ItemTreePanel(List<TreeItem> nodes, TreeItem initialSelection) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.setBackground(Color.WHITE);
        this.selectedNode = initialSelection;

        DefaultMutableTreeNode rootNode = this.buildTree(nodes);
        this.tree = new JTree(rootNode);
        this.tree.expandRow(0);
        this.tree.setCellRenderer(new ItemTreeRenderer(this));
        this.tree.addTreeSelectionListener(new ItemTreeListener(this, null));
        this.tree.addTreeWillExpandListener(new ExpandGuard());
        this.add(this.tree);
    }

    private DefaultMutableTreeNode buildTree(List<TreeItem> list) {
        int modeValue = WindowUtil.getState();
        String label = Messages.format(title, TextStyle.Sentence);

        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(label);
        for (TreeItem node : list) {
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

    public TreeItem getSelectedNode() {
        return this.selectedNode;
    }

    static TreeItem readSelection(ItemTreePanel panel) {
        return panel.selectedNode;
    }

    static TreeItem writeSelection(ItemTreePanel panel, TreeItem value) {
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
            block[k] ^= 119 ^ mask;
            k++;
        }
        title = new String(block).intern();
    }
}
