package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/** MainWindow3's toolbar button that undoes the last step of its undo history. */
class LeftPanel extends JButton {

    LeftPanel(MainWindow3 owner) {
        super(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                MainWindow3.getUpdater(owner).undo();
                MainWindow3.refreshSelection(owner);
            }
        });
    }
}
