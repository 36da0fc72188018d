package app.ui;

/** Renders a chart style row of an ChartStyleCheckTreePanel as a check box, ticked when the style is checked. */
class ChartStyleCheckRenderer extends CheckTreeRenderer {

    ChartStyleCheckRenderer(ChartStyleCheckTreePanel panel) {
        super(ChartStyle.class, () -> ChartStyleCheckTreePanel.checkedOf(panel));
    }
}
