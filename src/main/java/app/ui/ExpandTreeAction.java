package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Expands every row of the left tree of a BrowserWindow2. */
class ExpandTreeAction extends AbstractAction {
    private final BrowserWindow2 owner;

    ExpandTreeAction(BrowserWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Guard tree = BrowserWindow2.getTree(owner);
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }
}
