package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes a tool window. */
class QuitAction extends AbstractAction {
    private final ToolWindow owner;

    QuitAction(ToolWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ToolWindow.getFrame(owner).dispose();
    }
}
