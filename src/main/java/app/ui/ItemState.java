package app.ui;

/** Item state choice of a track's settings (EntryEditorPanel, BasicEditorPanel). */
public enum ItemState {
    DEFAULT
}
