package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Expands every level of MainWindow3's current view. */
class ExpandAction extends AbstractAction {
    private final MainWindow3 owner;

    ExpandAction(MainWindow3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TableView view = owner.currentView();
        if (view != null) {
            view.setRange(Integer.MAX_VALUE, null);
        }
    }
}
