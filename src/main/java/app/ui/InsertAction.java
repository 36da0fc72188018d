package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Pastes the copied cells into the selected cells of the tree table window's table. */
class InsertAction extends AbstractAction {
    private final TreeTableWindow owner;

    InsertAction(TreeTableWindow owner) {
        this.owner = owner;
        setEnabled(!TreeTableWindow.isReadOnlyOf(owner));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TableCopyPaste.paste(TreeTableWindow.getTable(owner), TreeTableWindow.getCellAccessor(owner));
        owner.refresh();
    }
}
