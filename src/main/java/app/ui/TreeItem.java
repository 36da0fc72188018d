package app.ui;

/** A labelled entry of a document tree: an identifier shown by its label, placed under an optional parent. */
public class TreeItem {

    private final String id;
    private final String label;
    private TreeItem parent;

    public TreeItem(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public TreeItem getParent() {
        return parent;
    }

    /** Number of ancestors above this item. */
    public int getDepth() {
        return parent == null ? 0 : parent.getDepth() + 1;
    }

    @Override
    public String toString() {
        return label == null ? id : label;
    }


    public String getId() {
        return id;
    }
}
