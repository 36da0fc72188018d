package app.ui;

/** Toggles the chart style clicked in an ChartStyleCheckTreePanel in its checked set and makes it the current one. */
class ChartStyleCheckSelectionListener extends TreePickListener<ChartStyle> {

    ChartStyleCheckSelectionListener(ChartStyleCheckTreePanel panel, AccessMarker marker) {
        super(ChartStyle.class, () -> ChartStyleCheckTreePanel.treeOf(panel), true,
                value -> toggle(ChartStyleCheckTreePanel.setCurrent(panel, value), ChartStyleCheckTreePanel.checkedOf(panel)));
    }
}
