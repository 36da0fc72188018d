package app.ui;

import java.util.List;

/** Tag that writes a chart style as a section (name and description), or the tables of given sections. */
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

    /** The sections' worksheets as the table of their first two (rows and columns). */
    static void write(AppContext context, List<Section> sections) {
        TableExporter.export(context, ImageExporter.tablesOf(sections));
    }
}
