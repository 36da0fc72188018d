package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

/**
 * Print preview toolbar toggle for the legend: shows it in a small window over the preview (printed with the chart).
 * Mode 0 lists the series with their colours, mode 1 the rows with the colours of a fresh colour cycle.
 */
class ModeControl extends JToggleButton {
    private final PrintPreview owner;
    private int mode;

    ModeControl(PrintPreview owner) {
        this.owner = owner;
        addActionListener(e -> refresh());
    }

    void setMode(int mode) {
        this.mode = mode;
        refresh();
    }

    /** Builds the legend anew and shows it while the button is selected, else hides it. */
    void refresh() {
        JDialog dialog = PrintPreview.access$0(owner);
        if (!isSelected()) {
            if (dialog != null) {
                dialog.setVisible(false);
            }
            return;
        }
        BufferedImage legend = legend();
        PrintPreview.access$10(owner, legend);
        if (dialog == null) {
            dialog = PrintPreview.access$9(owner, new JDialog(PrintPreview.access$7(owner)));
            dialog.setUndecorated(true);
        }
        dialog.getContentPane().removeAll();
        dialog.getContentPane().add(new JLabel(new ImageIcon(legend)));
        dialog.pack();
        dialog.setVisible(true);
    }

    private BufferedImage legend() {
        ResultTable model = PrintPreview.access$8(owner);
        List<String> names = new ArrayList<>();
        List<Color> colors = new ArrayList<>();
        if (mode == 1) {
            ColorCycle cycle = new ColorCycle();
            for (int r = 0; r < model.getTable().size(); r++) {
                names.add(model.getTable().getAlias(r));
                colors.add(cycle.next());
            }
        } else {
            for (int s = 0; s < model.getColumns().size(); s++) {
                names.add(model.getColumns().get(s).getName());
                colors.add(model.getColumns().get(s).getColor());
            }
        }
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics2D pg = probe.createGraphics();
        int width = 0;
        for (String name : names) {
            width = Math.max(width, pg.getFontMetrics().stringWidth(name));
        }
        int line = pg.getFontMetrics().getHeight() + 4;
        pg.dispose();
        BufferedImage image = new BufferedImage(width + 34, Math.max(1, names.size() * line + 8), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < names.size(); i++) {
            int y = 4 + i * line;
            g.setColor(colors.get(i) == null ? Color.GRAY : colors.get(i));
            g.fillRect(6, y + 2, 12, line - 6);
            g.setColor(Color.BLACK);
            g.drawString(names.get(i), 26, y + line - 6);
        }
        g.setColor(Color.BLACK);
        g.drawRect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
        g.dispose();
        return image;
    }
}
