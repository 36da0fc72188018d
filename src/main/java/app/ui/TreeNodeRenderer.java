/*
 * Renders cells of a Swing tree, reusing one radio-button menu item and one label for every cell.
 * A node whose user object is a ChartStyle is drawn as the radio item, checked when that style
 * equals the owner's selected style. Every other node, or any node that throws while being
 * inspected, falls back to the label.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer implements TreeCellRenderer {
    private final JLabel leafLabel;
    private final JRadioButtonMenuItem itemButton;
    final ChartStyleTreePanel owner;

    TreeNodeRenderer(ChartStyleTreePanel owner) {
        this.owner = owner;
        this.leafLabel = new JLabel();
        this.leafLabel.setOpaque(true);
        // These Layout colours are overwritten by styleComponent on each render call.
        this.leafLabel.setBackground(Layout.getBackground());
        this.leafLabel.setForeground(Layout.getForeground());
        this.itemButton = new JRadioButtonMenuItem();
        this.itemButton.setOpaque(true);
        this.itemButton.setBackground(Layout.getBackground());
        this.itemButton.setForeground(Layout.getForeground());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        this.styleComponent(this.itemButton, selected);
        this.styleComponent(this.leafLabel, selected);

        // A value that is not a DefaultMutableTreeNode throws here, and the empty catch sends it
        // to the label branch below.
        try {
            Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
            if (userObject instanceof ChartStyle) {
                ChartStyle style = (ChartStyle) userObject;
                this.itemButton.setSelected(style.equals(ChartStyleTreePanel.selectedOf(this.owner)));
                this.itemButton.setText(value.toString());
                return this.itemButton;
            }
        } catch (Exception e) {
        }

        this.leafLabel.setText(value.toString());
        return this.leafLabel;
    }

    private void styleComponent(JComponent component, boolean selected) {
        int state = WindowUtil.getState();
        // The selected colours survive only while WindowUtil.getState() is 0; otherwise execution
        // falls through, and the white and dark-grey defaults replace them.
        if (selected) {
            component.setBackground(Color.blue);
            component.setForeground(Color.white);
            if (state == 0) {
                return;
            }
        }

        component.setBackground(Color.white);
        component.setForeground(Color.darkGray);
    }
}
