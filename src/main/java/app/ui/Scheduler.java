package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The work a session puts off until its data settles: flush runs what is pending, clearAll drops it. */
class Scheduler {
    private final List<Runnable> pending = new ArrayList<Runnable>();

    synchronized void schedule(Runnable task) {
        pending.add(task);
    }

    void flush() {
        List<Runnable> tasks;
        synchronized (this) {
            tasks = new ArrayList<Runnable>(pending);
            pending.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    synchronized void clearAll() {
        pending.clear();
    }
}
