package app.ui;

/** Template tags over the account groups of the session: a table of group name and number of accounts. */
class Groups {

    private final AppContext context;
    private final ReportLog log;

    Groups(AppContext context) {
        this.context = context;
        this.log = new ReportLog(context);
    }

    void writeStart() {
        log.beginTable();
    }

    void write() {
        for (Group group : context.getSession().getPlayer().getGroups()) {
            log.startRow(2);
            log.addCell(group.getName());
            log.addCell(String.valueOf(group.getNodes().size()));
            log.endRow();
        }
    }

    void writeEnd() {
        log.endTable();
    }
}
