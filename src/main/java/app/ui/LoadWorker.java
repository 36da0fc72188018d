/*
 * Runs a ThrowingAction through SwingWorker and brackets it with busy-state callbacks: the
 * listener gets false on the worker thread just before the action runs, and true from done once it
 * ends. A failure rethrown by get is logged and then shown under the worker's label.
 */
package app.ui;

import java.util.function.Consumer;

import javax.swing.SwingWorker;

/**
 * Runs a task on a background thread. The busy callback receives false when
 * the task starts and true once it has finished; failures are reported and
 * shown to the user.
 */
public class LoadWorker extends SwingWorker<String, Void> {

    private final Consumer<Boolean> busyListener;
    private final ThrowingAction task;
    private final String label;
    /**
     * Decoded once at class load; doInBackground returns it and done reads it but does not use it.
     */
    private static final String RESULT = decode("");

    public LoadWorker(String label, Consumer<Boolean> busyListener, ThrowingAction task) {
        this.label = label;
        this.busyListener = busyListener;
        this.task = task;
    }

    /** Decodes a string constant stored in XOR-masked form. */
    private static String decode(String text) {
        // XORs each character with 19 combined with a 7-step mask cycle. The while loop leaves
        // empty text unchanged.
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 7;
                    break;
                case 4:
                    mask = 47;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (19 ^ mask));
            i++;
        }
        return new String(chars).intern();
    }

    @Override
    protected String doInBackground() throws Exception {
        // The listener is called here on the background thread, not the event dispatch thread.
        busyListener.accept(false);
        task.run();
        return RESULT;
    }

    @Override
    public void done() {
        try {
            // get rethrows the task's failure wrapped in an ExecutionException, or throws
            // CancellationException if the worker was cancelled, so both reach the catch block.
            String result = get();
        } catch (Exception e) {
            CrashReport.logError(e, null);
            ErrorDialogs.showError(label, e);
        } finally {
            // Runs in finally, so the listener receives true after a failure as well as after
            // success.
            busyListener.accept(true);
        }
    }
}
