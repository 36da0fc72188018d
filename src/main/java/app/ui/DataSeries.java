/*
 * Holds a named, fixed-capacity array of doubles filled in order by add, plus an optional color;
 * renderers read points by index through valueAt, and reorder permutes them to follow a new row
 * order.
 */
package app.ui;

import java.awt.Color;

// 데이터 시리즈 - 차트에서 선/막대 하나하나 가리키는 거...
public class DataSeries {

    private Color color;
    private final double[] values;      // 수치 저장 - 크기 고정
    private int count;
    private final String name;

    public DataSeries(String name, int limit) {
        this.name = name;
        this.values = new double[limit];
        this.count = 0;
    }

    // 복사생성자 (색은 복사하지 않음)...
    public DataSeries(DataSeries other) {
        this.name = other.name;
        this.values = new double[other.values.length];
        System.arraycopy(other.values, 0, this.values, 0, this.values.length);
        this.count = other.count;
    }

    /**
     * Writes at count and then advances it, so more than limit calls throw
     * ArrayIndexOutOfBoundsException.
     */
    public void add(double d) {
        this.values[this.count++] = d;
    }

    /**
     * Any slot up to capacity can be read, not just added ones; unfilled slots hold 0.0.
     */
    double valueAt(int index) {
        return this.values[index];
    }

    @Override
    public String toString() {
        return this.name;
    }

    // 재배치용 - 순서 배열대로 값들 재배열...
    void reorder(Integer[] order) {
        // Reading from a copy keeps every source value intact while slots are overwritten; e.g.
        // values {5,7,9} with order {2,0,1} become {9,5,7}.
        final double[] copy = new double[this.values.length];
        final boolean flag = ChartBase.flagC();
        System.arraycopy(this.values, 0, copy, 0, this.values.length);
        int i = 0;
        while (i < this.values.length) {
            this.values[i] = copy[order[i]];
            i++;
            if (flag) {
                break;
            }
        }
    }

    public String getName() {
        return this.name;
    }

    public Color getColor() {
        return this.color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
