package app.ui;

import javax.swing.JPanel;
import javax.swing.JTextField;

/** Search bar: a text field and the current search request made from its text. */
class SearchBar extends JPanel {
    private final JTextField field = new JTextField();
    private SearchRequest model = SearchRequest.create("2", "");

    static JTextField searchField(SearchBar bar) {
        return bar.field;
    }

    static void setSearchModel(SearchBar bar, SearchRequest request) {
        SearchRequest old = bar.model;
        bar.model = request;
        bar.firePropertyChange("searchModel", old, request);
    }
}
