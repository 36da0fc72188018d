package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Key binding of MainFrame2's tree that duplicates the selected item (its DuplicateNodeAction). */
class DuplicateAction extends AbstractAction {
    private final MainFrame2 view;

    DuplicateAction(MainFrame2 view) {
        this.view = view;
        setEnabled(!MainFrame2.isReadOnly(view));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainFrame2.getResetItem(view).actionPerformed(e);
    }
}
