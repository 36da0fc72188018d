package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens MainFrame2's tree one level deeper (through its level selector). */
class AdvanceAction extends AbstractAction {
    private final MainFrame2 view;

    AdvanceAction(MainFrame2 view) {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ModeSelector levels = MainFrame2.getProgressBar(view);
        levels.applyNumber(levels.currentMode() + 1);
    }
}
