/*
 * Answers boolean feature switches from attributes of one settings element. The constructor picks
 * a named child of the config element, or the config element itself when that child is absent, and
 * each getter reads a single attribute with its own default. Remote access and auto sync are
 * forced off whenever the session mode is restricted, and tracking is forced off without full
 * edition access; these checks run before any attribute is read. Attribute names come from a key
 * table filled at class load.
 */
package app.ui;

public class FeatureFlags2 {

    private final Session catalog;
    private Node settings;

    private static final String[] keys;

    static {
        // The 9 slots start as empty strings; the second unpack call appends from the index
        // returned by the first, with its own starting length and key.
        String[] table = new String[9];
        java.util.Arrays.fill(table, "");
        int count = unpack(table, 0, "", 7, 66);
        unpack(table, count, "", 6, 52);
        keys = table;
    }

    // Splits a packed text into segments; each later segment is prefixed by its length.
    private static int unpack(String[] table, int count, String packed, int length, int key) {
        // Reads `length` characters as a segment, then takes the next character as the next
        // segment's length, and returns the index after the last slot written.
        int end = packed.length();
        int pos = 0;
        while (end > 0) {
            table[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= end) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
        return count;
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int i = 0;
        // the first character is decoded before the length is checked
        do {
            // XORs each character with key ^ mask(i), where mask repeats every 7 positions.
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int i) {
        switch (i % 7) {
            case 0:
                return 85;
            case 1:
                return 4;
            case 2:
                return 100;
            case 3:
                return 121;
            case 4:
                return 124;
            case 5:
                return 99;
            default:
                return 100;
        }
    }

    public FeatureFlags2(Session catalog, ConfigElement config) {
        this.catalog = catalog;
        // The settings node is never left null, because it falls back to the config element
        // itself.
        this.settings = config.findChildByName(keys[3]);
        if (settings == null) {
            this.settings = config;
        }
    }

    /**
     * Legacy, remote, preview and auto sync default to false when the attribute is absent; cache,
     * index, local fallback and tracking default to true.
     */
    public boolean isLegacyEnabled() {
        return settings.getBooleanAttrOr(keys[5], false);
    }

    public boolean isCacheEnabled() {
        return settings.getBooleanAttrOr(keys[8], true);
    }

    public boolean isIndexEnabled() {
        return settings.getBooleanAttrOr(keys[1], true);
    }

    public boolean isRemoteAllowed() {
        if (catalog.getMode().isRestricted()) {
            return false;
        }
        return settings.getBooleanAttrOr(keys[4], false);
    }

    public boolean isLocalFallback() {
        return settings.getBooleanAttrOr(keys[6], true);
    }

    public boolean isTrackingEnabled() {
        if (!Edition.hasFullAccess()) {
            return false;
        }
        return settings.getBooleanAttrOr(keys[0], true);
    }

    public boolean isPreviewEnabled() {
        return settings.getBooleanAttrOr(keys[7], false);
    }

    public boolean isAutoSyncEnabled() {
        if (catalog.getMode().isRestricted()) {
            return false;
        }
        return settings.getBooleanAttrOr(keys[2], false);
    }

}
