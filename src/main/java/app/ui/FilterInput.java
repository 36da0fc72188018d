package app.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/** A panel with a text field whose text filters a view when applied. */
abstract class FilterInput extends JPanel {
    private final JTextField filterField = new JTextField(20);

    FilterInput() {
        super(new BorderLayout());
        add(filterField, BorderLayout.CENTER);
    }

    static JTextField getFilterField(FilterInput input) {
        return input.filterField;
    }

    abstract void applyFilter(String text);
}
