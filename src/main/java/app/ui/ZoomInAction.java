package app.ui;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Enlarges what its owner shows: the print preview's page image, or the text of MainWindow3's current table. */
class ZoomInAction extends AbstractAction {
    private final Runnable zoomer;

    ZoomInAction(PrintPreview owner) {
        zoomer = () -> zoom(owner, 2.0);
    }

    ZoomInAction(MainWindow3 owner) {
        zoomer = () -> zoom(owner, 1);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        zoomer.run();
    }

    /** Multiplies the preview's zoom by the factor and renders the current page anew. */
    static void zoom(PrintPreview owner, double factor) {
        double zoom = PrintPreview.access$11(owner, PrintPreview.access$12(owner) * factor);
        PrintPreview.access$18(owner).setText(NumberFormatting.formatPercent(zoom));
        ChartBase current = PrintPreview.access$19(owner);
        if (current != null) {
            PrintPreview.access$20(owner, current.render(zoom));
        }
    }

    /** Changes the font of the current view's table by the given points, keeping rows as high as the text. */
    static void zoom(MainWindow3 owner, int points) {
        TableView view = owner.currentView();
        if (view == null) {
            return;
        }
        JTable table = TableView.getJTable(view);
        Font font = table.getFont();
        float size = Math.max(1f, font.getSize2D() + points);
        table.setFont(font.deriveFont(size));
        table.setRowHeight(table.getFontMetrics(table.getFont()).getHeight());
    }
}
