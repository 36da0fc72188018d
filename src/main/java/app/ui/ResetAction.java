package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Tool window: builds its tabs anew. Settings panel: picks the phases a report covers (none picked means all). */
class ResetAction extends AbstractAction {
    private final ToolWindow window;
    private final SettingsPanel panel;

    ResetAction(ToolWindow owner) {
        window = owner;
        panel = null;
    }

    ResetAction(SettingsPanel owner) {
        window = null;
        panel = owner;
    }

    /** The button text: the one picked phase's name, else the number of phases covered. */
    String label() {
        Set<Account> selected = SettingsPanel.getSettings(panel).selectedPhases;
        if (selected.size() == 1) {
            return String.valueOf(selected.iterator().next());
        }
        return String.valueOf(selected.isEmpty() ? SettingsPanel.getSettings(panel).getPhases().size() : selected.size());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (layout != null) {
            resetZoom(layout);
            return;
        }
        if (window != null) {
            ToolWindow.rebuildTabs(window);
            return;
        }
        List<Account> phases = SettingsPanel.getSettings(panel).getPhases();
        Set<Account> selected = SettingsPanel.getSettings(panel).selectedPhases;
        JList<Account> list = new JList<>(new Vector<>(phases));
        List<Integer> picked = new ArrayList<>();
        for (int i = 0; i < phases.size(); i++) {
            if (selected.contains(phases.get(i))) {
                picked.add(i);
            }
        }
        list.setSelectedIndices(picked.stream().mapToInt(Integer::intValue).toArray());
        if (JOptionPane.showConfirmDialog(panel, new JScrollPane(list), null, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        selected.clear();
        selected.addAll(list.getSelectedValuesList());
        if (event.getSource() instanceof AbstractButton) {
            ((AbstractButton) event.getSource()).setText(label());
        }
    }

    private MainWindow3 layout;

    /** MainWindow3: brings the current view's table back to its first font size and row height. */
    ResetAction(MainWindow3 layout) {
        window = null;
        panel = null;
        this.layout = layout;
    }

    /** Gives the current view's table of MainWindow3 the look and feel's table font and its row height again. */
    static void resetZoom(MainWindow3 layout) {
        TableView view = layout.currentView();
        if (view == null) {
            return;
        }
        javax.swing.JTable table = TableView.getJTable(view);
        table.setFont(javax.swing.UIManager.getFont("Table.font"));
        table.setRowHeight(table.getFontMetrics(table.getFont()).getHeight());
    }
}
