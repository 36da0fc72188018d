package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Rebuilds the tree table window's tree and table, keeping the expanded nodes. */
class RefreshAction3 extends AbstractAction {
    private final TreeTableWindow owner;

    RefreshAction3(TreeTableWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TreeTableWindow.reexpandTree(owner);
    }
}
