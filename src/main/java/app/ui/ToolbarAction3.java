package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;

/** Review window: edits the selected entry; the edited entry replaces the old one when the changes are applied. */
class ToolbarAction3 extends AbstractAction {
    private final ReviewFrame owner;

    ToolbarAction3(ReviewFrame owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void actionPerformed(ActionEvent event) {
        TreeNode4 old = ToolbarAction6.selected(owner);
        if (old == null) {
            return;
        }
        TreeNode4 item = ToolbarAction6.ask(owner, old);
        if (item == null) {
            return;
        }
        DefaultListModel<ListEntry> model = ReviewFrame.getListModel(owner);
        int index = ReviewFrame.getList(owner).getSelectedIndex();
        model.set(index, new ListEntry(item));
        ((List<PendingChange>) ReviewFrame.getChanges(owner)).add(PendingChange.add(item, old));
        ReviewFrame.flagDirty(owner);
        ReviewFrame.getSelectAllButton(owner).actionPerformed(null);
    }
}
