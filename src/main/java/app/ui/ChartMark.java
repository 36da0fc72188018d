package app.ui;

import java.awt.Graphics2D;

/** A drawing element of a chart (text, polygon) that paints itself in chart coordinates. */
abstract class ChartMark {
    final ChartBase chart;
    final Object tag;

    ChartMark(ChartBase chart, Object tag) {
        this.chart = chart;
        this.tag = tag;
    }

    abstract void paint(Graphics2D g);
}
