package app.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Utility class for checking application invariants.
 * Each check method returns true on success, false on failure.
 * On failure, the failure is logged.
 */
public class Checks {
    private static final String[] messages;
    private static final Map<String, String> cache;
    
    static {
        String[] decoded = new String[27];
        java.util.Arrays.fill(decoded, "");
        int count = decodeBlock("", 15, 85, decoded, 0);
        decodeBlock("", 42, 104, decoded, count);
        messages = decoded;
        cache = new HashMap<>();
        precompute(messages[7]);
        precompute(messages[11]);
        precompute(messages[24]);
        precompute(messages[14]);
        precompute(messages[9]);
        precompute(messages[4]);
        precompute(messages[19]);
        precompute(messages[8]);
        precompute(messages[23]);
        precompute(messages[2]);
        precompute(messages[15]);
        precompute(messages[13]);
        precompute(messages[20]);
        precompute(messages[18]);
        precompute(messages[5]);
        precompute(messages[10]);
        precompute(messages[17]);
        precompute(messages[25]);
        precompute(messages[22]);
        precompute(messages[12]);
        precompute(messages[26]);
    }
    /**
     * Decodes a block of segments, each prefixed by its length, into {@code out} starting at {@code offset}.
     * @return the next free index in {@code out}
     */
    private static int decodeBlock(String data, int firstLength, int key, String[] out, int offset) {
        int length = data.length();
        int segmentLength = firstLength;
        int index = -1;
        while (index + 1 < length) {
            index++;
            out[offset++] = decode(data.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index < length) {
                segmentLength = data.charAt(index);
            }
        }
        return offset;
    }
    private static String decode(String segment, int key) {
        int[] masks = {73, 104, 10, 51, 53, 72, 112};
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            chars[i] ^= key ^ masks[i % 7];
        } while (++i < chars.length);
        return new String(chars).intern();
    }
    private static void precompute(String key) {
        cache.put(key, hash(key));
    }
    /**
     * Logs a failure for the given label.
     * @return always `true`
     */
    public static boolean fail(String label) {
        String key = describe(label);
        DebugLog.printMessage(String.format(messages[16], key, label));
        DebugLog2.log(LogLevel.ERROR, messages[0] + key);
        return true;
    }
    /** Returns true if the condition is true, otherwise logs and returns false. */
    public static boolean isTrue(String label, boolean condition) {
        if (condition) return true;
        String key = describe(label);
        DebugLog.printLabeled(String.format(messages[21], key, label), condition);
        DebugLog2.log(LogLevel.ERROR, messages[1] + key);
        return false;
    }
    /** Returns true if the condition is false, otherwise logs and returns false. */
    public static boolean isFalse(String label, boolean condition) {
        if (!condition) return true;
        String key = describe(label);
        DebugLog.printLabeled(String.format(messages[16], key, label), condition);
        DebugLog2.log(LogLevel.ERROR, messages[0] + key);
        return false;
    }
    /** Returns true if the value is not null, otherwise logs and returns false. */
    public static boolean notNull(String label, Object value) {
        if (value != null) return true;
        String key = describe(label);
        DebugLog.printLabeled(String.format(messages[16], key, label), value);
        DebugLog2.log(LogLevel.ERROR, messages[0] + key);
        return false;
    }
    /** Returns true if the value is null, otherwise logs and returns false. */
    public static boolean isNull(String label, Object value) {
        if (value == null) return true;
        String key = describe(label);
        DebugLog.printLabeled(String.format(messages[16], key, label), value);
        DebugLog2.log(LogLevel.ERROR, messages[0] + key);
        return false;
    }
    /** Returns true if the two values are not equal, otherwise logs and returns false. */
    public static boolean notEqual(String label, Object first, Object second) {
        if (!Objects.equals(first, second)) return true;
        String key = describe(label);
        DebugLog.printFormat(messages[6], String.format(messages[16], key, label), first, second);
        DebugLog2.log(LogLevel.ERROR, messages[0] + key);
        return false;
    }
    /** Returns the cached hash key of a label, computing and logging it on first use. */
    private static String describe(String label) {
        String f = cache.get(label);
        if (f == null) {
            DebugLog.printLabeled(messages[3], (Object) label);
            f = hash(label);
            cache.put(label, f);
        }
        return f;
    }
    private static String hash(String s) {
        int r = s.length();
        for (char c : s.toCharArray()) r = r * 17 + c;
        return Integer.toHexString(r);
    }
}
