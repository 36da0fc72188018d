package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Navigator of a document's actions: sections, labels and items (ActionNodes) shown as a tree in which a
 * click on an item runs its action, with the node as the event source.
 */
class Browser {
    private final Session session;
    private final DefaultMutableTreeNode all;
    private final Map<ActionNode, Action> actions = new HashMap<>();
    private DefaultMutableTreeNode section;
    private DefaultMutableTreeNode group;
    private ArrayList<String> filter;
    private DefaultMutableTreeNode shown;
    private JTree view;

    Browser(Session session) {
        this.session = session;
        all = new DefaultMutableTreeNode(new ActionNode(this, ""));
        section = all;
        group = all;
    }

    static Session sessionOf(Browser browser) {
        return browser.session;
    }

    /** Null while the tree shows its normal icons and selection colours. */
    static String[] getStates() {
        return null;
    }

    void addItem(String label, Action action) {
        add(group, new ActionNode(this, action, label), action);
    }

    /** Adds an item that is only shown while the topic is visible and recorded in the document. */
    void addTopicItem(String label, Action action, Topic topic) {
        ActionNode node = new ActionNode(this, action, label);
        node.setRequirement(topic);
        add(group, node, action);
    }

    /** Starts a top-level section; the name prefixes the labels below it. */
    void addSection(String name, String label) {
        ActionNode node = new ActionNode(this, label);
        node.setName(name);
        section = add(all, node, null);
        group = section;
    }

    /** Starts a group of items inside the current section, ended by addSeparator. */
    void addLabel(String label) {
        group = add(section, new ActionNode(this, label), null);
    }

    void addSeparator() {
        group = section;
    }

    private DefaultMutableTreeNode add(DefaultMutableTreeNode parent, ActionNode node, Action action) {
        ((ActionNode) parent.getUserObject()).addChild(node);
        if (action != null) {
            actions.put(node, action);
        }
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
        parent.add(treeNode);
        return treeNode;
    }

    /** Builds the tree view under a root with the given title. */
    JComponent createView(String title) {
        shown = new DefaultMutableTreeNode(title);
        view = new TooltipTree(this, shown);
        view.setCellRenderer(new TreeIconRenderer());
        ToolTipManager.sharedInstance().registerComponent(view);
        view.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                TreePath path = view.getPathForLocation(event.getX(), event.getY());
                if (path != null) {
                    run(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
                }
            }
        });
        reload();
        return view;
    }

    private void run(Object value) {
        Action action = actions.get(value);
        if (action != null && action.isEnabled()) {
            action.actionPerformed(new ActionEvent(value, ActionEvent.ACTION_PERFORMED, value.toString()));
        }
    }

    /** Shows only the nodes whose labels are in the list (null: all). */
    void applyFilter(ArrayList<String> filter) {
        this.filter = filter;
        reload();
    }

    /** Rebuilds the shown tree from the available nodes and expands it. */
    void reload() {
        if (view == null) {
            return;
        }
        ((ActionNode) all.getUserObject()).buildLabel(null);
        shown.removeAllChildren();
        copy(all, shown);
        ((DefaultTreeModel) view.getModel()).reload();
        for (int row = 0; row < view.getRowCount(); row++) {
            view.expandRow(row);
        }
    }

    private void copy(DefaultMutableTreeNode from, DefaultMutableTreeNode to) {
        for (int i = 0; i < from.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) from.getChildAt(i);
            ActionNode node = (ActionNode) child.getUserObject();
            if (!node.isAvailable()) {
                continue;
            }
            DefaultMutableTreeNode copy = new DefaultMutableTreeNode(node);
            copy(child, copy);
            boolean listed = filter == null || filter.contains(node.toString());
            if (copy.getChildCount() > 0 || (actions.containsKey(node) && listed)) {
                to.add(copy);
            }
        }
    }
}
