package app.ui;

import java.awt.Color;

/** A level computed for a range (a value weighed by a scale); level colours come from here too. */
public class EmptyDetail extends Detail {
    protected EmptyDetail(double level) {
        super(level);
    }

    public static EmptyDetail of(double value, Scale2 scale) {
        return new EmptyDetail(scale == null ? value : value * scale.getValue());
    }

    public static EmptyDetail ofFactor(double value, double factor) {
        return new EmptyDetail(value * factor);
    }

    /** The colour of colour band {@code band} (0 lowest), as in the value colour scale. */
    public static Color colorFor(int band) {
        Color[] palette = ColorScale.getPalette();
        return palette[Math.max(0, Math.min(band, palette.length - 1))];
    }
}
