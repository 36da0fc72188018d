package app.ui;

import java.util.Locale;

/** Brings names and keywords to one comparable form: trimmed, inner blanks collapsed, lower case. */
final class Normalizer {
    private Normalizer() {
    }

    static String normalize(String text) {
        if (text == null) {
            return null;
        }
        return text.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }
}
