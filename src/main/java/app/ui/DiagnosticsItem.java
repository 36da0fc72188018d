package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.geom.AffineTransform;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/** Admin menu item: shows the program version, the screen the window is on and the memory in use. */
class DiagnosticsItem extends JMenuItem {

    DiagnosticsItem(GraphicsConfiguration gc) {
        addActionListener(event -> show(gc));
    }

    static void show(GraphicsConfiguration gc) {
        Runtime runtime = Runtime.getRuntime();
        AffineTransform scale = gc.getDefaultTransform();
        String[] lines = {
            DeviceInfo.getVersion(),
            gc.getDevice().getIDstring() + " " + gc.getBounds() + " " + scale.getScaleX() + "x" + scale.getScaleY(),
            (runtime.totalMemory() - runtime.freeMemory()) + "/" + runtime.maxMemory(),
        };
        JOptionPane.showMessageDialog(Messages.dialogParent(gc), String.join("\n", lines));
    }
}
