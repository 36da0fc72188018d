package app.ui;

/** Template tag that lists the marked nodes of the default item set. */
final class MarkIndex {

    private MarkIndex() {
    }

    static void write(AppContext context) {
        ReportLog log = new ReportLog(context);
        log.beginList();
        for (Node3 node : AttributeRegistry.getDefaultItems().getMarkedNodes()) {
            log.writeItem(0, node.getName());
        }
        log.endList();
    }
}
