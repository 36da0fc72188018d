package app.ui;

/** The layout setting of a node, as given by its definition's layout attribute (none when absent). */
public class Layout2 {
    private final String spec;

    public Layout2() {
        this(null);
    }

    public Layout2(String spec) {
        this.spec = spec;
    }

    /** The layout as written in the definition; "" when none is set. */
    @Override
    public String toString() {
        return spec == null ? "" : spec;
    }
}
