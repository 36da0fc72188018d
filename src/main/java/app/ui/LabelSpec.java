package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a comma-separated list of keys with optional ':'-separated labels; keys without
 * a label fall back to built-in default labels.
 */
public class LabelSpec {

    public static LabelSpec parse(String spec) {
        if ((spec == null) || spec.isEmpty()) {
            return null;
        } else {
            return new LabelSpec(spec);
        }
    }

    private LabelSpec(String spec) {
        String key;
        String label;

        this.names = new ArrayList<>();
        this.labels = new ArrayList<>();
        if ((spec == null) || 0 == spec.length()) {
            return;
        }
        // key1:lable1,key2 , key3,ke4:labele4
        for (String ruleText : StringSplitter.splitOn(spec, ',')) {
            int pos = ruleText.indexOf(':');
            if (pos > 0) {
                key = ruleText.substring(0, pos).trim();
                label = ruleText.substring(pos + 1).trim();
            } else {
                key = ruleText;
                label = null;
            }
            if ((key == null)) {
                continue;
            }
            this.names.add(key);
            this.labels.add((label == null) ? defaultLabel(key) : label);
        }
    }

    public String getLabel(int pos) {
        String value;
        try {

            try {
                value = this.labels.get(pos);
            } catch (Exception ignored) {
                value = null;
            }
            if (value != null) {
                return value;
            }
            return defaultLabel(this.names.get(pos));
        } catch (Exception ex) {
            return "";
        }
    }

    private String defaultLabel(String attr) {
        if (attr.equalsIgnoreCase("")) {
            return Messages.message(defaults[25]);
        } else if (attr.equalsIgnoreCase("")) {
            return Messages.message(defaults[23]);
        } else if (attr.equalsIgnoreCase(defaults[10])) {
            return Messages.message(defaults[14]);

        } else if (attr.equalsIgnoreCase(defaults[2])) {
            return Messages.message(defaults[8]);
        } else if (attr.equalsIgnoreCase(defaults[3])) {
            return Messages.message(defaults[0]);
        } else if (attr.equalsIgnoreCase("")) {
            return Messages.message(defaults[16]);
        } else if (attr.equalsIgnoreCase("")) {
            return Messages.message(defaults[12]);
        } else if (attr.equalsIgnoreCase(defaults[21])) {
            return Messages.message(defaults[15]);

        } else if (attr.equalsIgnoreCase(defaults[1])) {
            return Messages.message(defaults[18]);
        } else if (attr.equalsIgnoreCase("")) {
            return Messages.rawMessage(defaults[24]);
        } else if (attr.equalsIgnoreCase(defaults[11])) {
            return Messages.rawMessage(defaults[19]);
        } else if (attr.equalsIgnoreCase(defaults[20])) {
            return Messages.message(defaults[17]);
        } else if (attr.equalsIgnoreCase(defaults[7])) {
            return Messages.rawMessage(defaults[28]);
        } else if (attr.equalsIgnoreCase("")) {
            return Messages.rawMessage(defaults[6]);
        } else if (attr.equalsIgnoreCase("")) {
            return Messages.message(defaults[22]);
        } else if (attr.equalsIgnoreCase("")) {
            return Messages.rawMessage(defaults[13]);
        } else if (attr.equalsIgnoreCase("")) {
            return Messages.rawMessage(defaults[26]);
        } else if (attr.equalsIgnoreCase(defaults[4])) {
            return "";
        } else if (attr.equalsIgnoreCase(defaults[27])) {
            return "";
        }
        // prefix match
        attr = attr.toLowerCase();
        if (attr.startsWith(defaults[5])) {
            return Messages.message(defaults[9]);
        }
        return "";
    }


    public int getCount() {
        return this.names.size();
    }


    public List<String> getNames() {
        return this.names;
    }

    // ------------------data-----------------
    private final List<String> names;
    private final List<String> labels;

    private static final String[] defaults;

    static {
        // entries are XOR-masked and stored as length-prefixed runs in two blocks
        int[] mask = {51, 18, 54, 50, 59, 119, 67};
        String[] blocks = {"", ""};
        char[] firstLengths = {'\u0006', '\r'};
        int[] blockKeys = {1, 113};
        String[] table = new String[29];
        java.util.Arrays.fill(table, "");
        int count = 0;
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = firstLengths[block];
            int pos = -1;
            while (data.length() > 0) {
                pos++;
                char[] chars = data.substring(pos, pos + length).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (blockKeys[block] ^ mask[j % mask.length]));
                }
                table[count++] = new String(chars).intern();
                pos += length;
                if (pos >= data.length()) {
                    break;
                }
                length = data.charAt(pos);
            }
        }
        defaults = table;
    }
}
