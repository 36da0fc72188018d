package app.ui;

/** Template tags writing the labels of the session's documents as notes under a heading of the element's text. */
class Notes {

    private final AppContext context;
    private final ReportLog log;

    Notes(AppContext context) {
        this.context = context;
        this.log = new ReportLog(context);
    }

    void writeStart() {
        log.heading(context.getConfig().getText());
    }

    void write() {
        for (Item3 doc : context.getSession().getDocumentList()) {
            log.writeText(1.0, doc.getLabel());
        }
    }
}
