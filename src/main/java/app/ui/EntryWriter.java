package app.ui;

import java.util.List;

/** Template tag that writes the entry keys its element names (all of them when it names none): name, then description. */
class EntryWriter {

    private final AppContext context;

    EntryWriter(AppContext context) {
        this.context = context;
    }

    void write() {
        List<Key> keys = Lists.readEntryList(context, context.getConfig());
        if (keys == null) {
            keys = context.allKeys();
        }
        ReportLog log = new ReportLog(context);
        for (Key key : keys) {
            log.heading(key.getName());
            if (key.getDescription() != null) {
                log.writeText(1.0, key.getDescription());
            }
        }
    }
}
