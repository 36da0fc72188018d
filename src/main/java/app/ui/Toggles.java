package app.ui;

import java.util.List;

/** Template tag that lists the flags its element names (all of them when it names none). */
class Toggles {

    private final AppContext context;

    Toggles(AppContext context) {
        this.context = context;
    }

    void write() {
        List<Flags> flags = Lists.readHostList(context, context.getConfig());
        if (flags == null) {
            flags = context.allFlags();
        }
        ReportLog log = new ReportLog(context);
        log.beginList();
        for (Flags flag : flags) {
            log.writeItem(0, String.valueOf(flag));
        }
        log.endList();
    }
}
