package app.ui;

/** A mention of a container of a topic, read from a child node of its definition. */
public class Usage {

    private final Container2 container;
    private final String text;

    private Usage(Container2 container, String text) {
        this.container = container;
        this.text = text;
    }

    public static Usage of(Container2 container, Node node) {
        return new Usage(container, node.toHtml());
    }

    @Override
    public String toString() {
        return text;
    }
}
