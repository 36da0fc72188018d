package app.ui;

/** Is told when each session starts, resumes and stops, and keeps no count of it. */
public final class SessionHooks {

    private SessionHooks() {
    }

    public static void started(Session session) {
    }

    public static void resumed(Session session) {
    }

    public static void stopped(Session session) {
    }
}
