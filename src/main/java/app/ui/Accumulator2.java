package app.ui;

/** Sums the term values of one item. */
public class Accumulator2 {
    private double sum;
    private int count;

    public void add(double value) {
        sum += value;
        count++;
    }

    /** The sum, or {@code empty} when nothing was added. */
    public double getResult(double empty) {
        return count == 0 ? empty : sum;
    }
}
