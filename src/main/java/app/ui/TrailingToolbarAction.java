package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Last toolbar button of MainWindow4: closes the window dropping its changes. */
class TrailingToolbarAction extends AbstractAction {
    private final MainWindow4 owner;

    TrailingToolbarAction(MainWindow4 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MainWindow4.callDiscard(owner);
    }
}
