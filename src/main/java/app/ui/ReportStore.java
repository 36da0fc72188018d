package app.ui;

/** The report display settings of a session (Session.getDisplayMode()). */
public class ReportStore {
    private final Session session;

    public ReportStore(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }
}
