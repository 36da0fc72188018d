package app.ui;

/** An extra value of a record: its text, or an association to a container node shown in its place. */
interface Accessor {
    String getText();

    ContainerNode getAttribute();
}
