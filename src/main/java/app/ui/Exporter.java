package app.ui;

/** Template tag that writes the names of the session's entry keys as a list. */
final class Exporter {

    private Exporter() {
    }

    static void write(AppContext context) {
        ReportLog log = new ReportLog(context);
        log.beginList();
        for (Key key : context.getSession().getActions()) {
            log.writeItem(0, key.getName());
        }
        log.endList();
    }
}
