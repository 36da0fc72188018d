package app.ui;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the attributes of the template element being processed and writes them as notes. */
final class NoteLoader {

    private static Map<String, String> notes = Collections.emptyMap();

    private NoteLoader() {
    }

    /** Takes the attributes of the element about to be processed in the context. */
    static void apply(AppContext context, Map<String, String> attrs) {
        notes = attrs == null ? Collections.emptyMap() : new LinkedHashMap<>(attrs);
    }

    /** Writes the values of the held attributes. */
    static void write(AppContext context) {
        ReportLog log = new ReportLog(context);
        for (String value : notes.values()) {
            log.writeText(value);
        }
    }
}
