package app.ui;

import javax.swing.JLabel;

/** Time unit choice of a track's settings (EntryEditorPanel). */
public enum TimeUnit {
    DEFAULT;

    private static final String LABEL = "";

    /** The caption shown above the choice's box. */
    static JLabel createHeader() {
        return new JLabel(Messages.get(LABEL));
    }
}
