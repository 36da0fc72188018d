package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Folds MainFrame2's tree back to its first level (its level selector's minimum). */
class PauseItem extends AbstractAction {
    private final MainFrame2 view;

    PauseItem(MainFrame2 view) {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainFrame2.getProgressBar(view).applyNumber(1);
    }
}
