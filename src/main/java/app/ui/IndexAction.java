package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens MainWindow3's current view down to the given number of levels. */
class IndexAction extends AbstractAction {
    private final MainWindow3 owner;
    private final int depth;

    IndexAction(MainWindow3 owner, int depth) {
        super(String.valueOf(depth));
        this.owner = owner;
        this.depth = depth;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TableView view = owner.currentView();
        if (view != null) {
            view.setRange(depth, null);
        }
    }
}
