package app.ui;

/** A source that elements and accounts can be linked to: an identifier, which is also its stored value, and a label. */
public class Source2 {

    private final String name;
    private final String label;

    public Source2(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    /** The value this source is stored as: its identifier. */
    public String getValue() {
        return name;
    }

    public String getLabel() {
        return label == null || label.isEmpty() ? name : label;
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
