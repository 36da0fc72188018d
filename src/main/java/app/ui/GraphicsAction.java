package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Shows the screen device and bounds of the graphics configuration a window is on. */
class GraphicsAction extends AbstractAction {
    private final GraphicsConfiguration gc;

    GraphicsAction(GraphicsConfiguration gc) {
        this.gc = gc;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JOptionPane.showMessageDialog(null, gc.getDevice().getIDstring() + " " + gc.getBounds() + " "
                + gc.getColorModel().getPixelSize());
    }
}
