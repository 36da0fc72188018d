package app.ui;

/** The binding of a catalogue branch to a document, made once per branch and kept by the document. */
public class MethodBinding {

    MethodBinding(Node3 branch, Item3 document) {
    }
}
