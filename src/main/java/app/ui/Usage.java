package app.ui;

/** A mention of a container of a topic, read from a child node of its definition. */
public class Usage {

    private final String text;

    private Usage(String text) {
        this.text = text;
    }

    public static Usage of(Container2 container, Node node) {
        return new Usage(node.getText());
    }

    @Override
    public String toString() {
        return text;
    }
}
