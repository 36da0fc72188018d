package app.ui;

/** A search request, made from the match mode and the text typed in a search field. */
final class ahq {

    private ahq() {
    }

    static ahq create(String mode, String text) {
        return new ahq();
    }
}
