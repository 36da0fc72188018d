package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Lets the user choose a document file and opens it in a new main window. */
class OpenAction extends AbstractAction {

    OpenAction(Object owner) {
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        GraphicsConfiguration gc = event.getSource() instanceof Component
                ? ((Component) event.getSource()).getGraphicsConfiguration() : null;
        try {
            DataSource source = new FileChooser().load(0, gc);
            if (source != null) {
                new MainFrame3(source, gc);
            }
        } catch (Exception e) {
            ErrorDialogs.showError(gc, "", e);
        }
    }
}
