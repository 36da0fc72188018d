package app.ui;

/** Layout style choice of a track's settings (EntryEditorPanel, BasicEditorPanel). */
public enum LayoutStyle {
    DEFAULT
}
