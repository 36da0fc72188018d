package app.ui;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Makes the font of MainFrame2's tree one point larger (in) or smaller (out). */
class ZoomItem extends AbstractAction {
    private final MainFrame2 view;
    private final boolean in;

    ZoomItem(MainFrame2 view, boolean in) {
        this.view = view;
        this.in = in;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Guard tree = MainFrame2.getTree(view);
        Font font = tree.getFont();
        float size = font.getSize2D() + (in ? 1 : -1);
        if (size < 1) {
            return;
        }
        tree.setFont(font.deriveFont(size));
        tree.setRowHeight(0);
        tree.revalidate();
        tree.repaint();
    }
}
