package app.ui;

import javax.swing.JPanel;
import javax.swing.JTextField;

/** Search bar: a text field and the current search request made from its text. */
class axg extends JPanel {
    private final JTextField field = new JTextField();
    private ahq model = ahq.create("2", "");

    static JTextField searchField(axg bar) {
        return bar.field;
    }

    static void setSearchModel(axg bar, ahq request) {
        ahq old = bar.model;
        bar.model = request;
        bar.firePropertyChange("searchModel", old, request);
    }
}
