package app.ui;

/** Clicks on an option tree: a click on a row with a check box or radio button presses it. */
class OptionMouseListener extends TreeRowClickListener<OptionTree> {

    OptionMouseListener(OptionTree tree) {
        super(tree);
    }

    @Override
    void rowClicked(Object value) {
        if (value instanceof OptionNode) {
            ((OptionNode) value).box.doClick();
            tree.repaint();
        }
    }
}
