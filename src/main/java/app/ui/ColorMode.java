package app.ui;

import javax.swing.JLabel;

/** Colour choice of a track's settings (EntryEditorPanel). */
public enum ColorMode {
    DEFAULT;

    private static final String LABEL = "";

    /** The caption shown above the choice's box. */
    static JLabel createHeader() {
        return new JLabel(Messages.get(LABEL));
    }
}
