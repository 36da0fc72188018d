/*
 * A chart mark that fills a polygon in one color; construction registers its vertices with the
 * owning chart, and paint fills the stored shape.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;

// 채워진 다각형 마크...
class PolygonMark extends ChartMark {

    private final Color color;          // 채우기 색...
    private Shape shape;                // 다각형 도형...
    final ChartBase owner;

    PolygonMark(ChartBase chart, Color c, int[] xs, int[] ys) {
        super(chart, null);
        this.owner = chart;
        boolean flag = ChartBase.flagB();
        this.color = c;
        // ys must hold at least xs.length entries, or Polygon throws.
        this.shape = new Polygon(xs, ys, xs.length);

        // 꼭짓점마다 차트에 점을 등록해 둠...
        int i = 0;
        while (i < xs.length) {
            ChartBase.addPoint(chart, xs[i], ys[i]);
            i++;
            if (!flag) {
                break;
            }
        }
    }

    // 그래픽 컨텍스트에 다각형 채우기...
    @Override
    void paint(Graphics2D g) {
        // The color stays set on the context after the fill.
        g.setColor(color);
        g.fill(shape);
    }
}
