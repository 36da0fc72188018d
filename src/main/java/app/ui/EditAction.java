package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Copies the selected cells of the tree table window's table. */
class EditAction extends AbstractAction {
    private final TreeTableWindow owner;

    EditAction(TreeTableWindow owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TableCopyPaste.copy(TreeTableWindow.getTable(owner), TreeTableWindow.getCellAccessor(owner));
    }
}
