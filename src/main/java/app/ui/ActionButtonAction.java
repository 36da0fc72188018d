package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** MainWindow3's toolbar button: switches the node filter of the current view off or on again. */
class ActionButtonAction extends AbstractAction {
    private final MainWindow3 owner;

    ActionButtonAction(MainWindow3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        boolean unfiltered = MainWindow3.setRefreshPending(owner, !MainWindow3.isRefreshPending(owner));
        if (MainWindow3.getActionButton(owner) != null) {
            MainWindow3.getActionButton(owner).setSelected(unfiltered);
        }
        MainWindow3.refreshSelection(owner);
    }
}
