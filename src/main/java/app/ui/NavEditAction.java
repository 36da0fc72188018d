package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry that opens the document's editor. */
class NavEditAction extends AbstractAction {
    private final MainFrame3 owner;

    NavEditAction(MainFrame3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MainFrame3.editMagmaN(owner, event);
    }
}
