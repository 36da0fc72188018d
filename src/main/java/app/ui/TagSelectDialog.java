package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** Modal choice of an entry's tags among all tags; getSelection() is the chosen set, or null when cancelled. */
class TagSelectDialog {
    private final Collection<Annotation> selection;

    TagSelectDialog(Collection<Annotation> tags, Set<Annotation> selected, JDialog owner, String title,
                    Project repository, GraphicsConfiguration config, EntryDialog dialog) {
        List<Annotation> all = new ArrayList<>(new TreeSet<>(tags));
        JList<Annotation> list = new JList<>(all.toArray(new Annotation[0]));
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        for (int i = 0; i < all.size(); i++) {
            if (selected.contains(all.get(i))) {
                list.addSelectionInterval(i, i);
            }
        }
        int choice = JOptionPane.showConfirmDialog(owner, new JScrollPane(list), title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        selection = choice == JOptionPane.OK_OPTION ? new TreeSet<>(list.getSelectedValuesList()) : null;
    }

    Collection<Annotation> getSelection() {
        return selection;
    }
}
