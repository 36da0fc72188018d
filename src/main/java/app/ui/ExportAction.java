package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Exports what its owner window shows to a file the user chooses. */
class ExportAction extends AbstractAction {
    private final Runnable exporter;

    /** Writes the score rows as CSV. */
    ExportAction(AbstractScoreDialog owner) {
        exporter = () -> {
            Session session = AbstractScoreDialog.getSettings(owner);
            write(AbstractScoreDialog.getDialog(owner), session, AbstractScoreDialog.getTitle(owner),
                    out -> AbstractScoreDialog.writeExport(owner, new CsvWriter(out, session)));
        };
    }

    /** Writes the current panel's content. */
    ExportAction(MainFrame owner) {
        exporter = () -> {
            AbstractPanel panel = owner.getCurrentPanel();
            if (panel != null) {
                write(owner.frame, owner.context, owner.title, out -> panel.writeTo(out, true));
            }
        };
    }

    /** Shows the tally of the model's groups, which can be saved from there. */
    ExportAction(MainFrame2 owner) {
        exporter = () -> new ExportReport(MainFrame2.getFrame(owner), MainFrame2.getModel(owner), 0);
    }

    /** Writes the table of the current view as CSV. */
    ExportAction(MainWindow3 owner) {
        exporter = () -> {
            TableView view = owner.currentView();
            if (view == null) {
                return;
            }
            JTable table = TableView.getJTable(view);
            Session session = MainWindow3.getSession(owner);
            write(MainWindow3.getFrame(owner), session, MainWindow3.getTitle(owner), out -> {
                CsvWriter csv = new CsvWriter(out, session);
                for (int column = 0; column < table.getColumnCount(); column++) {
                    csv.writeString(table.getColumnName(column));
                }
                csv.flush();
                for (int row = 0; row < table.getRowCount(); row++) {
                    for (int column = 0; column < table.getColumnCount(); column++) {
                        csv.writeObject(table.getValueAt(row, column));
                    }
                    csv.flush();
                }
            });
        };
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        exporter.run();
    }

    /** Asks for the file (named after the title) and writes it in UTF-8. */
    private static void write(Component parent, Session session, String title, Output output) {
        try {
            File file = session.getStateBase().promptSave(session, title, parent.getGraphicsConfiguration());
            if (file == null) {
                return;
            }
            try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
                output.writeTo(out);
            }
        } catch (Exception e) {
            ErrorDialogs.showError(parent, title, e);
        }
    }

    private interface Output {
        void writeTo(PrintWriter out) throws Exception;
    }
}
