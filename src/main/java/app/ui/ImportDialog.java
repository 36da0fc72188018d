package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** Modal choice among changed elements (all chosen at first); read isConfirmed(), hasChanges() and getSelected(). */
class ImportDialog {
    private final boolean confirmed;
    private final Set<Element> selected = new LinkedHashSet<>();

    ImportDialog(String title, Session session, Set<Element> changes, boolean readOnly, GraphicsConfiguration gc) {
        List<Element> all = new ArrayList<>(changes);
        JList<Element> list = new JList<>(all.toArray(new Element[0]));
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        if (!all.isEmpty()) {
            list.setSelectionInterval(0, all.size() - 1);
        }
        list.setEnabled(!readOnly);
        int choice = JOptionPane.showConfirmDialog(Messages.frameFor(gc), new JScrollPane(list), title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        confirmed = choice == JOptionPane.OK_OPTION;
        if (confirmed) {
            selected.addAll(list.getSelectedValuesList());
        }
    }

    boolean isConfirmed() {
        return confirmed;
    }

    /** Whether anything was chosen. */
    boolean hasChanges() {
        return !selected.isEmpty();
    }

    Set<Element> getSelected() {
        return selected;
    }
}
