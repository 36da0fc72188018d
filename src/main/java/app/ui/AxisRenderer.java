package app.ui;

import java.awt.Color;

// 축 그래프 그릴 때 쓰는 거, 라벨 컬럼 수랑 로그/선형 스케일 따라 비율 계산
public class AxisRenderer extends ChartBase {

    private final SortableRows labels;      // 라벨 컬럼 행...
    private final AxisScale values;          // 값 스케일 객체...
    private final SeriesList series;        // 데이터 시리즈 목록...
    private double minValue;              // 스케일 최솟값 (로그면 ln...)
    private double maxValue;              // 스케일 최댓값...
    private final int originY;              // 라벨 축이 놓일 픽셀 Y...

    public AxisRenderer(ResultTable result) {
        labels = result.getTable();
        values = result.getScale();
        series = result.getColumns();

        // 스케일 최솟값, 최댓값 꺼내기
        minValue = values.markValue(0);
        maxValue = values.markValue(values.markCount() - 1);

        // 로그 스케일이면 ln 으로 변환...
        if (values.isLogScale()) {
            minValue = Math.log(minValue);
            maxValue = Math.log(maxValue);
        }

        // 라벨 축의 Y 좌표 계산...
        originY = toPixelY(values.markValue(result.getCount()));

        drawLabelAxis();    // 라벨 축 그리기...
        drawValueAxis();    // 값 축 그리기...
        drawSeries();       // 데이터 선 그리기...
    }

    // 라벨 축 그리기 (x 축)...
    private void drawLabelAxis() {
        final boolean flag = ChartBase.flagB();
        drawLine(2, Color.BLACK, 55, originY, 60 + 40 * (labels.size() + 1), originY);

        int idx = 0;
        while (idx < labels.size()) {
            final int x = 60 + 40 * (1 + idx);
            drawLine(1, Color.BLACK, x, originY - 5, x, originY + 5);
            addLabel(labels.getRow(idx), 4, x, originY + 20, -1.0471975511965976d);
            idx++;
            if (!flag) {
                break;
            }
        }
    }

    // 값 축 그리기 (y 축)...
    private void drawValueAxis() {
        final boolean flag = ChartBase.flagC();
        drawLine(2, Color.BLACK, 60, 405, 60, 45);

        int idx = 0;
        while (idx < values.markCount()) {
            final int y = toPixelY(values.markValue(idx));
            drawLine(1, Color.BLACK, 55, y, 65, y);
            addLabel(values.markLabel(idx), 4, 50, y);
            idx++;
            if (flag) {
                break;
            }
        }
    }

    // 모든 시리즈 그리기...
    private void drawSeries() {
        final boolean flag = ChartBase.flagC();
        int idx = 0;
        while (idx < series.size()) {
            final DataSeries ds = series.get(idx);
            final Color c = ds.getColor();
            drawSeriesLine(ds, c);
            idx++;
            if (flag) {
                break;
            }
        }
    }

    // 시리즈 하나 선으로 그리기...
    private void drawSeriesLine(DataSeries ds, Color color) {
        final boolean flag = ChartBase.flagB();
        try {
            int x = 100;    // 첫 X 픽셀 위치...
            int y = toPixelY(ds.valueAt(0));    // 첫 값의 Y...
            int idx = 1;
            while (idx < labels.size()) {
                nextPoint:
                {
                    try {
                        final int xNext = x + 40;
                        final int yNext = toPixelY(ds.valueAt(idx));
                        drawLine(3, color, x, y, xNext, yNext);
                        x = xNext;
                        y = yNext;
                    } catch (Exception e) {
                        break nextPoint;
                    }
                    try {
                        if (!flag) {
                            return;
                        }
                    } catch (Exception e) {
                        throw passThrough(e);
                    }
                }
                idx++;
                if (!flag) {
                    break;
                }
            }
        } catch (Exception e) {
            // 무시...
        }
    }

    // 값을 픽셀 Y 좌표로 변환...
    private int toPixelY(double value) {
        if (values.isLogScale()) {
            value = Math.log(value);
        }

        if (value <= minValue) {
            return 400;
        }

        if (value >= maxValue) {
            return 50;
        }

        final double ratio = (value - minValue) / (maxValue - minValue);
        final double pixel = 400.0 - 350.0 * ratio;
        return (int) Math.round(pixel);
    }

    // 예외를 그대로 돌려줌...
    private static Exception passThrough(Exception e) {
        return e;
    }
}
