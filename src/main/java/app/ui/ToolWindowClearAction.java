package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Removes the item of the selected tab of a ToolWindow from its merged rows. */
class ToolWindowClearAction extends AbstractAction {
    final ToolWindow owner;

    ToolWindowClearAction(ToolWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ToolWindow.removeSelected(owner);
    }
}
