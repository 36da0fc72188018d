package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Navigator entry that opens the score table of the document over the main window. */
class NavMaturityAction extends AbstractAction {
    private final MainFrame3 owner;

    NavMaturityAction(MainFrame3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Session document = MainFrame3.getDocument(owner);
        String title = MainFrame3.actionLabel(owner, event, new String[0]);
        JFrame frame = MainFrame3.getFrame(owner);
        MainFrame3.fireTask(owner, () -> new PairScoreDialog(frame, document, owner, title));
    }
}
