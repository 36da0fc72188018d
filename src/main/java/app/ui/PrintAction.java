package app.ui;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Prints what its owner window shows. */
class PrintAction extends AbstractAction {
    private final Printer printer;

    /** Prints the current panel on one page. */
    PrintAction(MainFrame owner) {
        printer = parent -> {
            AbstractPanel panel = owner.getCurrentPanel();
            if (panel == null) {
                return;
            }
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintable((graphics, format, page) -> {
                if (page > 0) {
                    return Printable.NO_SUCH_PAGE;
                }
                Graphics2D g = (Graphics2D) graphics;
                g.translate(format.getImageableX(), format.getImageableY());
                double scale = Math.min(1.0, Math.min(format.getImageableWidth() / Math.max(1, panel.getWidth()),
                        format.getImageableHeight() / Math.max(1, panel.getHeight())));
                g.scale(scale, scale);
                panel.printAll(g);
                return Printable.PAGE_EXISTS;
            });
            if (job.printDialog()) {
                job.print();
            }
        };
    }

    /** Shows the print preview of the model's chart. */
    PrintAction(MainFrame2 owner) {
        printer = parent -> new ChartBuilder(MainFrame2.getSession(owner))
                .render(MainFrame2.getFrame(owner).getGraphicsConfiguration());
    }

    /** Prints the table of the current view. */
    PrintAction(MainWindow3 owner) {
        printer = parent -> {
            TableView view = owner.currentView();
            if (view != null) {
                TableView.getJTable(view).print();
            }
        };
    }

    PrintAction(PrintPreview owner) {
        printer = parent -> owner.printDocument();
    }

    /** Prints the rows of the selected tab as text to a file the user chooses. */
    PrintAction(ToolWindow owner) {
        printer = parent -> {
            ChooserState chooser = new ChooserState();
            File file = chooser.choose(parent) == JFileChooser.APPROVE_OPTION ? chooser.selectedFile() : null;
            if (file != null) {
                try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
                    ToolWindow.printSelected(owner, out);
                }
            }
        };
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Component parent = event.getSource() instanceof Component ? (Component) event.getSource() : null;
        try {
            printer.print(parent);
        } catch (Exception e) {
            ErrorDialogs.showError(parent, "", e);
        }
    }

    private interface Printer {
        void print(Component parent) throws Exception;
    }
}
