package app.ui;

/** Command tag that writes the label of the source its element names. */
final class ReportRenderer {

    private ReportRenderer() {
    }

    static void render(ElementContext context) {
        Source2 source = Lists.readSingleSource(context.getSession(), context.getConfig());
        if (source != null) {
            new ReportLog(context).writeText(source.getLabel());
        }
    }
}
