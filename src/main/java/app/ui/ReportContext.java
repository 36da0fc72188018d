package app.ui;

/** The owner of a report's list pane ({@link ListScrollPane}). */
interface ReportContext {
}
