package app.ui;

/** When a PlaceholderLabel shows: always, only while its field has the focus, or only while it has not. */
public enum ShowMode {
    ALWAYS,
    FOCUS_GAINED,
    FOCUS_LOST
}
