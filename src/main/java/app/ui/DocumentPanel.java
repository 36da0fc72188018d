package app.ui;

/**
 * The panel of a document frame: the outline of the document's nodes that its visibility filter
 * lets through, unfolded to the chosen level, with the frame's candidate rows of that document.
 * A rebuild selects its primary and secondary node again.
 */
public class DocumentPanel extends OutlinePanel {
    private OutlineNode primary, secondary;

    public DocumentPanel(DocumentFrame owner, int level, VisibilityFilter filter, ToolState toolState) {
        super(owner, filter.getModel(), level, filter, toolState);
        rebuild();
    }

    void setPrimaryNode(OutlineNode node) {
        primary = node;
        if (node != null)
            controller.selectNode(node.getNode(), false);
    }

    void setSecondaryNode(OutlineNode node) {
        secondary = node;
        if (node != null)
            controller.selectNode(node.getNode(), primary != null);
    }

    @Override
    void rebuild() {
        controller.setNodes(collectNodes());
        if (primary != null)
            controller.selectNode(primary.getNode(), false);
        if (secondary != null)
            controller.selectNode(secondary.getNode(), primary != null);
        revalidate();
        repaint();
    }

    @Override
    void reset() {
        primary = secondary = null;
        super.reset();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        primary = secondary = null;
    }
}
