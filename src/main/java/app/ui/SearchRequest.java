package app.ui;

/** A search request, made from the match mode and the text typed in a search field. */
final class SearchRequest {

    private SearchRequest() {
    }

    static SearchRequest create(String mode, String text) {
        return new SearchRequest();
    }
}
