package app.ui;

import java.util.List;

/** Tag that writes a chart style as a section (name and description), or the worksheets of given sections. */
final class SectionWriter {

    private SectionWriter() {
    }

    static void write(ElementContext context) {
        ChartStyle style = Lists.readSingleGroup(context.getSession(), context.getConfig());
        if (style == null) {
            return;
        }
        ReportLog log = new ReportLog(context);
        log.beginSection(style.getName());
        log.writeText(style.getDescription());
        log.endSection();
    }

    static void write(AppContext context, List<Section> sections) {
        ReportLog log = new ReportLog(context);
        for (Section section : sections) {
            log.startSection();
            for (Worksheet sheet : section.getEntries()) {
                log.writeText(String.valueOf(sheet));
            }
            log.endSection();
        }
    }
}
