package app.ui;

/** Template tags over the sources (links) of the session: a list of their labels. */
class Links {

    private final AppContext context;
    private final ReportLog log;

    Links(AppContext context) {
        this.context = context;
        this.log = new ReportLog(context);
    }

    void writeStart() {
        log.beginList();
    }

    void write() {
        for (Source2 source : context.allSources()) {
            log.writeItem(0, source.getLabel());
        }
    }

    void writeEnd() {
        log.endList();
    }
}
