package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes MainFrame2 from its menu, as closing its window does. */
class ExitItem extends AbstractAction {
    private final MainFrame2 view;

    ExitItem(MainFrame2 view) {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CloseWindowListener.close(view);
    }
}
