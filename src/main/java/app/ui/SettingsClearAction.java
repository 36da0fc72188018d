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

/** Button handler of a SettingsPanel that picks the documents a report covers; none picked means all. */
class SettingsClearAction implements ActionListener {
    final SettingsPanel owner;

    SettingsClearAction(SettingsPanel owner) {
        this.owner = owner;
    }

    /** The button text: the one picked document's name, else the number of documents covered. */
    String label() {
        Set<Object> selected = selected();
        if (selected.size() == 1) {
            return String.valueOf(selected.iterator().next());
        }
        return String.valueOf(selected.isEmpty() ? SettingsPanel.getContext(owner).getDocumentList().size()
                : selected.size());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        List<Item3> documents = SettingsPanel.getContext(owner).getDocumentList();
        JList<Item3> list = new JList<>(new Vector<Item3>(documents));
        Set<Object> selected = selected();
        List<Integer> picked = new ArrayList<>();
        for (int i = 0; i < documents.size(); i++) {
            if (selected.contains(documents.get(i))) {
                picked.add(i);
            }
        }
        list.setSelectedIndices(picked.stream().mapToInt(Integer::intValue).toArray());
        int answer = JOptionPane.showConfirmDialog(owner, new JScrollPane(list), null,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer != JOptionPane.OK_OPTION) {
            return;
        }
        selected.clear();
        selected.addAll(list.getSelectedValuesList());
        if (event.getSource() instanceof AbstractButton) {
            ((AbstractButton) event.getSource()).setText(label());
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private Set<Object> selected() {
        return (Set) SettingsPanel.getSettings(owner).selectedItems;
    }
}
