package app.ui;

/** Renders a Source2 row of a TreeSelectPanel as a check box, ticked when the source is selected. */
class TreeCellRenderer2 extends CheckTreeRenderer {

    TreeCellRenderer2(TreeSelectPanel panel) {
        super(Source2.class, () -> TreeSelectPanel.selectedOf(panel));
    }
}
