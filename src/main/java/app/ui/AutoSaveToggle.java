package app.ui;

import java.util.function.Consumer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/** Menu check item that switches a session to preview (read-only) mode and tells the panels they are held. */
class AutoSaveToggle {
    private final Session session;
    private final Consumer<Boolean> busy;

    AutoSaveToggle(Session session, Consumer<Boolean> busy) {
        this.session = session;
        this.busy = busy;
    }

    void attach(JMenu menu, boolean separatorFirst) {
        if (separatorFirst) {
            menu.addSeparator();
        }
        JCheckBoxMenuItem item = new JCheckBoxMenuItem();
        item.setSelected(session.isPreviewEnabled());
        item.addItemListener(event -> {
            session.setReadOnly(item.isSelected());
            busy.accept(item.isSelected());
        });
        menu.add(item);
    }
}
