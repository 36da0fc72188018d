package app.ui;

/** A labelled entry of a document tree: an identifier shown by its label. */
public class TreeItem {

    private final String id;
    private final String label;

    public TreeItem(String id, String label) {
        this.id = id;
        this.label = label;
    }

    @Override
    public String toString() {
        return label == null ? id : label;
    }


    public String getId() {
        return id;
    }
}
