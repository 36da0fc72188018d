package app.ui;

import javax.swing.KeyStroke;

/** Platform helpers for actions. */
final class SystemUtil {
    private SystemUtil() {
    }

    /** The key stroke a text such as "control S" names, or null if the text names none. */
    static KeyStroke getKeyStroke(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return KeyStroke.getKeyStroke(text.trim());
    }
}
