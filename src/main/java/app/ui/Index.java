package app.ui;

/** A document's settings for one element (Element) of its schema. */
class Index extends ClassEntry {
    Index(Item3 item, Element element) {
        super(item, element);
    }
}
