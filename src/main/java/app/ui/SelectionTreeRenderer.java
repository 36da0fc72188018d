package app.ui;

/** Renders a topic row of a selection tree panel as a check box, ticked when the topic is selected. */
class SelectionTreeRenderer extends CheckTreeRenderer {

    SelectionTreeRenderer(SelectionTreePanel panel) {
        super(Topic.class, () -> SelectionTreePanel.getSelectedSet(panel));
    }
}
