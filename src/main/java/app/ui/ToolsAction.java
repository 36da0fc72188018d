package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the tool window (in the given mode) over the rows of a document frame's current panel. */
class ToolsAction extends AbstractAction {
    private final MainFrame owner;
    private final int mode;

    ToolsAction(MainFrame owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        AbstractPanel panel = owner.getCurrentPanel();
        new ToolWindow(owner.context, mode, null, panel == null ? null : panel.getItems(), owner.title,
                owner.frame.getGraphicsConfiguration());
    }
}
