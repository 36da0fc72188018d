package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchTextListener implements ActionListener {

    final axg owner;

    SearchTextListener (axg owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ahq m = ahq.create("2", axg.searchField(this.owner).getText());
        axg.setSearchModel(this.owner, m);
    }
}
