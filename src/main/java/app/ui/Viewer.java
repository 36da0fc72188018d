package app.ui;

import java.util.Map;

/** Template tag that writes the template's variables as rows of name and value. */
class Viewer {

    private final AppContext context;
    private final Map<String, String> variables;

    Viewer(AppContext context, Map<String, String> variables) {
        this.context = context;
        this.variables = variables;
    }

    void write() {
        ReportLog log = new ReportLog(context);
        log.beginTable();
        for (Map.Entry<String, String> e : variables.entrySet()) {
            log.startRow(2);
            log.addCell(e.getKey());
            log.addCell(e.getValue());
            log.endRow();
        }
        log.endTable();
    }
}
