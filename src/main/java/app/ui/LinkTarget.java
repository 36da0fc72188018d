package app.ui;

/** The target of a link in a document view, with the value the user gives it (at first the stored one). */
class LinkTarget {

    private String value;

    LinkTarget(DocumentViewer viewer, String target) {
        this.value = DocumentViewer.getValueStore(viewer).getValue(target);
    }

    String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value;
    }
}
