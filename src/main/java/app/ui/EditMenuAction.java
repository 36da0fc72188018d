package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Edit menu action of MainWindow4: takes back every step of the window's undo history and shows the result. */
class EditMenuAction extends AbstractAction {
    private final MainWindow4 owner;

    EditMenuAction(MainWindow4 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        UndoHistory history = MainWindow4.getGroup(owner);
        while (history.canUndo()) {
            history.undo();
        }
        MainWindow4.getMainPanel(owner).refresh();
    }
}
