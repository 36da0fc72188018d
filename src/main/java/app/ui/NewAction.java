package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Creates a new document in the document store and opens it in a new main window. */
class NewAction extends AbstractAction {

    NewAction(Object owner) {
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        GraphicsConfiguration gc = event.getSource() instanceof Component
                ? ((Component) event.getSource()).getGraphicsConfiguration() : null;
        try {
            DataSource source = new FileChooser().load(1, gc);
            if (source != null) {
                new MainFrame3(source, gc);
            }
        } catch (Exception e) {
            ErrorDialogs.showError(gc, "", e);
        }
    }
}
