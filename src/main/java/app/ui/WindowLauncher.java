/*
 * Opens a window for a list of rows. show builds a short-lived launcher that holds the arguments,
 * and build chooses the frame type by whether a Topic style was given.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.List;

public class WindowLauncher {
    private final Session owner;
    private final List<Row> items;
    private final Topic style;
    private final IndexCallback options;
    private final String title;

    private WindowLauncher(Session matrix, List<Row> items, Topic style, IndexCallback options, String title) {
        this.owner = matrix;
        this.items = items;
        this.style = style;
        this.options = options;
        this.title = title;
    }

    public static void show(Session matrix, List<Row> items, Topic style, IndexCallback options, String title, GraphicsConfiguration gc) {
        new WindowLauncher(matrix, items, style, options, title).build(gc);
    }

    private void build(GraphicsConfiguration gc) {
        int state = WindowUtil.getState();

        // With no style, a DocumentFrame is opened, and if the state is non-zero a MainFrame5 is
        // opened as well, with the null style. When a style is given, only MainFrame5 is built.
        if (this.style == null) {
            new DocumentFrame(this.owner, this.items, this.options, this.title, gc);
            if (state == 0) {
                return;
            }
        }
        new MainFrame5(this.owner, this.style, this.items, this.options, this.title, gc);
    }
}
