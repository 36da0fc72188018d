package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/** MainWindow3's toolbar button that redoes the last undone step; binds both buttons to the undo history. */
class RightPanel extends JButton {

    RightPanel(MainWindow3 owner) {
        super(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                MainWindow3.getUpdater(owner).redo();
                MainWindow3.refreshSelection(owner);
            }
        });
        MainWindow3.getUpdater(owner).setActions(MainWindow3.getLeftPanel(owner).getAction(), getAction());
    }
}
