package app.ui;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;

/** Shows, beside a document view's tree, the page of the entry clicked in it. */
class TreeMouseHandler extends TreeRowClickListener<JTree> {

    final DocumentViewer viewer;

    TreeMouseHandler(DocumentViewer viewer, JTree tree) {
        super(tree);
        this.viewer = viewer;
    }

    @Override
    void rowClicked(Object value) {
        if (!(value instanceof TreeItem)) {
            return;
        }
        JPanel page = (JPanel) DocumentViewer.getPanels(viewer).get(((TreeItem) value).getId());
        if (page == null) {
            return;
        }
        JSplitPane split = DocumentViewer.getSplitPane(viewer);
        int divider = split.getDividerLocation();
        split.setRightComponent(page);
        split.setDividerLocation(divider);
    }
}
