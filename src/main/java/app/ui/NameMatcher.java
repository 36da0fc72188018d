package app.ui;

/**
 * Logs a reference's name when it matches a given name.
 */
public class NameMatcher {
    private static final String[] templates;
    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        decodeBlock("", 18, 53, decoded, 0);
        templates = decoded;
    }
    /**
     * Decodes a block of segments, each prefixed by its length, into {@code out} starting at {@code offset}.
     * @return the next free index in {@code out}
     */
    private static int decodeBlock(String data, int firstLength, int key, String[] out, int offset) {
        int length = data.length();
        int segmentLength = firstLength;
        int index = -1;
        while (length > 0 && index < length) {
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
        int[] masks = {82, 22, 60, 123, 37, 108, 44};
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            chars[i] ^= key ^ masks[i % 7];
        } while (++i < chars.length);
        return new String(chars).intern();
    }
    /** Returns true, if given `Key` reference has `name` or false.
     */
    public static boolean logIfNameMatches(Key value, String name) {
        if (value == null) return false;
        if (value.getName().equalsIgnoreCase(name)) {
            DebugLog.printLabeled(templates[0], (Object) value.getName());
            return true;
        }
        return false;
    }
    /** Only if given Element reference's name is `name` logging it.
     */
    public static void logIfNameMatches(Element element, String name) {
        if (element == null) return;
        if (element.getName().equalsIgnoreCase(name)) {
            DebugLog.printLabeled(templates[2], (Object) element.getName());
        }
    }
    /** Only if given Topic reference's name is `name` logging it.
     */
    public static void logIfNameMatches(Topic topic, String name) {
        if (topic == null) return;
        String topicName = topic.getName();
        if (topicName.equalsIgnoreCase(name)) {
            DebugLog.printLabeled(templates[1], (Object) topicName);
        }
    }
}
