package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Settings panel: picks the library items (the root among them) that a report shows. */
class VisibleItemsPicker implements ActionListener {
    final SettingsPanel owner;

    VisibleItemsPicker(SettingsPanel owner) {
        this.owner = owner;
    }

    /** The button text: the one picked item's name, else the number of items shown. */
    String label() {
        Set<TreeNode4> visible = SettingsPanel.getSettings(owner).visibleItems;
        if (visible.size() == 1) {
            return String.valueOf(visible.iterator().next());
        }
        return String.valueOf(visible.size());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Set<TreeNode4> visible = SettingsPanel.getSettings(owner).visibleItems;
        List<TreeNode4> items = new ArrayList<>();
        items.add(TreeNode4.ROOT);
        items.addAll(SettingsPanel.getContext(owner).getLibrary().getAll());
        JList<TreeNode4> list = new JList<>(new Vector<>(items));
        List<Integer> picked = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (visible.contains(items.get(i))) {
                picked.add(i);
            }
        }
        list.setSelectedIndices(picked.stream().mapToInt(Integer::intValue).toArray());
        if (JOptionPane.showConfirmDialog(owner, new JScrollPane(list), null, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        visible.clear();
        visible.addAll(list.getSelectedValuesList());
        if (event.getSource() instanceof AbstractButton) {
            ((AbstractButton) event.getSource()).setText(label());
        }
    }
}
