package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Template tags writing a table of the session's tracks: a header row of track names, then a row per document. */
class Table2 {

    private final AppContext context;
    private final ReportLog log;

    Table2(AppContext context) {
        this.context = context;
        this.log = new ReportLog(context);
    }

    void writeStart() {
        List<String> names = new ArrayList<>();
        for (Track track : context.getSession().getTags()) {
            names.add(String.valueOf(track));
        }
        log.beginTable();
        log.writeHeaderRow(new RunPair(), names);
    }

    void write() {
        for (Item3 doc : context.getSession().getDocumentList()) {
            log.startRow(1);
            log.addCell(doc.getName());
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
