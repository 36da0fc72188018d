package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Marks the settings dialog as modified on any document change.
 */
class DocumentChangeListener implements DocumentListener {

    final SettingsDialog dialog;

    private DocumentChangeListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        SettingsDialog.doMarkDirty(this.dialog);
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        SettingsDialog.doMarkDirty(this.dialog);
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        SettingsDialog.doMarkDirty(this.dialog);
    }

    DocumentChangeListener(SettingsDialog dialog, AccessMarker marker) {
        this(dialog);
    }
}
