package app.ui;

/** Template tag that lists the names of the session's documents. */
final class DocLister {

    private DocLister() {
    }

    static void write(AppContext context) {
        ReportLog log = new ReportLog(context);
        log.beginList();
        for (Item3 doc : context.getSession().getDocumentList()) {
            log.writeItem(0, doc.getName());
        }
        log.endList();
    }
}
