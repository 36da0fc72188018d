/*
 * Keeps two RatingTracks over one session: each incoming NumberValue's primary rating goes to one
 * track and its secondary to the other. snapshot rebuilds a NumberValue from the latest rating in
 * each track.
 */
package app.ui;

import java.util.List;

public class RatingSeries {
    /**
     * When non-null, it records every raw value, including null ones.
     */
    private List<NumberValue> history = null;
    private RatingTrack primaryTrack;
    private RatingTrack secondaryTrack;

    private static final String format;

    // decodes the packed format string
    static {
        char data_string[] = "".toCharArray();
        int x = 0;

        while (x < data_string.length) {
            char c1;
            switch (x % 7) {
                case 0:
                    c1 = 'U';
                    break;

                case 1:
                    c1 = '\027';
                    break;

                case 2:
                    c1 = '\033';
                    break;

                case 3:
                    c1 = '$';
                    break;

                case 4:
                    c1 = '8';
                    break;

                case 5:
                    c1 = '#';
                    break;

                default:
                    c1 = '\006';
                    break;
            }

            data_string[x] = (char) (data_string[x] ^ ('X' ^ c1));
            x++;
        }

        format = (new String(data_string)).intern();
    }

    public RatingSeries(Session workspace) {
        primaryTrack = new RatingTrack(workspace);
        secondaryTrack = new RatingTrack(workspace);
    }

    /**
     * A null raw value can still be recorded in history, but both tracks skip it.
     */
    public void add(TreeNode3 circleItem, NumberValue rawRating) {
        if (history != null)
            history.add(rawRating);
        if (rawRating == null) {
            return;
        } else {
            primaryTrack.add(circleItem, rawRating.getPrimary());
            secondaryTrack.add(circleItem, rawRating.getSecondary());
            return;
        }
    }

    public NumberValue snapshot() {
        CreditRating primary = primaryTrack.latest();
        CreditRating secondary = secondaryTrack.latest();
        // The secondary track's latest rating is passed first, then the primary's.
        return new NumberValue(secondary, primary);
    }

    @Override
    public String toString() {
        // The format receives the secondary track before the primary track.
        return String.format(format, secondaryTrack, primaryTrack);
    }
}
