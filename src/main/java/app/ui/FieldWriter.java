package app.ui;

/** Template tag that writes the name of the account its element names. */
final class FieldWriter {

    private FieldWriter() {
    }

    static void write(AppContext context) {
        Account account = Lists.readSingleLevel(context.getSession(), context.getConfig());
        if (account != null) {
            new ReportLog(context).writeText(account.getName());
        }
    }
}
