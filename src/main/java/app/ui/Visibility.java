package app.ui;

/** Visibility choice of a track's settings (EntryEditorPanel, BasicEditorPanel). */
public enum Visibility {
    DEFAULT
}
