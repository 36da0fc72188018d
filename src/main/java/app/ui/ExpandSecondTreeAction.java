package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Expands every row of the right (library) tree of a BrowserWindow2. */
class ExpandSecondTreeAction extends AbstractAction {
    private final BrowserWindow2 owner;

    ExpandSecondTreeAction(BrowserWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Guard tree = BrowserWindow2.getSecondTree(owner);
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }
}
