package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Reset button of an EntryEditorPanel: puts the boxes back to the settings the panel was opened with. */
class ReloadListener implements ActionListener {
    private final EntryEditorPanel panel;

    ReloadListener(EntryEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        EntryEditorPanel.refreshSelections(panel);
    }
}
