package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Mouse actions on a shown tally report: a click remembers the event and exports the report to a file. */
class ReportActions extends MouseAdapter {
    private final ExportReport report;

    ReportActions(ExportReport report) {
        this.report = report;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        ExportReport.setLastMouseEvent(report, event);
        ExportReport.exportFile(report, event.getComponent().getGraphicsConfiguration());
    }
}
