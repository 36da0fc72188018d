/*
 * Renders each tree cell as either a state-carrying panel or a plain label, depending on the
 * node's user object. Each call first resets the highlight colors on both shared components. For
 * HistoryModel, Group and Account user objects, it then computes a State (N, Y or H) by comparing
 * the tree's selection with the relevant accounts and returns the panel. Any other object, or an
 * exception while inspecting the node, falls back to the label showing the value's text. The same
 * two components are reused for every cell, so each call must set all of their visual state.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer to mark Quoted Items as selected.
 */
class QuoteTreeRenderer implements TreeCellRenderer {
    /**
     * The tree whose selection and leaves drive every state computed below; its background is also
     * set to white on each render.
     */
    final CategoryTree selection;
    private final JLabel label;
    private final Panel panel;

    QuoteTreeRenderer(CategoryTree view) {
        selection = view;
        label = new JLabel();
        label.setOpaque(true);
        label.setBackground(Layout.getBackground());
        label.setForeground(Layout.getForeground());

        panel = new Panel();
        panel.setOpaque(true);
        panel.setBackground(Layout.getBackground());
        panel.setForeground(Layout.getForeground());
    }

    @Override
    public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {

        selection.setBackground(Color.WHITE);
        // Highlight is applied before branching so that whichever component is returned carries
        // this cell's selection colors.
        applyHighlight(panel, sel);
        applyHighlight(label, sel);

        try {
            // A value that is not a DefaultMutableTreeNode throws here; the catch logs it and the
            // plain label is returned instead.
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) value;
            Object obj = n.getUserObject();

            if (obj instanceof HistoryModel) {
                return renderWith(stateOfTree(), value.toString());
            }

            if (obj instanceof Group) {
                return renderWith(stateOfGroup((Group) obj), value.toString());
            }

            if (obj instanceof Account) {
                return renderWith(stateOfNode((Account) obj), value.toString());
            }

        } catch (Exception ex) {
            DebugLog.passThrough(ex);
        }

        label.setText(value.toString());
        return label;
    }

    /**
     * When selected and the flag is absent, it returns after setting blue on white; with the flag
     * present, execution continues and the white and dark-gray colors are applied.
     */
    private void applyHighlight(JComponent componentS, boolean selected) {
        boolean d = Item3.flag() != null;
        if (selected) {
            componentS.setBackground(Color.blue);
            componentS.setForeground(Color.white);
            if (!d) return;
        }

        componentS.setBackground(Color.white);
        componentS.setForeground(Color.darkGray);
    }

    Component renderWith(State sortState, String label) {
        panel.setState(sortState);
        panel.setText(label);
        return panel;
    }

    /**
     * Whole-tree state: N when nothing is selected, Y when the selection contains every account
     * from allOf, otherwise H.
     */
    State stateOfTree() {
        if (CategoryTree.selectionOf(selection).isEmpty()) {
            return State.N;
        }

        if (CategoryTree.selectionOf(selection).containsAll(CategoryTree.allOf(selection))) {
            return State.Y;
        }

        return State.H;
    }

    /**
     * Group state from the group's leaves: an empty group or no overlap gives N, full coverage
     * gives Y, and partial overlap gives H; for example, 2 of 3 leaves selected yields H.
     */
    private State stateOfGroup(Group group) {
        Collection<Account> items = CategoryTree.leavesOf(selection, group);

        if (items.isEmpty()) {
            return State.N;
        }

        if (CategoryTree.selectionOf(selection).containsAll(items)) {
            return State.Y;
        }

        if (Collections.disjoint(CategoryTree.selectionOf(selection), items)) {
            return State.N;
        }

        return State.H;
    }

    /**
     * Same rule as for groups, applied to the accounts that itemItemsOf returns for this account.
     */
    private State stateOfNode(Account element) {
        Collection<Account> items = CategoryTree.itemItemsOf(selection, element);

        if (items.isEmpty()) {
            return State.N;
        }

        if (CategoryTree.selectionOf(selection).containsAll(items)) {
            return State.Y;
        }

        if (Collections.disjoint(CategoryTree.selectionOf(selection), items)) {
            return State.N;
        }

        return State.H;
    }

}
