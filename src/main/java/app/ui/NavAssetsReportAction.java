package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry that writes the assets report. */
class NavAssetsReportAction extends AbstractAction {
    private final MainFrame3 owner;

    NavAssetsReportAction(MainFrame3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MainFrame3.reportAssetsBasic(owner, MainFrame3.getFrame(owner).getGraphicsConfiguration());
    }
}
