package app.ui;

import java.util.Locale;

/** Text checks and switches read from the system properties. */
final class StringUtil {

    private StringUtil() {
    }

    static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    static boolean hasText(String text) {
        return !isBlank(text);
    }

    /** Whether the switch of that name is set to true. */
    static boolean isEnabled(String name) {
        return Boolean.parseBoolean(property(name));
    }

    /** Whether a setting of that name is given at all. */
    static boolean hasSetting(String name) {
        return property(name) != null;
    }

    static boolean hasDefaultLanguage() {
        return Locale.getDefault() != null;
    }

    static boolean hasSecondLanguage() {
        return !Locale.ROOT.equals(Locale.getDefault());
    }

    private static String property(String name) {
        if (isBlank(name)) {
            return null;
        }
        try {
            return System.getProperty(name);
        } catch (SecurityException e) {
            return null;
        }
    }
}
