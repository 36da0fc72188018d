package app.ui;

/** The binding of a catalogue branch to a document, made once per branch and kept by the document. */
public class MethodBinding {
    final Node3 branch;
    final Item3 document;

    MethodBinding(Node3 branch, Item3 document) {
        this.branch = branch;
        this.document = document;
    }
}
