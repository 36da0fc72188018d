package app.ui;

/** Watches a session for activity: told of each reset of its derived state. */
public class Watchdog {

    public Watchdog(Session session) {
    }

    public void reset() {
    }
}
