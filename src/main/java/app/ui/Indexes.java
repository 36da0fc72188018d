package app.ui;

/** Template tags writing an index of the session's entry keys: number and name per row. */
class Indexes {

    private final AppContext context;
    private final ReportLog log;

    Indexes(AppContext context) {
        this.context = context;
        this.log = new ReportLog(context);
    }

    void writeStart() {
        log.beginTable();
    }

    void write() {
        for (Key key : context.getSession().getActions()) {
            log.startRow(2);
            log.addCell(String.valueOf(key.getIndex()));
            log.addCell(key.getName());
            log.endRow();
        }
    }

    void writeNext() {
        log.newLine();
    }

    void writeEnd() {
        log.endTable();
    }
}
