package app.ui;

/** Template tag that writes the counts of the session's documents, topics and accounts. */
final class Metrics {

    private Metrics() {
    }

    static void write(AppContext context) {
        Session session = context.getSession();
        ReportLog log = new ReportLog(context);
        log.startRow(3);
        log.addCell(String.valueOf(session.getDocumentList().size()));
        log.addCell(String.valueOf(session.getTopics().size()));
        log.addCell(String.valueOf(session.getPlayer().getCount()));
        log.endRow();
    }
}
