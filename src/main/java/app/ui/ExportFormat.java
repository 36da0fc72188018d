package app.ui;

/** Export format chosen for a settings entry. */
public enum ExportFormat {
    DEFAULT
}
