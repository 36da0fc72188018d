package app.ui;

/** Template tags writing the document tree under the item the element names: heading, then an indented outline. */
class TreeReportWriter {

    private final Item3 root;
    private final ReportLog log;

    private TreeReportWriter(AppContext context, Item3 root) {
        this.root = root;
        this.log = new ReportLog(context);
    }

    /** The writer for the item the element names, or null when it names none. */
    static TreeReportWriter create(AppContext context) {
        Item3 root = Lists.readSingleItem(context.getSession(), context.getConfig());
        return root == null ? null : new TreeReportWriter(context, root);
    }

    void writeHeading() {
        log.heading(root.getName());
    }

    void writeStart() {
        log.beginList();
    }

    void write() {
        for (Item3 child : root.getChildren()) {
            outline(child, 0);
        }
    }

    private void outline(Item3 item, int depth) {
        log.writeItem(depth, item.getName());
        for (Item3 child : item.getChildren()) {
            outline(child, depth + 1);
        }
    }

    void writeNext() {
        log.newLine();
    }

    void writeEnd() {
        log.endList();
    }
}
