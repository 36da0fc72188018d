package app.ui;

/** Debug switches by bit number, read by the loaders; all are on. */
final class DebugFlags {
    private static final int MASK = ~0;

    private DebugFlags() {
    }

    static boolean isEnabled(int bit) {
        return (MASK & (1 << bit)) != 0;
    }
}
