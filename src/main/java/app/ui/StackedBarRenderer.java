package app.ui;

import java.awt.Color;

// 스택 막대그래프 그릴 때 쓰는 거 - 시리즈마다 라벨 행 값을 위로 쌓음
public class StackedBarRenderer extends ChartBase {

    private static final int DEFAULT_GAP = (int) Math.round(16.18); // 기본 간격... (안 쓰는 상수)
    private int chartHeight = 400;          // 차트 크기...
    private final SortableRows labels;      // 카테고리 행...
    private final SeriesList series;        // 데이터 시리즈...
    private double minValue;              // 스케일 최솟값...
    private double maxValue;              // 스케일 최댓값...
    private final double baselineY;       // 0 값 위치 Y...
    private double slotWidth;             // 시리즈 하나가 차지하는 칸 너비...

    public StackedBarRenderer(ResultTable result) {
        labels = result.getTable();
        final AxisScale scale = result.getScale();
        series = result.getColumns();

        // 칸 너비...
        slotWidth = 42.0;

        // 차트 크기 계산...
        chartHeight = roundToInt(60.0 + scale.markCount() * slotWidth);

        // 스케일 처음/끝 값...
        minValue = scale.markValue(0);
        maxValue = scale.markValue(scale.markCount() - 1);

        // 0 값 Y 좌표 (아래 기준선)...
        baselineY = 400.0;

        drawStackedBars();      // 스택 막대 그리기...
        drawCategoryAxis();     // 카테고리 축 (라벨)...
        drawValueAxis();        // 값 축...
    }

    // 카테고리 축 (가로 축) 그리기...
    private void drawCategoryAxis() {
        final boolean flag = ChartBase.flagC();
        final int colCount = series.size();
        drawLine(2, Color.BLACK, 55.0, baselineY,
                60.0 + slotWidth * colCount + 5.0, baselineY);

        int idx = 0;
        while (idx < colCount) {
            final double x = 60.0 + slotWidth * idx;
            drawLine(1, Color.BLACK,
                    x + slotWidth, baselineY - 5.0,
                    x + slotWidth, baselineY + 5.0);
            addLabel(series.get(idx).getName(), 8,
                    x, baselineY - 10.0, -1.5707963267948966);
            idx++;
            if (flag) {
                break;
            }
        }
    }

    // 값 축 (세로 축) 그리기...
    private void drawValueAxis() {
        drawLine(2, Color.BLACK, 60, 405, 60, 45);
        drawLine(1, Color.BLACK, 55, 50, 65, 50);
        drawLine(1, Color.BLACK, 55, 400, 65, 400);
    }

    // 막대 그리기 - 각 시리즈마다 라벨 행 순회하며 위로 쌓음...
    private void drawStackedBars() {
        final boolean flag = ChartBase.flagB();
        int catIdx = 0;
        while (catIdx < series.size()) {
            final ColorCycle cycle = new ColorCycle();
            final DataSeries ds = series.get(catIdx);
            final double x = 60.0 + slotWidth * catIdx + 20.0;
            double yCursor = baselineY;     // 0 값 위치에서 시작, 위로 쌓을 거...

            int rowIdx = 0;
            while (rowIdx < labels.size()) {
                final Color c = cycle.next();
                final double value = ds.valueAt(rowIdx);
                final double barHeight = scaleValue(value / labels.size());
                drawBar(c, x, yCursor - barHeight, 20.0, barHeight);
                yCursor = yCursor - barHeight;      // 다음 막대 시작 y...
                rowIdx++;
                if (!flag) {
                    break;
                }
            }
            if (!flag) {
                return;
            }
            catIdx++;
        }
    }

    // 값을 막대 높이(픽셀)로 변환...
    private double scaleValue(double v) {
        if (v <= minValue) return 0.0;
        if (v >= maxValue) return 350.0;
        final double ratio = (v - minValue) / (maxValue - minValue);
        return 350.0 * ratio;
    }

    // int 로 반올림...
    private int roundToInt(double v) {
        return (int) Math.round(v);
    }
}
