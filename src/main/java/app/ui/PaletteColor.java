package app.ui;

import java.awt.Color;

/**
 * Comparison colours of a status against its target, from worst to best (StatusMerge relies on this
 * order), then the colours for ignored, not applicable and no comparison.
 */
public enum PaletteColor {
    FAR_BELOW(new Color(220, 0, 0)),
    BELOW(new Color(255, 150, 0)),
    EQUALS(new Color(0, 160, 0)),
    ABOVE(StatusMerge.accentColor),
    IGNORED(Color.GRAY),
    NA(Color.LIGHT_GRAY),
    NONE(Color.BLACK);

    public final Color color;

    PaletteColor(Color color) {
        this.color = color;
    }
}
