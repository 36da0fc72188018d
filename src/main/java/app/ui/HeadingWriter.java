package app.ui;

/** Template tag that writes its element's text as a heading. */
final class HeadingWriter {

    private HeadingWriter() {
    }

    static void write(AppContext context) {
        new ReportLog(context).heading(context.getConfig().getText());
    }
}
