/*
 * Maps an Amount to a display colour from a fixed six-entry palette, and at class load builds one
 * message label per palette entry by looking up Messages keys made of a decoded prefix plus the
 * entry's index. colorFor is the public entry point, and getPalette exposes the same array within
 * the package.
 */
package app.ui;

import java.awt.Color;

public class ColorScale {
    private static final Color[] palette;
    private static final String[] paletteLabels;

    static {
        // the label prefix is xor-encoded with a fixed key and a seven-step mask
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (49 ^ mask));
            index++;
        }
        String varName = new String(chars).intern();
        Color white = Color.WHITE;
        Color lightGreen = new Color(97, 255, 97);
        Color cyan = new Color(0, 255, 255);
        Color yellow = Color.YELLOW;
        Color lightRed = new Color(255, 150, 150);
        Color color = Color.RED;

        palette = new Color[]{white, lightGreen, cyan, yellow, lightRed, color};
        paletteLabels = new String[palette.length];
        for (int i = 0; i < paletteLabels.length; i++) {
            // Keys follow palette order, so label i describes palette[i]: the fourth entry
            // (yellow) is looked up with the prefix followed by "3".
            paletteLabels[i] = Messages.getString(varName + i);
        }
    }

    public static Color colorFor(Amount amount) {
        if (Amount.isInfinite(amount)) {
            return Messages.nullColor;
        }
        if (amount.getDoubleValue() == 0.0d) {
            return Color.WHITE;
        }
        // The ordinal is halved and then clamped to 0..5. For example, ordinal 7 gives 3 (yellow),
        // ordinal 20 gives 10 and is clamped to 5 (red), and ordinal -3 gives -1 and is clamped to
        // 0 (white).
        return palette[Math.max(0, Math.min(amount.getOrdinal() / 2, palette.length - 1))];
    }

    /**
     * This returns the shared array itself, so a caller that writes into it changes what colorFor
     * returns afterwards.
     */
    static Color[] getPalette() {
        return palette;
    }
}
