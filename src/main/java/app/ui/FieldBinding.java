package app.ui;

/** The binding of an element to a document, made once per element and kept by the document. */
public class FieldBinding {
    final Element element;
    final Item3 document;

    FieldBinding(Element element, Item3 document) {
        this.element = element;
        this.document = document;
    }
}
