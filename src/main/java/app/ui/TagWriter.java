package app.ui;

import java.util.List;

/** Template tag that lists the tags its element names. */
final class TagWriter {

    private TagWriter() {
    }

    static void write(AppContext context) {
        List<Column> tags = Lists.readTagList(context.getConfig());
        if (tags == null) {
            return;
        }
        ReportLog log = new ReportLog(context);
        log.beginList();
        for (Column tag : tags) {
            log.writeItem(0, tag.getName());
        }
        log.endList();
    }
}
