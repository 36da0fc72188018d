package app.ui;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

class Descriptor {
    private static final String[] STRINGS = decodeStrings();
    int depth;
    boolean enabled;
    String label;
    String name;
    String parentName;
    String path;
    boolean required;
    boolean sortable;
    Set<Column> tags;
    String title;
    String type;
    boolean visible = true;

    Descriptor(ResultSet rs, RowReader reader) throws SQLException {
        int flags = Flags4.readFlags();
        this.enabled = true;
        this.sortable = true;
        this.required = true;
        this.depth = -1;
        this.name = reader.readString(rs, STRINGS[10]);
        this.title = reader.readString(rs, STRINGS[5]);
        this.label = reader.readString(rs, STRINGS[9]);
        this.path = reader.readString(rs, STRINGS[1]);
        this.type = reader.readString(rs, STRINGS[11]);
        this.parentName = reader.readString(rs, STRINGS[8]);
        this.tags = TagParser.parseTags(reader.readString(rs, STRINGS[3]));
        parseOptions(reader.readString(rs, STRINGS[12]));
        if (Messages.pending() == null) {
            flags++;
            Flags4.storeFlags(flags);
        }
    }

    @Override
    public String toString() {
        return this.name;
    }

    private void parseOptions(String options) {
        int mode = Flags4.readMode();
        if (options != null && !options.isEmpty()) {
            for (String part : StringSplitter.splitOn(options, ';', ' ')) {
                // 61 is '=', separating key and value
                int separator = part.indexOf(61);
                if (separator <= 0 && mode != 0) {
                    continue;
                }
                String key = part.substring(0, separator).trim();
                String value = part.substring(separator + 1).trim();
                if (key.equalsIgnoreCase("")) {
                    this.visible = parseFlag(value);
                }
                if (key.equalsIgnoreCase(STRINGS[6])) {
                    this.sortable = parseFlag(value);
                }
                if (key.equalsIgnoreCase("")) {
                    this.enabled = parseFlag(value);
                }
                if (key.equalsIgnoreCase(STRINGS[7])) {
                    this.required = parseFlag(value);
                }
                if (mode == 0) {
                    break;
                }
            }
        }
    }

    private boolean parseFlag(String value) {
        if (value.equalsIgnoreCase(STRINGS[0])) {
            return true;
        }
        if (value.equalsIgnoreCase(STRINGS[4])) {
            return true;
        }
        if (value.equalsIgnoreCase(STRINGS[2])) {
            return true;
        }
        return value.equalsIgnoreCase("");
    }

    int computeDepth(Map<String, Descriptor> byName) {
        if (this.depth >= 0) {
            return this.depth;
        }
        if (this.parentName == null || this.parentName.isEmpty()) {
            this.depth = 0;
            return 0;
        }
        Descriptor parent = byName.get(this.parentName);
        if (parent == null) {
            DebugLog2.logInfo(this.parentName);
            this.parentName = "";
            this.depth = 0;
            return 0;
        }
        this.depth = parent.computeDepth(byName) + 1;
        return this.depth;
    }

    // Unpacks the class's string table from its encoded form.
    private static String[] decodeStrings() {
        String[] strings = new String[13];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 21;
        int stage = -1;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                if (stage != 0) {
                    continue;
                }
            } else if (stage == 0) {
                return strings;
            } else {
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\u0005';
                position = -1;
            }
            key = 114;
            stage = 0;
        }
        return strings;
    }
}
