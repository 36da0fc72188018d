package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JList;

/** Review window: moves the selected entry one place up the list. */
class MoveUpAction extends AbstractAction {
    private final ReviewFrame owner;

    MoveUpAction(ReviewFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        swap(owner, -1);
    }

    /** Swaps the selected entry with its neighbour at offset step, keeping it selected. */
    @SuppressWarnings("unchecked")
    static void swap(ReviewFrame owner, int step) {
        JList<ListEntry> list = ReviewFrame.getList(owner);
        DefaultListModel<ListEntry> model = ReviewFrame.getListModel(owner);
        int index = list.getSelectedIndex();
        int other = index + step;
        if (index < 0 || other < 0 || other >= model.size()) {
            return;
        }
        ListEntry entry = model.get(index);
        model.set(index, model.get(other));
        model.set(other, entry);
        list.setSelectedIndex(other);
        list.ensureIndexIsVisible(other);
        ReviewFrame.flagDirty(owner);
    }
}
