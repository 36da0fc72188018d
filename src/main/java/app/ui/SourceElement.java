package app.ui;

/** A help source, shown as a page with action links. */
public interface SourceElement {
}
