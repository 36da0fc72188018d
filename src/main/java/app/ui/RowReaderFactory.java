package app.ui;

import java.util.HashMap;
import java.util.Map;

/** Hands out one RowReader per table key (null for a null key). */
final class RowReaderFactory {
    private static final Map<String, RowReader> READERS = new HashMap<>();

    private RowReaderFactory() {
    }

    static synchronized RowReader forKey(String key) {
        if (key == null) {
            return null;
        }
        return READERS.computeIfAbsent(key, k -> new RowReader(null, k));
    }

    /** Whether a database lacking the probe table is unusable. */
    static boolean requiresProbeTable() {
        return false;
    }
}
