package app.ui;

/** Export format chosen for a settings entry; its names are program data not present here. */
public enum ExportFormat {
    DEFAULT
}
