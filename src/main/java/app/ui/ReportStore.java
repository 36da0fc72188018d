package app.ui;

/** The report display settings of a session (Session.getDisplayMode()). */
public class ReportStore {

    public ReportStore(Session session) {
    }
}
