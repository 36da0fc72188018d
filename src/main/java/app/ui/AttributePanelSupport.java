package app.ui;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

/** The check-list popup of a profile's attribute area: toggles items in the selection and rewrites the area's list. */
final class AttributePanelSupport {
    private AttributePanelSupport() {
    }

    static <T> void showPopupAt(List<? extends T> items, Set<T> selected, Session context, MouseEvent event, JTextArea area) {
        boolean editable = !context.isPreviewEnabled();
        JPopupMenu popup = new JPopupMenu();
        for (T item : items) {
            JCheckBoxMenuItem entry = new JCheckBoxMenuItem(String.valueOf(item), selected.contains(item));
            entry.setEnabled(editable);
            entry.addActionListener(e -> {
                if (entry.isSelected()) {
                    selected.add(item);
                } else {
                    selected.remove(item);
                }
                StringBuilder text = new StringBuilder();
                for (T each : items) {
                    if (selected.contains(each)) {
                        text.append(each).append('\n');
                    }
                }
                area.setText(text.toString());
            });
            popup.add(entry);
        }
        popup.show(event.getComponent(), event.getX(), event.getY());
    }
}
