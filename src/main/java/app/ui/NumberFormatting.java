package app.ui;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Number formatting utilities.
 */
public class NumberFormatting {
    /**
     * Decoded texts used by the formats.
     */
    private static final String[] strings = decodeStrings();

    /**
     * Default number format.
     */
    private static final NumberFormat defaultFormat = NumberFormat.getInstance(Messages2.getLocale());

    /**
     * Decimal format.
     */
    private static NumberFormat decimalFormat;

    /**
     * Percent format.
     */
    private static NumberFormat percentFormat;

    /**
     * Whole format.
     */
    private static DecimalFormat wholeFormat;

    /**
     * Tenths format.
     */
    private static DecimalFormat tenthsFormat;

    /**
     * Hundredths format.
     */
    private static DecimalFormat hundredthsFormat;

    /**
     * Thousandths format.
     */
    private static DecimalFormat thousandthsFormat;

    /**
     * Small number format.
     */
    private static DecimalFormat smallFormat;

    static {
        try {
            ((DecimalFormat) NumberFormatting.defaultFormat).applyPattern(strings[7]);
        } catch (Exception e) {
            DebugLog2.logError(e);
        }
    }

    /**
     * String builder.
     */
    private static final StringBuilder builder = new StringBuilder();

    /**
     * @return decoded texts
     */
    private static String[] decodeStrings() {
        String[] decoded = new String[11];
        java.util.Arrays.fill(decoded, "");
        int count = decode("", '\n', 91, decoded, 0);
        decode("", '\u0007', 90, decoded, count);
        return decoded;
    }

    /**
     * Decodes the chunks of an encoded text; every chunk after the first is preceded by its length.
     * @param encoded encoded text
     * @param length  length of the first chunk
     * @param seed    value mixed into the key
     * @param out     array receiving the decoded texts
     * @param index   first index to fill
     * @return index after the last filled one
     */
    private static int decode(String encoded, int length, int seed, String[] out, int index) {
        for (int start = 0; encoded.length() > 0; ) {
            char[] chars = encoded.substring(start, start + length).toCharArray();
            for (int position = 0; position < chars.length; position++)
                chars[position] = (char) (chars[position] ^ (seed ^ key(position % 7)));
            out[index++] = new String(chars).intern();
            start += length;
            if (start >= encoded.length())
                return index;
            length = encoded.charAt(start++);
        }
        return index;
    }

    /**
     * @param position position within the key cycle
     * @return key value for the position
     */
    private static int key(int position) {
        switch (position) {
            case 0:
                return 62;
            case 1:
                return 30;
            case 2:
                return 10;
            case 3:
                return 31;
            case 4:
                return 96;
            case 5:
                return 89;
            default:
                return 105;
        }
    }

    /**
     * Initialize formats for current locale.
     */
    private static void initFormats() {
        Locale useHebrew = Messages2.getLocale();
        decimalFormat = NumberFormat.getInstance(useHebrew);
        decimalFormat.setMaximumFractionDigits(6);
        percentFormat = NumberFormat.getPercentInstance(useHebrew);
        percentFormat.setMaximumFractionDigits(0);
    }

    /**
     * @param value      value
     * @param ignoreZero true for the compact form
     * @return string for number, empty for zero
     */
    public static String formatNumber(double value, boolean ignoreZero) {
        if (value == 0)
            return "";

        if (ignoreZero)
            return formatCompact(value);

        if (decimalFormat == null)
            initFormats();

        return decimalFormat.format(value);
    }

    /**
     * @param value value
     * @return compact string for number
     */
    public static String formatCompact(double value) {
        if (value == 0)
            return "";

        // Numbers above 10^15 are shown with an exponent that is a multiple of three
        if (value > 1e15) {
            int zero = 3 * (int) (Math.log10(value) / 3.0);
            return String.format(strings[2], formatWithSuffix(value / Math.pow(10.0, zero), ""), zero);
        }
        if (value > 9.5e11)
            return formatWithSuffix(value / 1e12, "");
        if (value > 9e8)
            return formatWithSuffix(value / 1e9, "");
        if (value > 950000.0)
            return formatWithSuffix(value / 1e6, "");
        if (value > 950)
            return formatWithSuffix(value / 1e3, "");

        return formatWithSuffix(value, "");
    }

    /**
     * @param value  number
     * @param suffix suffix
     * @return string for number with appended suffix
     */
    private static String formatWithSuffix(double value, String suffix) {
        if (value == 0)
            return "";

        if (wholeFormat == null) {
            wholeFormat = new DecimalFormat(strings[3]);
            tenthsFormat = new DecimalFormat(strings[9]);
            hundredthsFormat = new DecimalFormat(strings[1]);
            thousandthsFormat = new DecimalFormat(strings[5]);
            smallFormat = new DecimalFormat(strings[0]);
        }

        if (value > 20.0)
            return wholeFormat.format(value) + suffix;
        if (value > 10.0)
            return (suffix.length() == 0) ? tenthsFormat.format(value) + suffix : wholeFormat.format(value) + suffix;
        if (value > 2.0)
            return tenthsFormat.format(value) + suffix;
        if (value > 1.0)
            return (suffix.length() == 0) ? hundredthsFormat.format(value) + suffix : tenthsFormat.format(value) + suffix;
        if (value > 0.2)
            return hundredthsFormat.format(value) + suffix;
        if (value > 0.02)
            return thousandthsFormat.format(value) + suffix;
        if (value > 0.001)
            return smallFormat.format(value) + suffix;

        return strings[4];
    }

