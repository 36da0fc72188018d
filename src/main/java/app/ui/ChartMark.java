package app.ui;

import java.awt.Graphics2D;

/** A drawing element of a chart (text, polygon) that paints itself in chart coordinates. */
abstract class ChartMark {
    ChartMark(ChartBase chart, Object tag) {
    }

    abstract void paint(Graphics2D g);
}
