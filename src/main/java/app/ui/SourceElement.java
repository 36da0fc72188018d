package app.ui;

/** A help source: the topic it shows, the two targets it can open, and the page name and address to open them at. */
public interface SourceElement {

    String getName();

    String getTopic();

    /** The two targets, either of which may be {@code null}. */
    String[] getTargets();

    String getUrl();
}
