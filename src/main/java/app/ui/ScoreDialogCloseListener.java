package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes a score dialog when the user closes its window. */
class ScoreDialogCloseListener extends WindowAdapter {
    final AbstractScoreDialog owner;

    ScoreDialogCloseListener(AbstractScoreDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        AbstractScoreDialog.close(owner);
    }
}
