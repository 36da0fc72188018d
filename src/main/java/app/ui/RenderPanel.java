package app.ui;

import java.awt.Graphics;

import javax.swing.JPanel;

/** Canvas of the print preview: paints the rendered chart, with the watermark while the program is unlicensed. */
class RenderPanel extends JPanel {
    private final PrintPreview owner;

    RenderPanel(PrintPreview owner) {
        this.owner = owner;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        PrintPreview.access$2(owner, g);
        if (!Edition.isLicensedNow()) {
            PrintPreview.access$3(owner, g, getWidth() / 2, getHeight() / 2);
        }
    }
}
