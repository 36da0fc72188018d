package app.ui;

import java.awt.event.MouseWheelEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Scroll pane of the print preview canvas; Ctrl + mouse wheel zooms the chart in steps of a tenth. */
class PreviewScrollPane extends JScrollPane {
    private final PrintPreview owner;

    PreviewScrollPane(PrintPreview owner, JPanel canvas) {
        super(canvas);
        this.owner = owner;
        getVerticalScrollBar().setUnitIncrement(16);
        getHorizontalScrollBar().setUnitIncrement(16);
        addMouseWheelListener(this::zoom);
    }

    private void zoom(MouseWheelEvent event) {
        if (!event.isControlDown() || PrintPreview.access$19(owner) == null) {
            return;
        }
        double zoom = Math.max(0.1, PrintPreview.access$12(owner) - 0.1 * event.getWheelRotation());
        PrintPreview.access$11(owner, zoom);
        PrintPreview.access$18(owner).setText(NumberFormatting.formatPercent(zoom));
        PrintPreview.access$20(owner, PrintPreview.access$19(owner).render(zoom));
    }
}
