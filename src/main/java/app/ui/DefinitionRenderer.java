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

/** Renderer of a DefinitionTree: a tick box per entry, group and root showing how much of it is picked. */
class DefinitionRenderer implements TreeCellRenderer {
    private final DefinitionTree tree;
    private final JLabel label = new JLabel();
    private final Panel panel = new Panel();

    DefinitionRenderer(DefinitionTree tree) {
        this.tree = tree;
        label.setOpaque(true);
        panel.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree jtree, Object value, boolean sel, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        highlight(label, sel);
        highlight(panel, sel);
        Object obj = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
        Collection<Component2> items = null;
        if (obj instanceof Session) {
            items = tree.getAllItems();
        } else if (obj instanceof EntryGroup) {
            items = tree.itemsOf((EntryGroup) obj);
        } else if (obj instanceof Component2) {
            items = Collections.singleton((Component2) obj);
        }
        if (items == null) {
            label.setText(String.valueOf(value));
            return label;
        }
        panel.setState(stateOf(items));
        panel.setText(String.valueOf(value));
        return panel;
    }

    private State stateOf(Collection<Component2> items) {
        Collection<Component2> picked = tree.getSelectedItems();
        if (items.isEmpty() || Collections.disjoint(picked, items)) {
            return State.N;
        }
        return picked.containsAll(items) ? State.Y : State.H;
    }

    private static void highlight(JComponent c, boolean selected) {
        c.setBackground(selected ? Color.blue : Color.white);
        c.setForeground(selected ? Color.white : Color.darkGray);
    }
}
