package app.ui;

/** Template tag that writes the session's document tree as an indented outline. */
final class Outliner {

    private Outliner() {
    }

    static void write(AppContext context) {
        ReportLog log = new ReportLog(context);
        log.beginList();
        for (Item3 root : context.getSession().getDocuments().getItems()) {
            outline(log, root, 0);
        }
        log.endList();
    }

    private static void outline(ReportLog log, Item3 item, int depth) {
        log.writeItem(depth, item.getName());
        for (Item3 child : item.getChildren()) {
            outline(log, child, depth + 1);
        }
    }
}
