package app.ui;

/** A search request: the match mode and the text typed in a search field. */
final class ahq {
    private final String mode;
    private final String text;

    private ahq(String mode, String text) {
        this.mode = mode;
        this.text = text;
    }

    static ahq create(String mode, String text) {
        return new ahq(mode, text == null ? "" : text.trim());
    }

    String getMode() {
        return mode;
    }

    String getText() {
        return text;
    }
}
