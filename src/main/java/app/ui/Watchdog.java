package app.ui;

/** Watches a session for activity: the time of the last reset of its derived state. */
public class Watchdog {
    private final Session session;
    private long lastReset;

    public Watchdog(Session session) {
        this.session = session;
        this.lastReset = System.currentTimeMillis();
    }

    public void reset() {
        this.lastReset = System.currentTimeMillis();
    }

    public long getLastReset() {
        return lastReset;
    }

    public Session getSession() {
        return session;
    }
}
