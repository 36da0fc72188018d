package app.ui;

/** A view of a session's history, built on demand and dropped by {@link Session#resetHistoryView()}. */
public class Snapshot {
    private final Session session;
    private final long takenAt = System.currentTimeMillis();

    public Snapshot(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    public long getTakenAt() {
        return takenAt;
    }
}
