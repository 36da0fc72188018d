package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays a document frame's panel out again when the frame is resized, and hands it the new screen when moved. */
class ResizeListener extends ComponentAdapter {
    private final MainFrame owner;
    private GraphicsConfiguration last;

    ResizeListener(MainFrame owner) {
        this.owner = owner;
        this.last = owner.frame.getGraphicsConfiguration();
    }

    @Override
    public void componentResized(ComponentEvent event) {
        AbstractPanel panel = owner.getCurrentPanel();
        if (panel != null) {
            panel.revalidate();
        }
    }

    @Override
    public void componentMoved(ComponentEvent event) {
        GraphicsConfiguration gc = owner.frame.getGraphicsConfiguration();
        AbstractPanel panel = owner.getCurrentPanel();
        if (gc != last && panel != null) {
            last = gc;
            panel.applyGraphicsConfig(gc);
        }
    }
}
