package app.ui;

import javax.swing.JMenuItem;

/**
 * Popup menu item of a {@link TablePanel2}: opens the panel's selected rows in a new window, over the whole
 * document (no topic) or over one topic (see {@link WindowLauncher}).
 */
class ActionMenuItem extends JMenuItem {
    ActionMenuItem(TablePanel2 panel) {
        this(panel, null);
    }

    ActionMenuItem(TablePanel2 panel, Topic topic) {
        Session session = TablePanel2.getContext(panel);
        setText(String.valueOf(topic == null ? session : topic));
        addActionListener(e -> WindowLauncher.show(session, panel.getRows(true), topic, panel, getText(),
                panel.getGraphicsConfiguration()));
    }
}
