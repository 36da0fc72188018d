package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;

/** Browser window: applies the selection and closes. Review window: deletes the selected entry. */
class ApplyAction extends AbstractAction {
    private final Runnable task;

    ApplyAction(BrowserWindow owner) {
        task = () -> BrowserWindow.invokeApply(owner);
    }

    @SuppressWarnings("unchecked")
    ApplyAction(ReviewFrame owner) {
        task = () -> {
            int index = ReviewFrame.getList(owner).getSelectedIndex();
            if (index < 0) {
                return;
            }
            DefaultListModel<ListEntry> model = ReviewFrame.getListModel(owner);
            TreeNode4 victim = model.remove(index).item;
            ((List<PendingChange>) ReviewFrame.getChanges(owner)).add(PendingChange.remove(victim));
            ReviewFrame.flagDirty(owner);
            if (!model.isEmpty()) {
                ReviewFrame.getList(owner).setSelectedIndex(Math.min(index, model.size() - 1));
            }
            ReviewFrame.getSelectAllButton(owner).actionPerformed(null);
        };
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        task.run();
    }
}
