package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** MainFrame2's Cancel: closes the window without committing. */
class OptionsAction extends AbstractAction {
    private final MainFrame2 view;

    OptionsAction(MainFrame2 view) {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainFrame2.invokeClose(view);
    }
}
