package app.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/** Panel showing a tree of check boxes and radio buttons in a scroll pane sized to the panel. */
class HjCheckTreePanel extends JPanel {
    private final JTree tree;

    HjCheckTreePanel(DefaultMutableTreeNode root) {
        super(new BorderLayout());
        tree = new JTree(root);
        tree.setCellRenderer(new CheckBoxTreeRenderer2());
        add(new ProfileScrollPane(tree, this), BorderLayout.CENTER);
    }

    JTree getTree() {
        return tree;
    }
}
