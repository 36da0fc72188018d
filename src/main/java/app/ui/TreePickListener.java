package app.ui;

import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/** Hands a row of the given type clicked in a tree panel to the panel's pick action, then repaints the tree (clearing its selection first when asked). */
class TreePickListener<T> implements TreeSelectionListener {
    private final Class<T> type;
    private final Supplier<JTree> tree;
    private final boolean clear;
    private final Consumer<T> pick;

    TreePickListener(Class<T> type, Supplier<JTree> tree, boolean clear, Consumer<T> pick) {
        this.type = type;
        this.tree = tree;
        this.clear = clear;
        this.pick = pick;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        if (e.getPath() == null || !e.isAddedPath()) {
            return;
        }
        Object value = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
        if (type.isInstance(value)) {
            pick.accept(type.cast(value));
        }
        if (clear) {
            tree.get().clearSelection();
        }
        tree.get().repaint();
    }

    /** Takes the value out of the set when it is there, else puts it in. */
    static <T> void toggle(T value, Set<T> set) {
        if (!set.remove(value)) {
            set.add(value);
        }
    }
}
