package app.ui;

/** Handle of the panel a document frame shows. */
final class PanelHandle {
}
