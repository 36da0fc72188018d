package app.ui;

import java.util.concurrent.atomic.AtomicLong;

/** Source of change stamps: each call returns a larger value than any before, so stamps can be compared to detect changes. */
public final class Clock {
    private static final AtomicLong last = new AtomicLong(Long.MIN_VALUE);

    private Clock() {
    }

    public static long now() {
        return last.updateAndGet(t -> Math.max(t + 1, System.nanoTime()));
    }
}
