package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hands out chart colours in turn from a palette; a key keeps the colour it got first. */
public class ColorCycle {
    private static final Color[] DEFAULT = { Color.BLUE, Color.RED, Color.GREEN.darker(), Color.ORANGE,
            Color.MAGENTA, Color.CYAN.darker(), Color.PINK, Color.YELLOW.darker(), Color.GRAY, Color.DARK_GRAY };
    private final Color[] palette;
    private final Map<Object, Color> byKey = new HashMap<>();
    private int next;

    public ColorCycle() {
        this(DEFAULT);
    }

    private ColorCycle(Color[] palette) {
        this.palette = palette;
    }

    /** The cycle of the colours given as attribute values ("#rrggbb") of the element, or null if it gives none. */
    static ColorCycle fromConfig(ConfigElement config) {
        if (config == null) {
            return null;
        }
        List<Color> colors = new ArrayList<>();
        for (String value : config.getAttributes().values()) {
            try {
                colors.add(Color.decode(value.trim()));
            } catch (NumberFormatException | NullPointerException e) {
                // not a colour
            }
        }
        return colors.isEmpty() ? null : new ColorCycle(colors.toArray(new Color[0]));
    }

    public Color next() {
        Color color = palette[next % palette.length];
        next++;
        return color;
    }

    public Color colorFor(Object key) {
        return byKey.computeIfAbsent(key, k -> next());
    }
}
