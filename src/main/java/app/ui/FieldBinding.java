package app.ui;

/** The binding of an element to a document, made once per element and kept by the document. */
public class FieldBinding {

    FieldBinding(Element element, Item3 document) {
    }
}
