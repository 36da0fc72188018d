package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The editor panel of a main window: the outline of the topic's element tree that a change set (of an
 * export task or a project) lets through, unfolded to the chosen level, with the window's candidate rows
 * of its item. A rebuild selects the nodes selected before it again.
 */
public class EditorPane extends OutlinePanel {
    private final Topic topic;
    private final ChangeSet changes;

    public EditorPane(MainFrame owner, Item3 item, Topic topic, ToolState toolState, JFrame frame, ExportTask task) {
        this(owner, item, topic, toolState, task.getChanges());
    }

    public EditorPane(MainFrame owner, Item3 item, Topic topic, ToolState toolState, JFrame frame, Project project) {
        this(owner, item, topic, toolState, project.getChangeSet());
    }

    private EditorPane(MainFrame owner, Item3 item, Topic topic, ToolState toolState, ChangeSet changes) {
        super(owner, item, 0, ChangeSet.toFilter(changes), toolState);
        this.topic = topic;
        this.changes = changes;
    }

    /** Outline rows of the topic's element tree (TreeBuilder), depth first. */
    @Override
    List<OutlineNode> collectNodes() {
        List<OutlineNode> rows = new ArrayList<>();
        addRows(rows, new TreeBuilder(topic, changes).getRoot(), 0);
        return rows;
    }

    private void addRows(List<OutlineNode> rows, DefaultMutableTreeNode parent, int depth) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
            if (addRow(rows, (TreeNode3) child.getUserObject(), depth))
                addRows(rows, child, depth + 1);
        }
    }

    /** The level the ratings of this editor are shown at. */
    void setComplianceLevel(ComplianceLevel complianceLevel) {
    }

    @Override
    void rebuild() {
        NodeSelection selected = controller.getSelection();
        controller.setNodes(collectNodes());
        boolean extend = false;
        for (OutlineNode node : selected.getNodes()) {
            controller.selectNode(node.getNode(), extend);
            extend = true;
        }
        revalidate();
        repaint();
    }
}
