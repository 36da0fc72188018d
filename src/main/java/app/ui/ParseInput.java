package app.ui;

import javax.swing.JPanel;
import javax.swing.JTextField;

/** A panel with an input field whose text is parsed and applied when the user confirms it ({@link ApplyInputAction}). */
abstract class ParseInput extends JPanel {
    private final JTextField inputField = new JTextField(10);

    ParseInput() {
        add(inputField);
    }

    static JTextField getInputField(ParseInput input) {
        return input.inputField;
    }

    /** Parses and applies the entered text; throws when it is not valid. */
    abstract void apply(String text) throws Exception;
}
