package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** MainFrame2's OK: commits the changes and closes the window. */
class RecordAction extends AbstractAction {
    private final MainFrame2 view;

    RecordAction(MainFrame2 view) {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainFrame2.invokeShutdown(view);
    }
}
