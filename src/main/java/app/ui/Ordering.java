package app.ui;

/** Reads the ordering value of a computed field as its position; a missing or unreadable value is 0. */
final class Ordering {
    private Ordering() {
    }

    static int apply(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
