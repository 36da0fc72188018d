/*
 * Opaque tree cell renderer that sets icons from two fields and then applies colors. Selected
 * cells get a blue background with white text, and others a white background with dark gray text.
 * Browser.getStates() is read in both steps. When it is non-null, leaves take defaultIcon instead
 * of selectedIcon, and selected cells fall through to the unselected colors after being set to
 * blue. Both icon fields are null from the constructor, so every cell is drawn without an icon.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders tree icons based on leaf state and colors based on selected state
 */
class TreeIconRenderer extends DefaultTreeCellRenderer {

    private final Icon defaultIcon;
    private final Icon selectedIcon;

    TreeIconRenderer() {
        super();
        defaultIcon = null;
        selectedIcon = null;
        // Opaque so the label paints the background color set in applyColors.
        setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(
                        JTree tree, Object value,
                        boolean isSelected,
                        boolean isExpanded,
                        boolean isLeaf,
                        int row,
                        boolean hasFocus) {
        final String[] states = Browser.getStates();
        super.getTreeCellRendererComponent(
                        tree, value, isSelected, isExpanded,
                        isLeaf, row, hasFocus);
        // Both branches set an icon, so no default leaf or folder icon from the super call
        // survives.
        if (isLeaf) {
            setIcon(selectedIcon);
            if (states != null) {
                setIcon(defaultIcon);
            }
        } else {
            setIcon(defaultIcon);
        }
        applyColors(this, isSelected);
        return this;
    }

    /**
     * Applies colors based on selected state
     */
    private void applyColors(final JComponent jcomponent, final boolean aFlag) {
        // A null states array keeps the blue-and-white selection colors; any other value lets
        // execution reach the white-and-gray colors below.
        final String[] ss = Browser.getStates();
        if (aFlag) {
            jcomponent.setBackground(Color.blue);
            jcomponent.setForeground(Color.white);
            if(ss == null) {
                return;
            }
        }
        jcomponent.setBackground(Color.white);
        jcomponent.setForeground(Color.darkGray);
    }
}
