package app.ui;

/** Makes the ChartStyle clicked in a ChartStyleTreePanel the selected one and repaints the tree. */
class ChartStyleSelectionListener extends TreePickListener<ChartStyle> {

    ChartStyleSelectionListener(ChartStyleTreePanel panel, AccessMarker marker) {
        super(ChartStyle.class, () -> ChartStyleTreePanel.treeOf(panel), true, value -> ChartStyleTreePanel.setSelected(panel, value));
    }
}
