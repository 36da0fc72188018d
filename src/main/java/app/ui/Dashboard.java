package app.ui;

import java.util.List;

/** Template tags writing the session's documents in several layouts: a section, rows, one joined line or one merged row. */
class Dashboard {

    private final AppContext context;
    private final ReportLog log;

    Dashboard(AppContext context) {
        this.context = context;
        this.log = new ReportLog(context);
    }

    private List<Item3> documents() {
        return context.getSession().getDocumentList();
    }

    void writeBlock() {
        log.startSection();
    }

    void writeHeading() {
        log.heading(context.getConfig().getText());
    }

    /** A row of name and label per child of the item, or per document when the item is null. */
    void writeFor(Item3 item) {
        for (Item3 doc : item == null ? documents() : item.getChildren()) {
            log.startRow(2);
            log.addCell(doc.getName());
            log.addCell(doc.getLabel());
            log.endRow();
        }
    }

    void write() {
        writeFor(null);
    }

    void writeJoined() {
        StringBuilder line = new StringBuilder();
        for (Item3 doc : documents()) {
            if (line.length() > 0) {
                line.append(", ");
            }
            line.append(doc.getName());
        }
        log.writeText(line.toString());
    }

    void writeMerged() {
        List<Item3> docs = documents();
        log.startRow(docs.size());
        for (Item3 doc : docs) {
            log.addCell(doc.getName());
        }
        log.endRow();
    }

    void writeNext() {
        log.newLine();
    }
}
