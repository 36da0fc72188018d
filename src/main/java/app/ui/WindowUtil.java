package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import javax.swing.UIManager;

/**
 * Sizes and places the program's windows on their screen, and holds the run-state guards read by
 * the dialogs, trees and filters.
 */
final class WindowUtil {
    /** The largest share of the screen, in percent, that a message dialog may take. */
    private static final int DIALOG_PERCENT = 80;

    /** Guards whose normal value is 0; {@link #record} changes them. */
    private static int state;
    /** Guards whose normal value is non-zero. */
    private static int mode = 1;

    private WindowUtil() {
    }

    // ---- guards

    static int flag() {
        return state;
    }

    static void record(int value) {
        state = value;
    }

    static int windowFlag() {
        return state;
    }

    static int getFlag() {
        return state;
    }

    static int getOtherFlag() {
        return state;
    }

    static int getFlagsA() {
        return state;
    }

    static int getState() {
        return state;
    }

    static int currentLevel() {
        return state;
    }

    static int lastFlags() {
        return state;
    }

    static int getInitialFlag() {
        return mode;
    }

    static int getFlagsB() {
        return mode;
    }

    static int getMode() {
        return mode;
    }

    static int currentMode() {
        return mode;
    }

    static int currentFlags() {
        return mode;
    }

    // ---- screen

    /** The usable area (without task bars) of the screen showing {@code c}, or of the default screen. */
    private static Rectangle screenArea(Component c) {
        GraphicsConfiguration gc = c == null ? null : c.getGraphicsConfiguration();
        if (gc == null)
            gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        Rectangle b = gc.getBounds();
        Insets i = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        return new Rectangle(b.x + i.left, b.y + i.top, b.width - i.left - i.right, b.height - i.top - i.bottom);
    }

    /** {@code percent} per cent of the screen of {@code w}. */
    static Dimension scale(Window w, int percent) {
        Rectangle s = screenArea(w);
        return new Dimension(s.width * percent / 100, s.height * percent / 100);
    }

    static Dimension scaledSize(Window w, int percent) {
        return scale(w, percent);
    }

    static Dimension sizeFor(Window w, int percent) {
        return scale(w, percent);
    }

    static Dimension getPreferredSize(Window w) {
        return scale(w, DIALOG_PERCENT);
    }

    /** The bottom right corner of the usable screen area of {@code w}. */
    static Point getScreenLimit(Window w) {
        Rectangle s = screenArea(w);
        return new Point(s.x + s.width, s.y + s.height);
    }

    /** The preferred size of a scrolled view, at most {@code percent} per cent of the screen high. */
    static Dimension preferredSize(Component view, int percent) {
        Dimension p = view.getPreferredSize();
        int bar = UIManager.getInt("ScrollBar.width");
        return new Dimension(p.width + bar, Math.min(p.height, screenArea(view).height * percent / 100));
    }

    /** The preferred size of a scrolled view, at most the given shares of the screen. */
    static Dimension preferredSize(Component view, int widthPercent, int heightPercent) {
        Dimension p = view.getPreferredSize();
        Rectangle s = screenArea(view);
        return new Dimension(Math.min(p.width, s.width * widthPercent / 100), Math.min(p.height, s.height * heightPercent / 100));
    }

    // ---- placing

    static void center(Window w) {
        Rectangle s = screenArea(w);
        w.setLocation(s.x + Math.max(0, (s.width - w.getWidth()) / 2), s.y + Math.max(0, (s.height - w.getHeight()) / 2));
    }

    static void centerFrame(Window w) {
        center(w);
    }

    static void centerOnScreen(Window w) {
        center(w);
    }

    static void placeOnScreen(Window w) {
        center(w);
    }

    static void place(Component c) {
        if (c instanceof Window)
            center((Window) c);
    }

    /** Places a window over its owner, or in the middle of the screen when it has none. */
    static void position(Window w) {
        w.setLocationRelativeTo(w.getOwner());
    }

    static void positionWindow(Window w) {
        position(w);
    }

    /** Shrinks the window to its screen's usable area and moves it fully onto it. */
    static void fitToScreen(Window w) {
        Rectangle s = screenArea(w);
        int width = Math.min(w.getWidth(), s.width), height = Math.min(w.getHeight(), s.height);
        int x = Math.max(s.x, Math.min(w.getX(), s.x + s.width - width));
        int y = Math.max(s.y, Math.min(w.getY(), s.y + s.height - height));
        w.setBounds(x, y, width, height);
    }

    /** Sizes the window to its content, within its screen. */
    static void pack(Window w) {
        w.pack();
        fitToScreen(w);
    }

    static void fitToContent(Window w) {
        pack(w);
    }

    /** Brings the window's bounds back onto its screen. */
    static void restoreBounds(Window w) {
        fitToScreen(w);
    }

    static void maximize(Frame frame) {
        frame.setExtendedState(Frame.MAXIMIZED_BOTH);
    }

    /** Gives a newly built window its size (its content, within the screen) and centres it. */
    static void prepare(Window w) {
        pack(w);
        center(w);
    }

    static void apply(Window w) {
        prepare(w);
    }

    static void attach(Window w) {
        prepare(w);
    }

    static void configure(Window w) {
        prepare(w);
    }

    static void install(Window w) {
        prepare(w);
    }

    static void register(Window w) {
        prepare(w);
    }

    static void track(Window w) {
        prepare(w);
    }

    static void trackFrame(Window w) {
        fitToScreen(w);
    }

    /** Lets a window that is about to show take the focus and come to the front. */
    static void focusWindow(Window w) {
        w.setAutoRequestFocus(true);
        w.toFront();
    }
}
