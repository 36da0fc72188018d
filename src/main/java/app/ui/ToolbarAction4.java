package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

/** Review window: moves the data of the selected entry onto another entry the user picks, when applied. */
class ToolbarAction4 extends AbstractAction {
    private final ReviewFrame owner;

    ToolbarAction4(ReviewFrame owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void actionPerformed(ActionEvent event) {
        TreeNode4 moved = ToolbarAction6.selected(owner);
        if (moved == null) {
            return;
        }
        DefaultListModel<ListEntry> model = ReviewFrame.getListModel(owner);
        List<ListEntry> targets = new ArrayList<ListEntry>();
        for (int i = 0; i < model.size(); i++) {
            if (model.get(i).item != moved) {
                targets.add(model.get(i));
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        ReviewFrame.setEnabled(owner, false);
        Object choice;
        try {
            choice = JOptionPane.showInputDialog(ReviewFrame.getFrame(owner), null, ReviewFrame.getTitle(owner),
                    JOptionPane.QUESTION_MESSAGE, null, targets.toArray(), targets.get(0));
        } finally {
            ReviewFrame.setEnabled(owner, true);
        }
        if (choice == null) {
            return;
        }
        ((List<PendingChange>) ReviewFrame.getChanges(owner)).add(PendingChange.move(moved, ((ListEntry) choice).item));
        ReviewFrame.flagDirty(owner);
    }
}
