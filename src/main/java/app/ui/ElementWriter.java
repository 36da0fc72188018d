package app.ui;

/** Command tag that writes the name of the document item its element names. */
final class ElementWriter {

    private ElementWriter() {
    }

    static void write(ElementContext context) {
        Item3 item = Lists.readSingleItem(context.getSession(), context.getConfig());
        if (item != null) {
            new ReportLog(context).writeText(item.getName());
        }
    }
}
