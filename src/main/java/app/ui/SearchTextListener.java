package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchTextListener implements ActionListener {

    final SearchBar owner;

    SearchTextListener (SearchBar owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SearchRequest m = SearchRequest.create("2", SearchBar.searchField(this.owner).getText());
        SearchBar.setSearchModel(this.owner, m);
    }
}
