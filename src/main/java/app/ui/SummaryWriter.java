package app.ui;

/** Template tag that writes the session's name and path. */
final class SummaryWriter {

    private SummaryWriter() {
    }

    static void write(AppContext context) {
        Session session = context.getSession();
        ReportLog log = new ReportLog(context);
        log.writeText(session.getName());
        log.writeText(session.getPath());
    }
}
