/*
 * Tests a row against a tree of filter rules. The string value chooses the test: two fixed values
 * give constant answers, and leaf kinds check the row's track, or its account's flags, scope or
 * dependents, or the account itself, against sets filled by the add methods. Two composite kinds
 * combine the answers of child rules. The first branch whose value matches decides, and an unknown
 * value is logged and treated as no match.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;

public class FilterRule {
    /**
     * Chooses which test matches runs; toString also returns it.
     */
    String value;
    /**
     * Child rules for the composite kinds; null until addChild is first called.
     */
    ArrayList<FilterRule> children;
    /**
     * These sets are created lazily, so a rule of a given kind needs its add method called before
     * matches reads the set.
     */
    private HashSet<Track> keywords;
    private HashSet<Column> tags;
    private HashSet<Account> labels;
    private static final String[] messages;

    public FilterRule(String value) {
        this.value = value;
    }

    /**
     * Picks one of two table entries by the flag; unboxing throws on a null Boolean.
     */
    public FilterRule(Boolean marker) {
        this(marker.booleanValue() ? messages[5] : messages[4]);
    }

    @Override
    public String toString() {
        return this.value;
    }

    boolean matches(Row entry) {
        String token = Diagnostics.getToken();
        if (this.value.equals(messages[1])) {
            return true;
        }
        if (this.value.equals(messages[6])) {
            return false;
        }
        if (this.value.equals("")) {
            return this.keywords.contains(entry.getTrack());
        }
        if (this.value.equals("")) {
            return entry.getAccount().getFlags().containsAny(this.tags);
        }
        if (this.value.equals("")) {
            // A tag counts when the scope of the row's account lists it among its inherited tags
            // or its inherited columns; the first such tag ends the search.
            Item3 category = entry.getAccount().getScope();
            for (Column t : this.tags) {
                boolean bl = category.getInheritedTags().contains(t);
                if (token == null) {
                    return bl;
                }
                if (bl) {
                    return true;
                }
                if (category.getInheritedColumns().contains(t)) {
                    return true;
                }
                if (token == null) break;
            }
            return false;
        }
        if (this.value.equals("")) {
            // A hit on any dependent account whose flags contain any of the tags is enough.
            for (Account section : entry.getAccount().getDependents()) {
                boolean bl = section.getFlags().containsAny(this.tags);
                if (token == null) {
                    return bl;
                }
                if (bl) {
                    return true;
                }
                if (token == null) break;
            }
            return false;
        }
        if (this.value.equals("")) {
            Account acc = entry.getAccount();
            // A row with no account never matches this kind.
            if (acc == null) {
                return false;
            }
            // The row's account only has to match one of the stored label accounts.
            for (Account accDef : this.labels) {
                boolean bl = acc.matches(accDef);
                if (token == null) {
                    return bl;
                }
                if (bl) {
                    return true;
                }
                if (token == null) break;
            }
            return false;
        }
        // All-of: the first failing child gives false, and only a run with no failure gives true.
        // Nested rules recurse through matches.
        if (this.value.equals(messages[3])) {
            for (FilterRule rule : this.children) {
                boolean bl = rule.matches(entry);
                if (token == null) {
                    return bl;
                }
                if (!bl) {
                    return false;
                }
                if (token == null) break;
            }
            return true;
        }
        // Any-of: the first passing child gives true, and false remains when none pass.
        if (this.value.equals(messages[2])) {
            for (FilterRule rule : this.children) {
                boolean bl = rule.matches(entry);
                if (token == null) {
                    return bl;
                }
                if (bl) {
                    return true;
                }
                if (token == null) break;
            }
            return false;
        }
        // Unrecognised values are logged together with the value, and the row is rejected.
        Log.warn(messages[0], (Object)this.value);
        return false;
    }

    /**
     * Sets are HashSets, so adding an equal element twice keeps just one copy.
     */
    public void addKeyword(Track keywordDef) {
        if (this.keywords == null) {
            this.keywords = new HashSet<Track>();
        }
        this.keywords.add(keywordDef);
    }

    public void addTag(Column tagDef) {
        if (this.tags == null) {
            this.tags = new HashSet<Column>();
        }
        this.tags.add(tagDef);
    }

    public void addLabel(Account accDef) {
        if (this.labels == null) {
            this.labels = new HashSet<Account>();
        }
        this.labels.add(accDef);
    }

    /**
     * Children keep their insertion order, and the same rule may be added twice.
     */
    public void addChild(FilterRule child) {
        if (this.children == null) {
            this.children = new ArrayList<FilterRule>();
        }
        this.children.add(child);
    }

    static {
        int[] mask = new int[]{64, 49, 83, 89, 26, 100, 7};
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        // The returned index is where the second call starts, so both calls fill one seven-entry
        // table in sequence.
        int next = decodeStrings("", 14, 47, mask, decoded, 0);
        decodeStrings("", 4, 17, mask, decoded, next);
        messages = decoded;
    }

    // Unpacks length-prefixed, XOR-masked segments into the table, starting at index.
    private static int decodeStrings(String data, int length, int key, int[] mask, String[] table, int index) {
        // The result is the next free index in the table.
        int pos = 0;
        if (data.isEmpty()) return index;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int n = 0;
            do {
                // The mask entry cycles every seven chars and is XORed with the key.
                chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
                n++;
            } while (n < chars.length);
            table[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            // The next segment's length is read from a single char, which is then skipped.
            length = data.charAt(pos);
            pos++;
        }
    }
}
