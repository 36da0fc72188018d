/*
 * Holds the program's string table. startLoading fills it once on a background thread, and readers
 * block in getStrings on a one-shot latch until that thread has finished.
 */
package app.ui;

import java.util.concurrent.CountDownLatch;

public final class StringTable {
    private static String[] strings;
    private static final CountDownLatch loaded = new CountDownLatch(1);

    public static void startLoading() {
        new Loader().start();
    }

    static String[] getStrings() {
        try {
            // Waits until the loader counts down. An interrupt ends the wait early and yields an
            // empty array instead of the table.
            loaded.await();
            return strings;
        } catch (InterruptedException ie) {
            return new String[0];
        }
    }

    static String[] setStrings(String[] values) {
       strings = values;
       return values;
    }

    static CountDownLatch getLoadedLatch() {
        return loaded;
    }

    /** Fills the table from the program's text bundle in the background and releases the waiting readers. */
    private static final class Loader extends Thread {
        @Override
        public void run() {
            try {
                setStrings(Messages.bundle());
            } finally {
                // The countdown runs in finally, so waiting readers are released even if loading
                // the bundle throws; in that case strings is left unchanged.
                loaded.countDown();
            }
        }
    }

}
