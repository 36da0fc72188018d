package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows one of the tallies of MainFrame2's model: 0 by group, 1 by item, 2 by type (ExportReport's modes). */
class ShowAction extends AbstractAction {
    private final MainFrame2 view;
    private final int mode;

    ShowAction(MainFrame2 view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new ExportReport(MainFrame2.getFrame(view), MainFrame2.getModel(view), mode);
    }
}
