/*
 * A chart mark that draws black text rotated about an anchor, shifted by an offset chosen from
 * nine alignment modes. The constructor measures the text with the chart's font, turns the
 * alignment into offsetX and offsetY, and registers the four rotated corners of the text box with
 * the chart through addPoint. paint later applies the same anchor, rotation and offset, so the
 * registered points match the drawn text.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

// 텍스트 마크 - 9가지 정렬 + 각도 회전이 지원되는 마크...
class TextMark2 extends ChartMark {

    private final String text;
    private final double anchorX, anchorY, angle;
    private float offsetX, offsetY;     // 정렬 후 계산된 그리기 위치...
    final ChartBase owner;

    TextMark2(ChartBase chart, String text, int align, double ax, double ay, double angle) {
        super(chart, null);
        boolean flag = ChartBase.flagC();
        this.owner = chart;
        this.text = text;
        this.anchorX = ax;
        this.anchorY = ay;
        this.angle = angle;

        // 디센트랑 글자 크기 bound 가져오기...
        FontMetrics fm = ChartBase.metrics(chart);
        final int descent = fm.getDescent();
        final Font font = ChartBase.font(chart);
        final Rectangle2D bounds = font.getStringBounds(text, ChartBase.fontRenderContext(chart));
        final double w = bounds.getWidth();
        final double h = bounds.getHeight();

        // 정렬 모드별 오프셋 계산 (플래그가 켜져 있으면 다음 case 로 이어짐)...
        switch (align) {
            // With width 40 and height 12, case 0 gives offsetX -20 and offsetY 6 before descent;
            // codes outside 0 to 8 leave both offsets at their default 0.
            case 0:         // CENTER
                offsetX = (float) (-w / 2.0);
                offsetY = (float) (h / 2.0);
                if (!flag) break;
            case 1:
                offsetX = (float) (-w / 2.0);
                offsetY = (float) h;
                if (!flag) break;
            case 2:
                offsetX = (float) (-w);
                offsetY = (float) h;
                if (!flag) break;
            case 3:
                offsetX = (float) (-w);
                offsetY = (float) (h / 2.0);
                if (!flag) break;
            case 4:
                offsetX = (float) (-w);
                offsetY = 0f;
                if (!flag) break;
            case 5:
                offsetX = (float) (-w / 2.0);
                offsetY = 0f;
                if (!flag) break;
            case 6:
                offsetX = 0f;
                offsetY = 0f;
                if (!flag) break;
            case 7:
                offsetX = 0f;
                offsetY = (float) (h / 2.0);
                if (!flag) break;
            case 8:
                offsetX = 0f;
                offsetY = (float) h;
                break;
            default:
                break;
        }

        // 디센트 만큼 빼서 기준선에 맞게 정렬...
        offsetY -= descent;

        // 회전 행렬 구성 - 사각형 네 코너를 회전 변환해서 차트에 점 추가...
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);

        // The string bounds are relative to the baseline, so adding the offsets gives the box
        // edges in the unrotated frame that paint uses after translating to the anchor.
        final double xL = bounds.getMinX() + offsetX;
        final double xR = bounds.getMaxX() + offsetX;
        final double yT = bounds.getMinY() + offsetY;
        final double yB = bounds.getMaxY() + offsetY;

        // 좌하 / 좌상 / 우하 / 우상 네 점 회전 적용...
        ChartBase.addPoint(chart, anchorX + xL * cos - yB * sin, anchorY + xL * sin + yB * cos);
        ChartBase.addPoint(chart, anchorX + xL * cos - yT * sin, anchorY + xL * sin + yT * cos);
        ChartBase.addPoint(chart, anchorX + xR * cos - yB * sin, anchorY + xR * sin + yB * cos);
        ChartBase.addPoint(chart, anchorX + xR * cos - yT * sin, anchorY + xR * sin + yT * cos);

        // 현재 값이 null 이면 플래그 설정
        if (Messages.current() == null) {
            ChartBase.applyFlag(!flag);
        }
    }

    // 검은색으로 회전한 글자 그리기...
    @Override
    void paint(Graphics2D g) {
        g.setColor(Color.BLACK);
        // Translating before rotating turns the text about the anchor; undoing both in reverse
        // order restores the context for later marks.
        g.translate(anchorX, anchorY);
        g.rotate(angle);
        g.drawString(text, offsetX, offsetY);
        g.rotate(-angle);
        g.translate(-anchorX, -anchorY);
    }
}
