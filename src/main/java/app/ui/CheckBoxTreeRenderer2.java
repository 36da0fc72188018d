/*
 * Renders each tree node whose user object is a check box or radio button by returning that
 * component itself, so the tree paints the live widget. Every other node, including a value that
 * is not a DefaultMutableTreeNode, is shown as its toString text in one shared label.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Tree cell renderer that handles JCheckBox and JRadioButton nodes.
 */
class CheckBoxTreeRenderer2 implements TreeCellRenderer {

    private final JLabel label = new JLabel();

    CheckBoxTreeRenderer2() {
        // A JLabel is transparent by default, so without this the background colour would not be
        // painted.
        label.setOpaque(true);
        label.setBackground(Layout.background());
        label.setForeground(Layout.foreground());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // A value that is not a DefaultMutableTreeNode throws here, and the exception is swallowed
        // so that node falls through to the label.
        try {
            Object obj = ((DefaultMutableTreeNode) value).getUserObject();
            if (obj instanceof JCheckBox) {
                return (JCheckBox) obj;
            }
            if (obj instanceof JRadioButton) {
                return (JRadioButton) obj;
            }
        } catch (Exception e) {
        }

        label.setText(value.toString());
        return label;
    }
}
