package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PlainAction extends AbstractAction {
    final MainWindow owner;

    PlainAction(MainWindow owner) {
        super();
        this.owner = owner;
        Messages.applyActionDefaults(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow.runPlainAction(this.owner);
    }
}
