package app.ui;

/** Command tag (full access only, checked by the caller) that writes the name of the account its element names. */
final class FullAccessWriter {

    private FullAccessWriter() {
    }

    static void write(ElementContext context) {
        Account account = Lists.readSingleLevel(context.getSession(), context.getConfig());
        if (account != null) {
            new ReportLog(context).writeText(account.getName());
        }
    }
}
