package app.ui;

import java.awt.Color;

/** A qualitative level with its percentage, rank and display colours. */
public class Bonus extends Detail {
    protected Bonus(double level) {
        super(level);
    }

    /** The higher of two levels; either may be null. */
    public static Bonus merge(Bonus a, Bonus b) {
        if (a == null) {
            return b;
        }
        return b == null || a.getValue() >= b.getValue() ? a : b;
    }

    public float getLevel() {
        return (float) getValue();
    }

    /** The level as a share of the top level, 0..100. */
    public double getPercent() {
        return getValue() * 100.0 / TOP;
    }

    public int getRank() {
        return (int) Math.round(getValue());
    }

    public String getLabel() {
        return asText();
    }

    public Color getColor() {
        return EmptyDetail.colorFor(getRank() / 2);
    }

    /** Black or white, whichever reads better on {@link #getColor()}. */
    public Color getTextColor() {
        Color c = getColor();
        return c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114 < 128000 ? Color.WHITE : Color.BLACK;
    }
}
