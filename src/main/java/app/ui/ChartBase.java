package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Base of the chart renderers: collects drawing marks in chart coordinates, keeps their bounding
 * box and renders them into an image at a zoom or fitted to a size.
 */
public abstract class ChartBase {
    private static final int MARGIN = 10;
    private static boolean flagC = false;

    private final List<Consumer<Graphics2D>> marks = new ArrayList<>();
    private final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    private final Graphics2D scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
    private double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
    private double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;

    protected ChartBase() {
        scratch.setFont(font);
    }

    static boolean flagB() {
        return true;
    }

    static boolean flagC() {
        return flagC;
    }

    static void applyFlag(boolean value) {
        flagC = value;
    }

    static boolean isEnabled() {
        return false;
    }

    static boolean isReady() {
        return true;
    }

    static void addPoint(ChartBase chart, double x, double y) {
        chart.minX = Math.min(chart.minX, x);
        chart.minY = Math.min(chart.minY, y);
        chart.maxX = Math.max(chart.maxX, x);
        chart.maxY = Math.max(chart.maxY, y);
    }

    static void addPoint(ChartBase chart, int x, int y) {
        addPoint(chart, (double) x, (double) y);
    }

    static Font font(ChartBase chart) {
        return chart.font;
    }

    static FontMetrics metrics(ChartBase chart) {
        return chart.scratch.getFontMetrics(chart.font);
    }

    static FontRenderContext fontRenderContext(ChartBase chart) {
        return chart.scratch.getFontRenderContext();
    }

    protected void drawLine(double width, Color color, double x1, double y1, double x2, double y2) {
        addPoint(this, x1, y1);
        addPoint(this, x2, y2);
        marks.add(g -> {
            g.setColor(color);
            g.setStroke(new BasicStroke((float) width));
            g.draw(new Line2D.Double(x1, y1, x2, y2));
        });
    }

    protected void drawBar(Color color, double x, double y, double w, double h) {
        addPoint(this, x, y);
        addPoint(this, x + w, y + h);
        marks.add(g -> {
            g.setColor(color);
            g.fill(new Rectangle2D.Double(x, y, w, h));
        });
    }

    protected void drawCircle(double width, Color color, double cx, double cy, double r) {
        addPoint(this, cx - r, cy - r);
        addPoint(this, cx + r, cy + r);
        marks.add(g -> {
            g.setColor(color);
            g.setStroke(new BasicStroke((float) width));
            g.draw(new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r));
        });
    }

    protected void drawRay(double width, Color color, double cx, double cy, double r) {
        drawCircle(width, color, cx, cy, r);
    }

    /** Fills the pie slice of radius r between the angles end and start (radians, counter-clockwise). */
    protected void drawSector(Color color, double cx, double cy, double r, double start, double end) {
        addPoint(this, cx - r, cy - r);
        addPoint(this, cx + r, cy + r);
        double from = Math.toDegrees(Math.min(start, end));
        double extent = Math.toDegrees(Math.abs(start - end));
        marks.add(g -> {
            g.setColor(color);
            g.fill(new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, from, extent, Arc2D.PIE));
        });
    }

    protected void paintPolygon(Color color, int[] xs, int[] ys) {
        marks.add(new PolygonMark(this, color, xs, ys)::paint);
    }

    protected void addLabel(String text, int align, double x, double y) {
        addLabel(text, align, x, y, 0.0);
    }

    protected void addLabel(String text, int align, double x, double y, double angle) {
        marks.add(new TextMark2(this, text, align, x, y, angle)::paint);
    }

    protected void drawLabel(String text, int align, double x, double y) {
        addLabel(text, align, x, y, 0.0);
    }

    protected void drawLabel(String text, int align, double x, double y, double angle) {
        addLabel(text, align, x, y, angle);
    }

    protected void drawText(String text, int align, double x, double y) {
        addLabel(text, align, x, y, 0.0);
    }

    protected boolean isCompact() {
        return false;
    }

    protected boolean isWide() {
        return true;
    }

    public BufferedImage render(double zoom) {
        double x0 = marks.isEmpty() ? 0 : minX, y0 = marks.isEmpty() ? 0 : minY;
        int w = Math.max(1, (int) Math.ceil((width() + 2 * MARGIN) * zoom));
        int h = Math.max(1, (int) Math.ceil((height() + 2 * MARGIN) * zoom));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.scale(zoom, zoom);
        g.translate(MARGIN - x0, MARGIN - y0);
        g.setFont(font);
        for (Consumer<Graphics2D> mark : marks) {
            mark.accept(g);
        }
        g.dispose();
        return image;
    }

    public BufferedImage render(int maxWidth, int maxHeight) {
        double zx = maxWidth > 0 ? maxWidth / (width() + 2 * MARGIN) : Double.MAX_VALUE;
        double zy = maxHeight > 0 ? maxHeight / (height() + 2 * MARGIN) : Double.MAX_VALUE;
        double zoom = Math.min(zx, zy);
        return render(zoom == Double.MAX_VALUE ? 1.0 : zoom);
    }

    private double width() {
        return marks.isEmpty() ? 0 : maxX - minX;
    }

    private double height() {
        return marks.isEmpty() ? 0 : maxY - minY;
    }


    /** A legend swatch: a square the size of the chart font filled with the colour; null without a colour. */
    static BufferedImage createImage(Color color) {
        if (color == null) {
            return null;
        }
        BufferedImage image = new BufferedImage(12, 12, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return image;
    }
}
