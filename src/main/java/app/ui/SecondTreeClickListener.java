package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Mouse handler of the right tree of a BrowserWindow2: a click takes the tree's selection as the selected nodes. */
class SecondTreeClickListener extends MouseAdapter {
    private final BrowserWindow2 browser;

    SecondTreeClickListener(BrowserWindow2 browser) {
        this.browser = browser;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        BrowserWindow2.refreshSelectedNodes(browser);
        BrowserWindow2.getTree(browser).repaint();
    }
}
