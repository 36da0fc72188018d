/*
 * Builds a content policy from a config element, the environment and a registry. The constructor
 * fixes the scope, encryption status, storage format, limit, verdict set, strictness and strict
 * flag, and the set of allowed elements. rebuildAllowed narrows that set for one category into a
 * separate resolved set, which isAllowed prefers while it exists, and setAllowed drops it again.
 * Tags are collected in lower case from config child names or plain strings. Attribute names come
 * from a string table filled once at class load.
 */
package app.ui;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContentPolicy {

    private final Topic context;
    private final Registry registry;
    private final AppContext environment;

    private TreeNode4 scope;
    private Status encryption;
    private final Format storageMode;
    public final int limit;
    private final EnumSet<Answer> verdicts;
    private final List<Source2> rules;
    public final LinkFormatter formatter;
    private final Range provider;
    private int strictness;
    public boolean strict;

    private final List<Item3> scopes;

    private final Set<Element> visited = new HashSet<>();
    private final Set<Element> allowed;
    private Set<Element> resolved;
    private final List<String> tags = new ArrayList<>();

    private static final String[] strings;

    static {
        // Every slot starts as an empty string, so a slot that unpacking never reaches reads as ""
        // rather than null.
        String[] table = new String[13];
        java.util.Arrays.fill(table, "");
        // The first call returns the next free index, and the second call appends its segments
        // from there.
        int count = unpack(table, 0, "", 2, 55);
        unpack(table, count, "", 5, 14);
        strings = table;
    }

    // Splits a packed text into segments; each later segment is prefixed by its length.
    private static int unpack(String[] table, int count, String packed, int length, int key) {
        // Takes `length` characters as one segment and decodes it with `key`, then reads the next
        // character as the length of the following segment. For example, two characters, then a
        // character of value 3, then three characters give segments of 2 and 3. Returns the index
        // after the last slot written.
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
            // Each character is XORed with key ^ mask(i), so the same key and position always map
            // back the same way.
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Gives a value per character position that repeats every 7 positions; for example, position 8
     * falls in case 1 and gets 80.
     */
    private static int mask(int i) {
        switch (i % 7) {
            case 0:
                return 41;
            case 1:
                return 80;
            case 2:
                return 51;
            case 3:
                return 23;
            case 4:
                return 119;
            case 5:
                return 47;
            default:
                return 9;
        }
    }

    ContentPolicy(Topic context, ConfigElement config, AppContext environment,
                  Registry registry) {
        this.context = context;
        this.registry = registry;
        this.environment = environment;

        // The scopes are resolved eagerly from the environment's scope references when the policy
        // is built.
        this.scopes = environment.resolveScopes(environment.getScopeRefs());

        String value = config.getAttr(strings[10]);
        // The scope is set only when the attribute is present; otherwise it stays null and
        // getScope returns null. Encryption below follows the same rule.
        if (value != null) {
            this.scope = Lookup.findTreeNode(environment.getSession(), value);
        }

        String encValue = config.getAttr(strings[8]);
        if (encValue != null) {
            this.encryption = Status.parse(encValue);
        }

        ComplianceLevel level =
                environment.getSession().getMode().getComplianceLevel();
        // A COMPLIANCE level drops to MATURITY when the context is not compatible with
        // ExportFormat2, and the resulting level is handed to Format.parse.
        if (level == ComplianceLevel.COMPLIANCE) {
            if (!ExportFormat2.isCompatible(context)) {
                level = ComplianceLevel.MATURITY;
            }
        }

        String[] names = strings;
        this.storageMode = Format.parse(config.getAttr(names[12]), level);

        // 100 is passed as the fallback value for the limit.
        this.limit = config.getIntAttr(names[11], 100);

        this.verdicts = parseVerdicts(config);
        this.rules = environment.getRules();
        this.formatter = new LinkFormatter(config);
        this.provider = registry.getProvider();

        this.strictness = config.getIntAttr(names[5], 2);
        // Values outside 1..3 become 0. For example, 5 gives 0, while the fallback of 2 is kept;
        // getLevel returns the result.
        if (this.strictness < 1 || this.strictness > 3) {
            this.strictness = 0;
        }
        this.strict = isAffirmative(config.getAttr(strings[6]));

        this.allowed = new ElementFilter(environment, config).getMatched();
    }

    private EnumSet<Answer> parseVerdicts(ConfigElement config) {
        int FF = AppContext.flag();
        EnumSet<Answer> result = EnumSet.noneOf(Answer.class);
        String[] names = strings;
        // Maps the attribute to YES, NO or both, and unmatched text leaves the set empty. When
        // flag() is zero, the first match returns at once.
        String value = config.getAttrOr(names[3], names[2]);
        if (value.equalsIgnoreCase(names[9])) {
            result.add(Answer.YES);
            if (FF == 0) return result;
        }
        if (value.equalsIgnoreCase(strings[0])) {
            result.add(Answer.NO);
            if (FF == 0) return result;
        }
        if (value.equalsIgnoreCase(strings[4])) {
            result.add(Answer.YES);
            result.add(Answer.NO);
        }
        return result;
    }

    private boolean isAffirmative(String value) {
        // A null value throws inside the try when equalsIgnoreCase is called on it, so null yields
        // false.
        try {
            if (value.equalsIgnoreCase(strings[7])) {
                return true;
            }
            if (value.equalsIgnoreCase(strings[1])) {
                return true;
            }
            return value.equals("");
        } catch (Exception ignored) {
            return false;
        }
    }

    public String formatValue(TreeNode3 node) {
        if (formatter != null) {
            return formatter.format(node);
        }
        return node.toString();
    }

    Range getProvider() {
        return provider;
    }

    /**
     * Filters the allowed set by category, verdicts and rules into a new resolved set. When mode()
     * is nonzero, each element's whole parent chain is added. When it is zero, only the element
     * itself is added, and a null element ends the rebuild with the set only partly filled.
     */
    void rebuildAllowed(Item3 category) {
        int FF = AppContext.mode();
        Set<Element> filtered = ElementFilter.filterElements(
                allowed, category, verdicts, rules);
        resolved = new HashSet<>();
        for (Element cur : filtered) {
            if (cur == null && FF == 0) return;
            while (cur != null) {
                resolved.add(cur);
                cur = cur.getParent();
                if (FF == 0) break;
            }
        }
    }

    boolean isAllowed(Element element) {
        // Once rebuildAllowed has run, only the resolved set is consulted.
        if (resolved != null)
            return resolved.contains(element);
        return allowed.contains(element);
    }

    public int getLevel() {
        return strictness;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Replaces the contents of the allowed set in place, and null leaves it unchanged. Clearing
     * resolved makes isAllowed fall back to the new allowed set until rebuildAllowed runs again.
     */
    public void setAllowed(List list) {
       if (list == null) return;
       allowed.clear();
       allowed.addAll(list);
       resolved = null;
    }

    Format getStorageMode() {
        return storageMode;
    }

    public void loadTags(ConfigElement config) {
        // Tags accumulate across calls and duplicates are kept. Null or empty names are skipped,
        // and when flag() is nonzero only the first child is examined.
        int FF = AppContext.flag();
        if (config == null) return;
        for (Node node : config.getChildElements()) {
            String name = node.getNodeName();
            if (name != null && name.length() > 0) {
                tags.add(name.toLowerCase());
            }
            if (FF != 0) break;
        }
    }

    public void addTags(String... values) {
        // Adds the values in lower case, skipping null or empty ones. When flag() is nonzero only
        // the first value is examined.
        int FF = AppContext.flag();
        if (values == null) return;
        for (String s : values) {
            if (s != null && s.length() > 0) {
                tags.add(s.toLowerCase());
            }
            if (FF != 0) break;
        }
    }

    public Status getEncryption() {
        return encryption;
    }

    public TreeNode4 getScope() {
        return scope;
    }

}
