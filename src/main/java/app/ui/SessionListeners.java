package app.ui;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The sessions that are started and not stopped. */
public final class SessionListeners {
    private static final Set<Session> running = Collections.synchronizedSet(new LinkedHashSet<>());

    private SessionListeners() {
    }

    public static void started(Session session) {
        running.add(session);
    }

    public static void resumed(Session session) {
        running.add(session);
    }

    public static void stopped(Session session) {
        running.remove(session);
    }

    public static boolean isRunning(Session session) {
        return running.contains(session);
    }
}
