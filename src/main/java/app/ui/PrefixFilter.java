package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PrefixFilter {
    /**
     * Output message parts.
     */
    private static final String[] messages = new String[2];

    static {
        java.util.Arrays.fill(messages, "");
        decode("", '\u0004', 126, messages, 0);
    }

    /**
     * Hash map for prefixes by key.
     */
    private final Map<String, Set<String>> prefixesByKey = new HashMap<String, Set<String>>();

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
        if (encoded.isEmpty()) return index;
        for (int start = 0; ; ) {
            char[] chars = encoded.substring(start, start + length).toCharArray();
            for (int position = 0; position < chars.length; position++)
                chars[position] = (char) (chars[position] ^ (seed ^ key(position % 7)));
            out[index++] = new String(chars).intern();
            start += length;
            if (start >= encoded.length())
                return index;
            length = encoded.charAt(start++);
        }
    }

    /**
     * @param position position within the key cycle
     * @return key value for the position
     */
    private static int key(int position) {
        switch (position) {
            case 0:
                return 123;
            case 1:
                return 95;
            case 2:
                return 52;
            case 3:
                return 117;
            case 4:
                return 111;
            case 5:
                return 86;
            default:
                return 4;
        }
    }

    /**
     * @param value key
     * @return new empty hash set
     */
    private static Set newSet(String value) {
        return new HashSet();
    }

    /**
     * @param root root
     * @return true if the path of root starts with a prefix registered for its type
     */
    boolean matches(Element root) {
        boolean thorough1 = DebugLog.isVerbose();
        Set prefixes = prefixesByKey.get(root.getType().getName());
        if (prefixes == null)
            return false;

        String path = root.getPath();
        for (String prefix : (Set<String>) prefixes) {
            boolean flag = path.startsWith(prefix);
            if (!thorough1)
                return flag;
            if (flag)
                return true;
        }
        return false;
    }

    /**
     * @param root  root
     * @param value element value
     */
    public void warnIfMatched(Element root, Object value) {
        if (!matches(root))
            return;

        DebugLog.printLabeled(PrefixFilter.messages[1], (Object) (root.getPath() + PrefixFilter.messages[0] + value));
    }
}