    /**
     * @param percent percent
     * @return string for given percentage
     */
    public static String formatPercent(double percent) {
        if (percent == 0)
            return strings[10];

        if (percentFormat == null)
            initFormats();

        return percentFormat.format(percent);
    }

    /**
     * @param text textual presentation of a number
     * @return an integer value represented by given text
     * @throws ParseException if text is not an integer
     */
    public static int parseCount(String text) throws ParseException {
        boolean verbose3 = DebugLog.isVerbose();
        if (text.equals(""))
            return 0;

        if (decimalFormat == null)
            initFormats();

        int factor = 1;
        int length = text.length();
        suffix:
        {
            if (text.charAt(length - 1) == 'K') {
                factor = 1000;
                text = text.substring(0, length - 1);
                if (verbose3)
                    break suffix;
            }
            if (text.charAt(length - 1) == 'M') {
                factor = 1000000;
                text = text.substring(0, length - 1);
            }
        }
        return decimalFormat.parse(text.trim()).intValue() * factor;
    }

    /**
     * @param text textual presentation of a number
     * @return a double value represented by given text
     * @throws ParseException if text is not a double
     */
    public static double parseAmount(String text) throws ParseException {
        boolean quiet3 = DebugLog.isQuiet();
        if (text.equals(""))
            return 0.0;

        if (decimalFormat == null)
            initFormats();

        int factor = 1;
        int length = text.length();
        suffix:
        {
            if (text.charAt(length - 1) == 'K') {
                factor = 1000;
                text = text.substring(0, length - 1);
                if (!quiet3)
                    break suffix;
            }
            if (text.charAt(length - 1) == 'M') {
                factor = 1000000;
                text = text.substring(0, length - 1);
            }
        }
        return decimalFormat.parse(text.trim()).doubleValue() * factor;
    }

    /**
     * @param text text
     * @return a real value represented by given text
     * @throws ParseException if text is not a real
     */
    public static float parseFloatAmount(String text) throws ParseException {
        boolean debugging3 = DebugLog.isQuiet();
        if (text.equals(""))
            return 0.0f;

        if (decimalFormat == null)
            initFormats();

        int factor = 1;
        int length = text.length();
        suffix:
        {
            if (text.charAt(length - 1) == 'K') {
                factor = 1000;
                text = text.substring(0, length - 1);
                if (!debugging3)
                    break suffix;
            }
            if (text.charAt(length - 1) == 'M') {
                factor = 1000000;
                text = text.substring(0, length - 1);
            }
        }
        return decimalFormat.parse(text.trim()).floatValue() * factor;
    }

    /**
     * @param text textual presentation of a percentage
     * @return a double percentage value represented by given text
     * @throws ParseException if text not represents percent
     */
    public static double parsePercent(String text) throws ParseException {
        if (text.equals(""))
            return 0.0;

        if (text.equals(strings[8]))
            return 0.0;

        if (decimalFormat == null)
            initFormats();

        String number = text.trim();
        if (number.endsWith(""))
            number = number.substring(0, number.length() - 1);

        double value = decimalFormat.parse(number).doubleValue();

        value /= 100;

        if (value < 0.0)
            throw new IllegalArgumentException(text + strings[6]);

        return value;
    }

    /**
     * @param text text
     * @param mode conversion mode
     * @return text converted to given mode
     */
    public static String changeCase(String text, TextStyle mode) {
        if (text == null || text.length() == 0)
            return text;

        if (mode == null)
            return text;

        switch (mode) {
            case Title: {
                char[] buffer = text.toCharArray();

                boolean debugging2 = true;
                for (int index3 = 0; index3 < buffer.length; index3++) {
                    if (debugging2) {
                        buffer[index3] = Character.toUpperCase(buffer[index3]);
                    } else
                        buffer[index3] = Character.toLowerCase(buffer[index3]);

                    debugging2 = !Character.isLetterOrDigit(buffer[index3]);
                }
                return new String(buffer);
            }
            case Upper:
                text = text.toUpperCase();
                break;

            case Lower:
                text = text.toLowerCase();
                break;

            case Sentence:
                char[] buffer = text.toCharArray();

                buffer[0] = Character.toUpperCase(buffer[0]);
                for (int index2 = 1; index2 < buffer.length; index2++)
                    buffer[index2] = Character.toLowerCase(buffer[index2]);

                return new String(buffer);
        }
        return text;
    }
}
