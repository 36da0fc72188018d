package app.ui;

import java.util.concurrent.atomic.AtomicLong;

/** The change counter of the link rules: cached link chains built before the last change are stale. */
public final class HgrCalculations {
    private static final AtomicLong timestamp = new AtomicLong();

    private HgrCalculations() {
    }

    public static long getTimestamp() {
        return timestamp.get();
    }

    public static long touch() {
        return timestamp.incrementAndGet();
    }
}
