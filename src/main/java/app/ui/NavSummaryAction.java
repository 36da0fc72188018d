package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry that builds the summary report of the document. */
class NavSummaryAction extends AbstractAction {
    private final MainFrame3 owner;

    NavSummaryAction(MainFrame3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Session document = MainFrame3.getDocument(owner);
        GraphicsConfiguration gc = MainFrame3.getFrame(owner).getGraphicsConfiguration();
        MainFrame3.fireTask(owner, () -> new TreeReport(document, gc));
    }
}
