/*
 * Holds one timestamp in three forms, all fixed once in the static initializer: a string table is
 * decoded into the timestamp text and a DateTimeFormatter pattern, the text is parsed with that
 * pattern, and the result is turned into epoch milliseconds in the system default zone. Both
 * public conversion methods use that same default zone.
 */
package app.ui;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * A timestamp stored in the program, as text, as LocalDateTime and as epoch milliseconds.
 */
public class BuildTime {

    /**
     * Timestamp in human-readable format.
     */
    public static final String TIMESTAMP_TEXT;
    public static final LocalDateTime TIMESTAMP;
    /**
     * Derived from TIMESTAMP in the zone that is the default at class initialization, so the same
     * text gives different millis in different zones.
     */
    public static final long TIMESTAMP_MILLIS;

    static {
        String[] strings = new String[2];
        // Every slot starts non-null, so a slot that decode does not write still holds a string
        // rather than null.
        java.util.Arrays.fill(strings, "");
        decode("", '\u0013', 76, strings);

        TIMESTAMP_TEXT = strings[0];
        // Slot 1 is used as the pattern; if slot 0 does not match it, parse throws and the class
        // fails to initialize.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(strings[1]);
        TIMESTAMP = LocalDateTime.parse(TIMESTAMP_TEXT, formatter);
        TIMESTAMP_MILLIS = toEpochMillis(TIMESTAMP);
    }

    /**
     * Decodes the length-prefixed chunks of an encoded string table into {@code out}.
     */
    private static void decode(String data, int firstLength, int key, String[] out) {
        int length = data.length();
        int chunkLength = firstLength;
        // Starting at -1 lets the pos++ at the top of each pass land on 0 for the first chunk,
        // whose length is firstLength, and step over the length character before each later chunk.
        int pos = -1;
        int index = 0;
        while (length > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                // Each char is XORed with key XOR a mask picked by its position modulo 7, so the
                // mask sequence restarts with every chunk.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            out[index++] = new String(chars).intern();
            // With data of length 7 and firstLength 3, the first chunk is 0..2, pos becomes 3,
            // charAt(3) gives the next length, the next pass reads from 4, and pos reaching the
            // end returns.
            pos += chunkLength;
            if (pos >= length) {
                return;
            }
            chunkLength = data.charAt(pos);
        }
    }

    /**
     * Convert LocalDateTime to epoch milliseconds (for System.currentTimeMillis())
     */
    public static long toEpochMillis(LocalDateTime buildTime) {
        // A local time in a daylight-saving gap is shifted forward, so fromEpochMillis may not
        // give the same value back.
        return buildTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Convert epoch milliseconds (System.currentTimeMillis()) back to LocalDateTime.
     */
    public static LocalDateTime fromEpochMillis(long buildTime) {
        return LocalDateTime.ofInstant(
                Instant.ofEpochMilli(buildTime),
                ZoneId.systemDefault()
        );
    }
}
