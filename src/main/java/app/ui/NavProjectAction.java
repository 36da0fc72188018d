package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry that opens the project's options tree. */
class NavProjectAction extends AbstractAction {
    private final MainFrame3 owner;

    NavProjectAction(MainFrame3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Session document = MainFrame3.getDocument(owner);
        String title = MainFrame3.actionLabel(owner, event, new String[0]);
        GraphicsConfiguration gc = MainFrame3.getFrame(owner).getGraphicsConfiguration();
        MainFrame3.fireTask(owner, () -> new TreeDialog(document, owner, title, gc));
    }
}
