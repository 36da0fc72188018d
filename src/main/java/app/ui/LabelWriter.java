package app.ui;

/** Template tag that writes its element's text as a paragraph. */
final class LabelWriter {

    private LabelWriter() {
    }

    static void write(AppContext context) {
        new ReportLog(context).writeText(context.getConfig().getText());
    }
}
