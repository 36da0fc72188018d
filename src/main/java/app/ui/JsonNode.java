/*
 * A mutable JSON value that is either an object backed by a JsonMap or an array backed by a list.
 * The private constructor leaves both null, and each factory sets exactly one of them. Writers
 * such as put and add do nothing on the wrong kind of node. Typed getters coerce stored Boolean,
 * Integer, Double or String values and return the caller's fallback on null, a type mismatch or
 * any caught exception. toJsonString walks nested nodes recursively, using scalarToString for
 * primitives and writeQuoted for everything else. Fixed text pieces come from the literals table,
 * which is filled when the class loads.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class JsonNode {
    private JsonMap map;
    private List list;
    /**
     * Thirteen slots filled by the static block; any slot that unpack does not reach keeps the
     * value put there by Arrays.fill.
     */
    private static final String[] literals;

    static {
        // Two XOR-obscured blocks of length-prefixed strings
        String[] out = new String[13];
        java.util.Arrays.fill(out, "");
        int count = unpack("", 3, 39, out, 0);
        // unpack returns the next free slot, so the second block continues where the first one
        // stopped instead of overwriting it.
        unpack("", 4, 127, out, count);
        literals = out;
    }

    // Splits a block of length-prefixed strings into out, starting at count
    private static int unpack(String packed, int firstLength, int seed, String[] out, int count) {
        // firstLength gives the length of the first chunk, and after each chunk one char holds the
        // length of the next. For example, firstLength 2 with "ab" + (char)3 + "cde" yields
        // decoded "ab" then "cde".
        int length = packed.length();
        int chunk = firstLength;
        int pos = 0;
        while (length > 0) {
            out[count++] = decode(packed.substring(pos, pos + chunk), seed);
            pos += chunk;
            // Stops once the position reaches the end. An empty packed string adds no entries and
            // returns count unchanged.
            if (pos >= length) {
                return count;
            }
            // The numeric value of this char is taken directly as the length of the following
            // chunk.
            chunk = packed.charAt(pos);
            pos++;
        }
        return count;
    }

    // Reverses the XOR obscuring of a stored string
    private static String decode(String text, int seed) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 10;
                    break;
            }
            // The per-position mask cycles through seven values and is combined with the caller's
            // seed, so the same stored text decodes differently under different seeds.
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

    private JsonNode() {
    }

    public static JsonNode newObject() {
        JsonNode node = new JsonNode();
        node.map = new JsonMap();
        return node;
    }

    public static JsonNode newArray() {
        JsonNode node = new JsonNode();
        node.list = new ArrayList();
        return node;
    }

    public void putInt(String key, int value) {
        // Keyed entries exist only on object nodes; on an array node the call is silently ignored.
        if (map == null) return;
        map.put(key, Integer.valueOf(value));
    }

    public void put(String key, Object value) {
        if (map == null) return;
        map.put(key, value);
    }

    public void add(Object value) {
        // Elements exist only on array nodes; on an object node the value is dropped.
        if (list == null) return;
        list.add(value);
    }

    public int size() {
        if (map != null) {
            return map.size();
        }
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public Collection<String> keys() {
        // Requires an object node, because map is dereferenced without a null check.
        return map.keys();
    }

    public Object getNode(String key) {
        return map.get(key);
    }

    public String getString(String key) {
        return coerceString(getNode(key), null);
    }

    public String getStringAt(int index) {
        // Requires an array node and an index in range. Unlike the keyed getters, this does not
        // catch the exception that list.get or a null list raises.
        return coerceString(list.get(index), null);
    }

    public String getStringOrDefault(String key, String fallback) {
        Object node = getNode(key);
        String s = coerceString(node, fallback);
        return s;
    }

    /**
     * Boolean, Integer and Double become their String.valueOf text, for example Integer 42 gives
     * "42" and Double 1.0 gives "1.0". Nested nodes and any other type give the fallback.
     */
    private String coerceString(Object node, String fallback) {
        if (node == null) {
            return fallback;
        }
        try {
            if (node instanceof Boolean) {
                return String.valueOf((Boolean) node);
            }
            if (node instanceof Integer) {
                return String.valueOf((Integer) node);
            }
            if (node instanceof Double) {
                return String.valueOf((Double) node);
            }
            if (!(node instanceof String)) {
                return fallback;
            }
            return (String) node;
        } catch (Exception e) {
            return fallback;
        }
    }

    public boolean getBooleanOrDefault(String key, boolean fallback) {
        return coerceBoolean(getNode(key), fallback);
    }

    /**
     * Numbers are never read as truth values. Only a Boolean or a recognised string decides, and
     * the string is lower-cased first so matching ignores case.
     */
    private boolean coerceBoolean(Object node, boolean fallback) {
        try {
            if (node == null) return fallback;
            if (node instanceof Boolean) {
                return (Boolean) node;
            }
            if (node instanceof Integer) {
                return fallback;
            }
            if (node instanceof Double) {
                return fallback;
            }
            if (!(node instanceof String)) {
                return fallback;
            }
            return parseBoolean(((String) node).toLowerCase(), fallback);
        } catch (Exception e) {
            return fallback;
        }
    }

    private boolean parseBoolean(String normalized, boolean fallback) {
        // Prefixes are tested in this order and the first match returns, so when a string starts
        // with several of them the earliest check wins.
        if (normalized.startsWith("")) {
            return true;
        }
        if (normalized.startsWith("")) {
            return false;
        }
        if (normalized.startsWith("")) {
            return true;
        }
        if (normalized.startsWith("")) {
            return false;
        }
        if (normalized.startsWith(literals[10])) {
            return true;
        }
        if (normalized.startsWith(literals[9])) {
            return false;
        }
        if (normalized.startsWith("")) {
            return true;
        }
        if (normalized.startsWith("")) {
            return false;
        }
        return fallback;
    }

    public int getIntOrDefault(String key, int fallback) {
        return coerceInt(getNode(key), fallback);
    }

    /**
     * Booleans map to 1 or 0, and Doubles are truncated toward zero by intValue (2.9 gives 2, -2.9
     * gives -2). Strings must be a plain decimal int: "3.5" throws NumberFormatException, which is
     * caught and yields the fallback.
     */
    private int coerceInt(Object node, int fallback) {
        try {
            if (node == null) return fallback;
            if (node instanceof Boolean) {
                return ((Boolean) node) ? 1 : 0;
            }
            if (node instanceof Integer) {
                return (Integer) node;
            }
            if (node instanceof Double) {
                return ((Double) node).intValue();
            }
            if (node instanceof String) {
                return Integer.parseInt((String) node);
            }
            return fallback;
        } catch (Exception e) {
            return fallback;
        }
    }

    public JsonNode getObject(String key) {
        // A missing key gives null. A value that is not a JsonNode, or an array node whose map is
        // null, throws, and the catch turns that into null.
        try {
            return (JsonNode) getNode(key);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        if (map != null) return map.toString();
        if (list != null) return list.toString();
        return literals[2];
    }

    // Serialises this node and its children as JSON text
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        writeTo(sb);
        return sb.toString();
    }

    private void writeTo(StringBuilder sb) {
        // Object entries are written in the order JsonMap.keysOf yields them. The counter c puts
        // the separator text before every entry except the first.
        if (map != null) {
            sb.append("");
            int c = 0;
            for (Object name : JsonMap.keysOf(map)) {
                String key = (String) name;
                if (c++ > 0) sb.append("");
                StringBuilder quotedKey = new StringBuilder();
                writeQuoted(quotedKey, key);
                // writeQuoted runs into a scratch buffer, and the range from 1 to length-1 strips
                // its surrounding quote characters. This leaves only the escaped key body, which
                // is then wrapped by the appended texts.
                sb.append("").append(quotedKey, 1, quotedKey.length() - 1).append(literals[12]);
                Object e = map.get(key);
                // Null, Boolean, Integer and Double are written bare and nested nodes recurse.
                // Anything else, including a String, is written quoted through its toString.
                String scalarValue = scalarToString(e);
                if (scalarValue != null) {
                    sb.append(scalarValue);
                } else if (e instanceof JsonNode) {
                    ((JsonNode) e).writeTo(sb);
                } else {
                    writeQuoted(sb, e.toString());
                }
            }
            sb.append("");
            return;
        }
        if (list != null) {
            // The array branch mirrors the object branch but has no keys, so only the separator
            // and each element's text are appended.
            sb.append("");
            int c = 0;
            for (Object e : list) {
                if (c++ > 0) sb.append("");
                String scalarValue = scalarToString(e);
                if (scalarValue != null) {
                    sb.append(scalarValue);
                } else if (e instanceof JsonNode) {
                    ((JsonNode) e).writeTo(sb);
                } else {
                    writeQuoted(sb, e.toString());
                }
            }
            sb.append("");
            return;
        }
    }

    static String scalarToString(Object node) {
        // A null return signals that the value is not a scalar and must be quoted or recursed
        // into. A Java null value is therefore mapped to a literal instead, so it is not mistaken
        // for that signal.
        if (node == null) return literals[7];
        if (node instanceof Boolean) return (Boolean) node ? literals[4] : literals[5];
        if (node instanceof Integer) return String.valueOf((Integer) node);
        if (node instanceof Double) return String.valueOf((Double) node);
        return null;
    }

    static void writeQuoted(StringBuilder sb, String value) {
        if (value == null) {
            sb.append(literals[7]);
            return;
        }
        // Backslash and double quote get a backslash prefix, and characters below space become a
        // four-hex-digit escape. All others, including non-ASCII characters, are copied unchanged.
        sb.append('"');
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\':
                case '"':
                    sb.append('\\').append(c);
                    break;
                default:
                    // control characters are written with four hex digits
                    if (c < ' ') {
                        // Integer.toHexString gives unpadded output, for example "a" for char 10.
                        // The text from literals[0] is placed in front, and only the last four
                        // characters are kept for the escape.
                        String hex = new StringBuilder()
                                .append(literals[0])
                                .append(Integer.toHexString(c))
                                .toString();
                        sb.append(literals[3])
                                .append(hex.substring(hex.length() - 4));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    public List<String> getStringList(String key) {
        // Non-scalar elements get literals[11] as the fallback instead of being dropped, so the
        // result has one entry per element. A missing key, a non-node value or an object node with
        // a null list ends in the empty list.
        try {
            JsonNode array = (JsonNode) getNode(key);
            List<String> list = new ArrayList<String>();
            for (Object o : array.list) {
                list.add(coerceString(o, literals[11]));
            }
            return list;
        } catch (Exception e) {
        }
        return Collections.emptyList();
    }

    public List<JsonNode> getNodeList(String key) {
        // Unlike getStringList, this skips elements that are not nodes, so the result can be
        // shorter than the array.
        try {
            JsonNode array = (JsonNode) getNode(key);
            List<JsonNode> list = new ArrayList<JsonNode>();
            for (Object o : array.list) {
                if (o instanceof JsonNode) {
                    list.add((JsonNode) o);
                }
            }
            return list;
        } catch (Exception e) {
        }
        return Collections.emptyList();
    }

    public JsonMap getMap() {
        // Returns the live backing map, so changes made through it change this node.
        return map;
    }

    public List getList() {
        return list;
    }

    public List getArray(String key) {
        // Gives null rather than an empty list on failure. It also gives null for an object-valued
        // key, because that node's list field is null.
        try {
            return ((JsonNode) getNode(key)).list;
        } catch (Exception e) {
            return null;
        }
    }

    public void recordEntry(String fileName, String entry, String value) {
        // Appends a new object to an array stored under fileName plus a fixed suffix, creating the
        // array on first use. entry is stored only when non-null, while value is put even when it
        // is null as long as entry is non-null.
        if (map == null) return;
        if (entry == null && value == null) return;
        JsonNode jsonNodes = getOrCreateObject(fileName + literals[8]);
        JsonNode node = newObject();
        jsonNodes.add(node);
        if (entry != null) {
            node.put(literals[6], entry);
        }
        node.put(literals[1], value);
    }

    private JsonNode getOrCreateObject(String key) {
        // Reuses the stored value only when it is an array node. A missing key throws on
        // array.list and is caught. A missing key, a non-node value or an object node is replaced
        // by a new empty array, which discards the previous value.
        try {
            JsonNode array = (JsonNode) getNode(key);
            if (array.list != null) {
                return array;
            }
        } catch (Exception e) {
        }
        JsonNode array = newArray();
        map.put(key, array);
        return array;
    }
}
