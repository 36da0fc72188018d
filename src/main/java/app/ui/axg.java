package app.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/** Search bar: a text field whose Enter key turns the text into the current search request. */
class axg extends JPanel {
    private final JTextField field = new JTextField();
    private ahq model = ahq.create("2", "");

    axg() {
        super(new BorderLayout());
        field.addActionListener(new SearchTextListener(this));
        add(field, BorderLayout.CENTER);
    }

    static JTextField searchField(axg bar) {
        return bar.field;
    }

    static void setSearchModel(axg bar, ahq request) {
        ahq old = bar.model;
        bar.model = request;
        bar.firePropertyChange("searchModel", old, request);
    }
}
