package app.ui;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Formats scores (0..1) for tables and reports; a negative score has no value. */
public final class ScoreFormatter {
    public static final ScoreFormatter BLANK = new ScoreFormatter("");
    public static final ScoreFormatter NOT_APPLICABLE = new ScoreFormatter("");
    public static final ScoreFormatter UNKNOWN = new ScoreFormatter("");

    private static final DecimalFormat FORMAT = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));

    private final String text;

    private ScoreFormatter(String text) {
        this.text = text;
    }

    public static String format(double score) {
        return score < 0.0 ? UNKNOWN.toString() : formatValue(score);
    }

    public static String formatValue(double score) {
        synchronized (FORMAT) {
            return FORMAT.format(score);
        }
    }

    @Override
    public String toString() {
        return text;
    }
}
