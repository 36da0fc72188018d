package app.ui;

/** Template tag that starts a new section of the output, or ends the current line of it. */
class Pager {

    private final ReportLog log;

    Pager(AppContext context) {
        this.log = new ReportLog(context);
    }

    void writeStart() {
        log.startSection();
    }

    void write() {
        log.newLine();
    }
}
