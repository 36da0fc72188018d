package app.ui;

/** A percentage setting of a cell (100 = full), used to scale values and levels. */
public final class Mode4 {
    public static final Mode4 DEFAULT = new Mode4(100);
    public static final Mode4 NONE = new Mode4(0);

    private final int percent;

    private Mode4(int percent) {
        this.percent = percent;
    }

    public static Mode4 of(int percent) {
        return percent == 100 ? DEFAULT : new Mode4(percent);
    }

    public int getCode() {
        return percent;
    }

    /** The share as a fraction, 1.0 for 100 %. */
    public double getValue() {
        return percent / 100.0;
    }

    public double applyTo(double value) {
        return value * percent / 100.0;
    }

    /** The level scaled by the percentage, in hundredths of a level. */
    public double evaluate(int level) {
        return (double) level * percent;
    }

    public String formatAt(int track) {
        return Integer.toString(percent);
    }

    @Override
    public String toString() {
        return Integer.toString(percent);
    }
}
