package app.ui;

/** Formats an element of a topic as the text of an item in an export. */
interface ItemFormat {
    String formatItem(Element element);
}
