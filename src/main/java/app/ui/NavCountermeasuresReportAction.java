package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry that writes the countermeasures report. */
class NavCountermeasuresReportAction extends AbstractAction {
    private final MainFrame3 owner;

    NavCountermeasuresReportAction(MainFrame3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MainFrame3.reportContramedidas(owner, MainFrame3.getFrame(owner).getGraphicsConfiguration());
    }
}
