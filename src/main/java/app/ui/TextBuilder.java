package app.ui;

/** A label prefix built along a tree path: its own text after the prefix of its parent. */
class TextBuilder {
    private final TextBuilder parent;
    private final String text;

    TextBuilder(String text) {
        this.parent = null;
        this.text = text;
    }

    TextBuilder(TextBuilder parent) {
        this.parent = parent;
        this.text = null;
    }

    String build() {
        String head = parent == null ? "" : parent.build();
        if (text == null || text.isEmpty()) {
            return head;
        }
        return head.isEmpty() ? text : head + " " + text;
    }
}
