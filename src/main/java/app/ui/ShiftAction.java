package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

/** Makes the session's chart style at the given place the current one and shows MainWindow3 with it. */
class ShiftAction extends AbstractAction {
    private final MainWindow3 owner;
    private final int index;

    ShiftAction(MainWindow3 owner, int index) {
        this.owner = owner;
        this.index = index;
        List<ChartStyle> styles = MainWindow3.getSession(owner).getRegistry().entries();
        if (index < styles.size()) {
            putValue(NAME, styles.get(index).getName());
        }
        setEnabled(index < styles.size());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Lifecycle styles = MainWindow3.getSession(owner).getRegistry();
        if (index >= styles.size()) {
            return;
        }
        styles.select(styles.entries().get(index));
        owner.updateStatus();
        MainWindow3.refreshSelection(owner);
    }
}
