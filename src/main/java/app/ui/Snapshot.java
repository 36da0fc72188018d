package app.ui;

/** A view of a session's history, built on demand and dropped by {@link Session#resetHistoryView()}. */
public class Snapshot {

    public Snapshot(Session session) {
    }
}
