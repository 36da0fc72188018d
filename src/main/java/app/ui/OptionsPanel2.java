package app.ui;

import javax.swing.JPanel;

/** The options panel of a tree dialog: the session's options, saved on confirm and dropped on cancel. */
class OptionsPanel2 {
    private final Session session;
    private OptionsPanel panel;

    OptionsPanel2(Session session) {
        this.session = session;
        this.panel = new OptionsPanel(session);
    }

    JPanel getPanel() {
        return panel;
    }

    void saveSelections() {
        panel.saveSettings();
    }

    /** Drops the unsaved choices: the panel is built again from the session's options. */
    void onHide() {
        panel = new OptionsPanel(session);
    }

    /** The dialog may always be closed: unsaved choices are dropped. */
    boolean canClose() {
        return true;
    }
}
