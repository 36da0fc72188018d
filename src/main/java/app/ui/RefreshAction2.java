package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar action of {@link MainWindow2}: recomputes and redraws all of its result tables. */
class RefreshAction2 extends AbstractAction {
    private final MainWindow2 owner;

    RefreshAction2(MainWindow2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MainWindow2.getContext(owner).fireTableModels();
    }
}
