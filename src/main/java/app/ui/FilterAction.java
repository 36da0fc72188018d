package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of MainWindow3 doing what its filter button does (switching the node filter). */
class FilterAction extends AbstractAction {
    private final MainWindow3 owner;

    FilterAction(MainWindow3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MainWindow3.getActionButton(owner).doClick();
    }
}
