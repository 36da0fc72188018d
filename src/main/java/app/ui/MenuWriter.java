package app.ui;

import java.util.List;

/** Template tag that lists the chart styles its element names (all of them when it names none). */
final class MenuWriter {

    private MenuWriter() {
    }

    static void write(AppContext context) {
        List<ChartStyle> styles = Lists.readGroupList(context, context.getConfig());
        if (styles == null) {
            styles = context.allChartStyles();
        }
        ReportLog log = new ReportLog(context);
        log.beginList();
        for (ChartStyle style : styles) {
            log.writeItem(0, style.getName());
        }
        log.endList();
    }
}
