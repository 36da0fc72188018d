package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Modal chooser of the project to show: a tree of the session's documents; the chosen document's view is the project. */
class ProjectChooser {

    private final Session session;
    private final Project current;
    private final GraphicsConfiguration config;
    private final TreeSelectionPanel tree;

    ProjectChooser(Session session, Project current, GraphicsConfiguration config) {
        this.session = session;
        this.current = current;
        this.config = config;
        this.tree = new TreeSelectionPanel(session, null, current.getFirstItem());
    }

    /** Shows the chooser; the chosen project, or the current one when the user cancels. */
    Project selectProject() {
        JOptionPane pane = new JOptionPane(new TreeScrollPane(this, tree, tree),
                JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = pane.createDialog(null);
        if (config != null) {
            Rectangle bounds = config.getBounds();
            dialog.setLocation(bounds.x + (bounds.width - dialog.getWidth()) / 2,
                    bounds.y + (bounds.height - dialog.getHeight()) / 2);
        }
        dialog.setVisible(true);
        dialog.dispose();
        Object value = pane.getValue();
        if (!(value instanceof Integer) || (Integer) value != JOptionPane.OK_OPTION) {
            return current;
        }
        return session.getView(current.getScope(), tree.getSelected());
    }
}
