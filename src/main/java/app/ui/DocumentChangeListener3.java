/*
 * Marks the owning NoteEditDialog as edited on every insert, remove or attribute change in a
 * document it listens to, and the dialog later reads that flag when it checks for changes.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Document listener that detects any text modification.
 */
class DocumentChangeListener3 implements DocumentListener {
    final NoteEditDialog owner;

    private DocumentChangeListener3(NoteEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        NoteEditDialog.notifyEdited(owner);
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        NoteEditDialog.notifyEdited(owner);
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        NoteEditDialog.notifyEdited(owner);
    }

    /**
     * The handler argument is ignored, and only the owner is kept.
     */
    DocumentChangeListener3(NoteEditDialog owner, EditorMouseHandler handler) {
        this(owner);
    }
}
