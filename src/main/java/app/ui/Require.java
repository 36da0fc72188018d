package app.ui;

/** Precondition checks that fail fast. */
final class Require {

    private Require() {
    }

    static <T> T notNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
