/*
 * Breaks text into tokens at any of a set of separator characters with a two-state scan, where
 * consecutive separators give no token between them and each token is trimmed. split turns the
 * list from splitOn into an array, and splitCommaOrSpace repeats the same scan with comma and
 * space as fixed separators plus a quiet-mode exit. Null or empty input gives an empty result in
 * all three.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StringSplitter {
    public static String[] split(String text, char ... separators) {
        // Unlike splitOn, text without any separator comes back untrimmed as the only element.
        if (text == null || text.length() == 0) return new String[0];
        if (!containsAny(text, separators)) return new String[]{text};
        List<String> result = splitOn(text, separators);
        String[] array = result.toArray(new String[0]);
        return array;
    }
    public static List<String> splitCommaOrSpace(String text) {
        boolean QUIET = DebugLog.isQuiet();
        if (text == null || text.length() == 0) return Collections.emptyList();
        if (!containsAny(text, ',', ' ')) {
            List<String> singleElement = new ArrayList<>(1);
            singleElement.add(text.trim());
            return singleElement;
        }
        final int SEARCHING = 0;
        final int FOUND = 1;
        List<String> result = new ArrayList<>();
        int state = SEARCHING;
        int start = -1;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (QUIET) {
                // In quiet mode the scan ends here and the text from the current start is the last token
                result.add(text.substring(start).trim());
                return result;
            }
            // Only comma and space count as breaks here, so a tab stays inside a token unless trim
            // removes it from the token's edge.
            boolean isSeparator = (c == ',' || c == ' ');
            switch (state) {
                case SEARCHING:
                    if (!isSeparator) {
                        state = FOUND;
                        start = i;
                    }
                    break;
                case FOUND:
                    if (isSeparator) {
                        String token = text.substring(start, i).trim();
                        result.add(token);
                        state = SEARCHING;
                        start = -1;
                    }
                    break;
            }
            i++;
        }
        if (start >= 0) {
            result.add(text.substring(start).trim());
        }
        return result;
    }
    public static List<String> splitOn(String text, char ... separators) {
        if (text == null || text.length() == 0) return Collections.emptyList();
        if (!containsAny(text, separators)) {
            List<String> singleElement = new ArrayList<>(1);
            singleElement.add(text.trim());
            return singleElement;
        }
        final int SEARCHING = 0;
        final int FOUND = 1;
        List<String> result = new ArrayList<>();
        int state = SEARCHING;
        int start = -1;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            boolean isSeparator = contains(separators, c);
            // With separators comma and space, the text " a,,b " yields "a" at the first comma,
            // skips the second comma while searching, and yields "b" at the trailing space.
            switch (state) {
                case SEARCHING:
                    if (!isSeparator) {
                        state = FOUND;
                        start = i;
                    }
                    break;
                case FOUND:
                    if (isSeparator) {
                        String token = text.substring(start, i).trim();
                        result.add(token);
                        state = SEARCHING;
                        // Setting start to -1 marks that no token is open, which the check after
                        // the loop relies on.
                        start = -1;
                    }
                    break;
            }
            i++;
        }
        // A token still open at the end has no closing separator, so it runs to the end of the
        // text.
        if (start >= 0) {
            result.add(text.substring(start).trim());
        }
        return result;
    }
    /**
     * An empty separator list makes this false, so the text comes back as a single token.
     */
    private static boolean containsAny(String text, char ... needles) {
        for (char c : text.toCharArray()) {
            if (contains(needles, c)) return true;
        }
        return false;
    }
    private static boolean contains(char[] array, char value) {
        for (char c : array) {
            if (c == value) return true;
        }
        return false;
    }
}
