package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.InputStream;

import javax.swing.ProgressMonitorInputStream;

/** An input stream that shows the progress of reading a named file in a monitor over the window of its screen. */
class MonitoredInputStream extends ProgressMonitorInputStream {
    MonitoredInputStream(String name, InputStream in, GraphicsConfiguration configuration) {
        super(Messages.getOwner(configuration), name, in);
    }
}
