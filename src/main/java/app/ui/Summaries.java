package app.ui;

/** Template tag that writes a row of name and label for each of the session's documents. */
class Summaries {

    private final AppContext context;

    Summaries(AppContext context) {
        this.context = context;
    }

    void write() {
        ReportLog log = new ReportLog(context);
        log.beginTable();
        for (Item3 doc : context.getSession().getDocumentList()) {
            log.startRow(2);
            log.addCell(doc.getName());
            log.addCell(doc.getLabel());
            log.endRow();
        }
        log.endTable();
    }
}
