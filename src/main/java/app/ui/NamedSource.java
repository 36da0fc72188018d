package app.ui;

import java.awt.GraphicsConfiguration;

/** A data source that carries its own document name; detaching drops its in-use stamp. */
public abstract class NamedSource extends DataSource {

    public abstract String getSourceName();

    public void detach(GraphicsConfiguration gc) {
        deleteStamp(gc);
    }
}
