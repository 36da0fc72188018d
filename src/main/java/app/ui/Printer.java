package app.ui;

/**
 * An integer range such as {@code 10-20}, {@code 5}, {@code -20} or {@code 10-}; an open end is stored as -99 below or
 * 100 above. Measures how far a value lies outside it.
 */
public class Printer {

    private static final int OPEN_MIN = -99;
    private static final int OPEN_MAX = 100;

    private final int min;
    private final int max;

    public Printer(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /** Reads a range from its text; an unreadable bound is left open. */
    public Printer(String text) {
        String s = text.trim();
        int dash = s.indexOf('-', 1);
        if (s.startsWith("-")) {
            min = OPEN_MIN;
            max = parse(s.substring(1), OPEN_MAX);
        } else if (dash < 0) {
            min = parse(s, OPEN_MIN);
            max = parse(s, OPEN_MAX);
        } else {
            min = parse(s.substring(0, dash), OPEN_MIN);
            max = parse(s.substring(dash + 1), OPEN_MAX);
        }
    }

    private static int parse(String text, int open) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return open;
        }
    }

    public boolean accepts(int value) {
        return value >= min && value <= max;
    }

    /** Signed distance of {@code value} from the range: negative below it, positive above it, 0 inside. */
    public double scale(double value) {
        if (value < min) {
            return value - min;
        }
        if (value > max) {
            return value - max;
        }
        return 0;
    }

    public int apply(double value) {
        return (int) Math.round(scale(value));
    }

    @Override
    public String toString() {
        if (min == max) {
            return String.valueOf(min);
        }
        return (min == OPEN_MIN ? "" : String.valueOf(min)) + "-" + (max == OPEN_MAX ? "" : String.valueOf(max));
    }
}
