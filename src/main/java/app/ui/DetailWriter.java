package app.ui;

/** Template tag that writes the name and label of the document item its element names. */
final class DetailWriter {

    private DetailWriter() {
    }

    static void write(AppContext context) {
        Item3 item = Lists.readSingleItem(context.getSession(), context.getConfig());
        if (item == null) {
            return;
        }
        ReportLog log = new ReportLog(context);
        log.writeText(item.getName());
        log.writeText(1.0, item.getLabel());
    }
}
