package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Expands every row of MainFrame2's tree. */
class ExpandItem extends AbstractAction {
    private final MainFrame2 view;

    ExpandItem(MainFrame2 view) {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Guard tree = MainFrame2.getTree(view);
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }
}
