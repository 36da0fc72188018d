package app.ui;

/** Told when a session is started, resumed and stopped. */
public final class SessionListeners {

    private SessionListeners() {
    }

    public static void started(Session session) {
    }

    public static void resumed(Session session) {
    }

    public static void stopped(Session session) {
    }
}
