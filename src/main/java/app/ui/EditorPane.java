package app.ui;

import javax.swing.JFrame;

/**
 * The editor panel of a main window: the outline of the nodes that a change set (of an export task or
 * a project) lets through, unfolded to the chosen level, with the window's candidate rows of its item.
 * A rebuild selects the nodes selected before it again.
 */
public class EditorPane extends OutlinePanel {
    private ComplianceLevel complianceLevel = ComplianceLevel.MATURITY;

    public EditorPane(MainFrame owner, Item3 item, Topic topic, ToolState toolState, JFrame frame, ExportTask task) {
        super(owner, item, 0, ChangeSet.toFilter(task.getChanges()), toolState);
    }

    public EditorPane(MainFrame owner, Item3 item, Topic topic, ToolState toolState, JFrame frame, Project project) {
        super(owner, item, 0, ChangeSet.toFilter(project.getChangeSet()), toolState);
    }

    /** The level the ratings of this editor are shown at. */
    void setComplianceLevel(ComplianceLevel complianceLevel) {
        this.complianceLevel = complianceLevel;
    }

    DepthFilter getSelection() {
        return shown;
    }

    /** The depth the outline is unfolded to (0: all). */
    int getViewState() {
        return level;
    }

    void setViewState(int level) {
        setLevel(level);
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
