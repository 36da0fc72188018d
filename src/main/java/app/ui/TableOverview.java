package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Template tag that writes a header row of the session's tracks. */
final class TableOverview {

    private TableOverview() {
    }

    static void write(AppContext context) {
        List<String> names = new ArrayList<>();
        for (Track track : context.getSession().getTags()) {
            names.add(String.valueOf(track));
        }
        ReportLog log = new ReportLog(context);
        log.beginTable();
        log.writeHeaderRow(new RunPair(), names);
        log.endTable();
    }
}
