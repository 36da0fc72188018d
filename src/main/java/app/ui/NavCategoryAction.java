package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Navigator entry that opens the editor of one kind of entries. */
class NavCategoryAction extends AbstractAction {
    private final MainFrame3 owner;
    private final EntryKind category;

    NavCategoryAction(MainFrame3 owner, EntryKind category) {
        this.owner = owner;
        this.category = category;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        MainFrame3.editLpdCm(owner, event, category);
    }
}
