/*
 * Builds the text and the foreground and background colours for a tree node cell. forState takes a
 * status from the category score, sets the text from the credit rating, then picks colours from
 * the rating's term. The with methods change this instance and return it, so calls can be chained.
 * A static block fills a string table that holds a format pattern and the values for a debug
 * check.
 */
package app.ui;

import java.awt.Color;

/**
 * Renders node cell appearance and formatting
 */
public class CellStyle {

    /**
     * Encoded string table, decoded once when the class is loaded.
     */
    private static final String[] STRINGS = new String[3];

    static {
        String blob = "";
        java.util.Arrays.fill(STRINGS, "");
        // Each char of an entry is XORed with 39 ^ mask[j % 7], so the key repeats every seven
        // chars; the first entry is 6 chars long.
        int[] mask = {13, 106, 111, 74, 5, 38, 97};
        int length = 6;
        int pos = 0;
        int index = 0;
        // Each entry is followed by a char holding the length of the next entry.
        while (blob.length() > 0) {
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (39 ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            STRINGS[index++] = new String(chars).intern();
            pos += length;
            // The loop stops when the last entry ends exactly at the end of the blob, so no length
            // char is read past it.
            if (pos >= blob.length()) {
                break;
            }
            length = blob.charAt(pos);
            pos++;
        }
    }

    /**
     * This instance is shared, and the with methods change it in place, so a change shows up for
     * every user of DEFAULT.
     */
    public static final CellStyle DEFAULT = new CellStyle("");
    /**
     * Light grey, used only as a foreground on black or red backgrounds.
     */
    private static final Color BACKGROUND = new Color(240, 240, 240);
    private Color foreground;
    private Color background;
    private String text;

    public CellStyle() {
    }

    public CellStyle(String text) {
        this.text = text;
    }

    public Color getForeground() {
        return foreground;
    }

    public Color getBackground() {
        return background;
    }

    public String getText() {
        return text;
    }

    public CellStyle withForeground(Color foreground) {
        this.foreground = foreground;
        return this;
    }

    public CellStyle withBackground(Color background) {
        this.background = background;
        return this;
    }

    public CellStyle withText(String text) {
        this.text = text;
        return this;
    }

    public static CellStyle forState(Item3 category, TreeNode4 node, Node3 att, CreditRating rating) {
        CellStyle r = new CellStyle();
        // Without an attribute the status is 0, so the score is skipped and only the rating
        // decides the cell.
        int status = att == null ? 0
                : category.score(att, node);
        // Status 1 on an untagged node replaces the rating text entirely, and the foreground stays
        // null.
        if (status == 1 && !node.hasTags()) {
            r.withText(Status.NS.getLabel());
            r.withBackground(Color.GRAY);
        } else {
            if (status == 2) {
                // Status 2 passes the rating label through the format pattern in STRINGS[1]
                // instead of showing it unchanged.
                r.withText(String.format(STRINGS[1], rating.label()));
            } else {
                r.withText(rating.label());
            }
            if(r.text.equals(STRINGS[0])) {
                DebugLog.printLabeled(STRINGS[2], r.text);
            }
            boolean markMosaic = false;
            // Terms 0 and 1 get black backgrounds and term 3 gets red; any other term leaves both
            // colours null.
            switch (rating.getTerm()) {
                case 0 -> {
                    r.withBackground(Color.BLACK);
                    if (rating.isWatch()) {
                        r.withForeground(Color.ORANGE);
                    } else {
                        r.withForeground(BACKGROUND);
                    }
                }
                case 1 -> {
                    r.withBackground(Color.BLACK);
                    r.withForeground(Color.YELLOW);
                }
                case 2 -> {
                    if (!markMosaic) {
                        // markMosaic is false here, so term 2 clears the text and sets no colour.
                        r.withText("");
                    }
                    if (markMosaic) {
                        r.withBackground(Color.BLUE);
                    }
                }
                case 3 -> {
                    r.withBackground(Color.RED);
                    // A watched rating on red keeps a null foreground.
                    if (!rating.isWatch()) {
                        r.withForeground(BACKGROUND);
                    }
                }
                default -> {
                }
            }
        }
        return r;
    }

    @Override
    public String toString() {
        // Null when built with the no-argument constructor and no withText call.
        return text;
    }
}
