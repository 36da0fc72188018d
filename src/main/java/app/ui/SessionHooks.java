package app.ui;

import java.util.Map;
import java.util.WeakHashMap;

/** Counts the starts and resumes of each session since it was last stopped. */
public final class SessionHooks {
    private static final Map<Session, Integer> activations = new WeakHashMap<>();

    private SessionHooks() {
    }

    public static synchronized void started(Session session) {
        activations.put(session, 1);
    }

    public static synchronized void resumed(Session session) {
        activations.merge(session, 1, Integer::sum);
    }

    public static synchronized void stopped(Session session) {
        activations.remove(session);
    }

    public static synchronized int activations(Session session) {
        return activations.getOrDefault(session, 0);
    }
}
