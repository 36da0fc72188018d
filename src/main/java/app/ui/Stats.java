package app.ui;

/** Template tag that writes one row of counts: the session's tracks, entry keys and documents. */
class Stats {

    private final AppContext context;

    Stats(AppContext context) {
        this.context = context;
    }

    void write() {
        Session session = context.getSession();
        ReportLog log = new ReportLog(context);
        log.startRow(3);
        log.addCell(String.valueOf(session.getTags().size()));
        log.addCell(String.valueOf(session.getActions().size()));
        log.addCell(String.valueOf(session.getDocumentList().size()));
        log.endRow();
    }
}
