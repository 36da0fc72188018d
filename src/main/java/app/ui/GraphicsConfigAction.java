package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Admin menu action of MainWindow4: shows the diagnostics of the window's screen (as DiagnosticsItem). */
class GraphicsConfigAction extends AbstractAction {
    private final GraphicsConfiguration gc;

    GraphicsConfigAction(GraphicsConfiguration gc) {
        this.gc = gc;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        DiagnosticsItem.show(gc);
    }
}
