package app.ui;

/** Tag that writes the name and description of the entry key its element names. */
final class PropertyWriter {

    private PropertyWriter() {
    }

    static void process(ElementContext context) {
        write(context);
    }

    static void write(AppContext context) {
        Key key = Lists.readSingleEntry(context.getConfig());
        if (key == null) {
            return;
        }
        ReportLog log = new ReportLog(context);
        log.writeText(key.getName());
        if (key.getDescription() != null) {
            log.writeText(key.getDescription());
        }
    }
}
