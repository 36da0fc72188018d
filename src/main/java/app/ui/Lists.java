/*
 * Turns attribute values of a ConfigElement into resolved lists, enum sets, ranges or single
 * objects drawn from an AppContext or Session. Each list reader takes the first present attribute
 * among a few candidate names through lookupFirst, splits it, trims and skips blank tokens, and
 * resolves each token either as a named reference group from AppContext, merged without duplicates
 * by addAllMissing, or as one object through a lookup or registry. A null result means the
 * attribute was absent, which the matches helpers treat as no restriction, while an empty list
 * allows nothing. Attribute names are read from the strings table, which Java class initialization
 * fills before any method here can run.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static-only helper; its only shared state is the strings table, assigned once in the static
 * initializer and afterwards only read.
 */
public class Lists {

    /**
     * Returns the first non-null attribute out of several candidate names on the element.
     */
    static String lookupFirst(ConfigElement el, String... names) {
        // A null element behaves like one without the attribute, so callers can pass an optional
        // child element straight in.
        if (el == null) return null;
        // The order of names sets priority: when several attributes are present, the earliest name
        // in the argument list wins and the rest are never read.
        for (String name : names) {
            String v = el.getAttr(name);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Parse list — types
     */
    public static List<Track> readTypeList(AppContext appContext, ConfigElement el) {
        // The two candidate attribute names are tried in this order, and an absent attribute
        // returns null rather than an empty list.
        String v = lookupFirst(el, strings[3], strings[22]);
        if (v == null) return null;
        List<Track> out = new ArrayList<>();
        // Tokens may be separated by commas or spaces; the null check and trim protect against
        // whatever the splitter yields between separators.
        for (String tok : StringSplitter.splitCommaOrSpace(v)) {
            String raw = (tok == null) ? "" : tok.trim();
            if (raw.isEmpty()) continue;

            if (raw.equals("")) {
                addAllMissing(out, appContext.allTracks());
            } else {
                List<Track> fromRef;
                // A token is first tried as a reference group from AppContext, whose members are
                // merged without duplicates; only when no group exists is it looked up as a single
                // track.
                if ((fromRef = appContext.tracksFor(raw)) != null) addAllMissing(out, fromRef);
                else {
                    // A single track is appended without a duplicate check, so a name repeated in
                    // the attribute, such as "x x", yields two entries; unknown names are dropped
                    // without a warning.
                    Track track = OptionRegistry.find(raw);
                    if (track != null) out.add(track);
                }
            }
        }
        return out;
    }

    /**
     * Parse lists - hosts
     */
    public static List<Flags> readHostList(AppContext appContext, ConfigElement el) {
        // Hosts are parsed directly from each token rather than resolved through AppContext
        // reference groups.
        String v = lookupFirst(el, strings[28], strings[30]);
        if (v == null) return null;
        List<Flags> out = new ArrayList<>();
        for (String tok : StringSplitter.splitCommaOrSpace(v)) {
            String raw = (tok == null) ? "" : tok.trim();
            if (raw.isEmpty()) continue;

            if (raw.equals("")) {
                out.addAll(appContext.allFlags());
            } else {
                // A token Flags.parse cannot read is logged and skipped, so one bad token does not
                // discard the rest of the list.
                Flags flags = Flags.parse(raw);
                if (flags == null) DebugLog2.warnUnknownFlags(raw);
                else out.add(flags);
            }
        }
        return out;
    }

    /**
     * Parse lists - items
     */
    public static List<Item3> readCommonItems(AppContext appContext, ConfigElement el) {
        // Items can be restricted by explicit names and references, by tags, or by both; each
        // source returns null when its attribute is absent.
        List<Item3> listFromRefs = readItemList(appContext, el);
        List<Item3> listFromNodes = findItemsWithTags(appContext, el);

        // Neither attribute present gives null, which matchesItem treats as allowing every item.
        if (listFromRefs == null && listFromNodes == null) {
            return null;
        }
        // With only one source present, that source alone is the result.
        if (listFromNodes == null) {
            return listFromRefs;
        }
        if (listFromRefs == null) {
            return listFromNodes;
        }
        // With both present the result is their intersection in the order of the reference list,
        // for example refs [A, B, C] and tag matches {B, C, D} give [B, C].
        List<Item3> out = new ArrayList<>();
        for (Item3 i : listFromRefs) {
            if (matchesItem(listFromNodes, i)) out.add(i);
        }
        return out;
    }

    /**
     * Parse lists - items attr list
     */
    private static List<Item3> readItemList(AppContext appContext, ConfigElement el) {
        // Four candidate attribute names are tried in order; the first present one supplies the
        // list.
        String v = lookupFirst(
                el,
                strings[47],
                strings[49],
                strings[52],
                strings[16]
        );
        if (v == null) {
            return null;
        }
        List<Item3> out = new ArrayList<>();
        // Item lists are split on commas only, so a space inside a token stays part of the name,
        // unlike the comma-or-space lists.
        for (String tok : StringSplitter.splitOn(v, ',')) {
            String raw = (tok == null) ? "" : tok.trim();
            if (raw.length() == 0) {
                continue;
            }

            if (raw.equals("")) {
                out.addAll(appContext.allItems());
            } else {
                List<Item3> fromRef;

                // A reference group from AppContext is merged without duplicates; otherwise the
                // token is resolved as one item within the session, and unknown names are skipped
                // silently.
                if ((fromRef = appContext.itemsFor(raw)) != null) {
                    addAllMissing(out, fromRef);
                } else {
                    Item3 i = Lookup.findItem(appContext.getSession(), raw);
                    if (i != null) {
                        out.add(i);
                    }
                }
            }
        }

        return out;
    }

    /**
     * Parse lists - tags
     */
    private static List<Item3> findItemsWithTags(AppContext appContext, ConfigElement el) {
        // An absent linked-tag attribute returns null so the caller applies no tag filter; a
        // present attribute that names no known tag gives an empty list and therefore an empty
        // result.
        List<Column> wantedNodes = readLinkedTags(el);
        if (wantedNodes == null) return null;

        // A set is used because an item carrying several wanted tags would otherwise be added once
        // per tag; the resulting list order is unspecified.
        Set<Item3> out = new HashSet<>();
        for (Item3 i : appContext.allItems()) {
            // Inherited tags are checked, so an item matches through tags it only inherits as well
            // as its own.
            for (Column tag : i.getInheritedTags()) {
                if (wantedNodes.contains(tag)) {
                    out.add(i);
                }
            }
        }
        return new ArrayList<>(out);
    }

    /**
     * Parse attr lists - tags
     */
    static List<Column> readTagList(ConfigElement el) {
        // Four candidate attribute names for plain tags, tried in order.
        String v = lookupFirst(
                el,
                strings[31],
                strings[51],
                strings[5],
                strings[33]
        );
        if (v == null) {
            return null;
        }

        List<Column> out = new ArrayList<>();
        for (String tok : StringSplitter.splitOn(v, ',')) {
            String raw = (tok == null) ? "" : tok.trim();
            if (raw.length() == 0) {
                continue;
            }

            // Each token is passed to the tag-name registry's addName; a null result is reported
            // as an unknown tag and left out of the list.
            Column tag = AttributeRegistry.tagNames().addName(raw);

            if (tag == null) {
                DebugLog2.warnUnknownTag(raw);
            } else {
                out.add(tag);
            }
        }
        return out;
    }

    /**
     * Parse attr lists - linked tags
     */
    private static List<Column> readLinkedTags(ConfigElement el) {
        // Same parsing as readTagList, but against a different set of attribute names and the
        // linked-tag registry.
        String v = lookupFirst(
                el,
                strings[48],
                strings[1],
                strings[45],
                strings[12]
        );
        if (v == null) {
            return null;
        }

        List<Column> out = new ArrayList<>();
        for (String tok : StringSplitter.splitOn(v, ',')) {
            String raw = (tok == null) ? "" : tok.trim();
            if (raw.length() == 0) {
                continue;
            }

            // Linked tags are resolved through their own registry, so a name known only as a plain
            // tag is reported as unknown here.
            Column tag = AttributeRegistry.linkedTagNames().addName(raw);

            if (tag == null) {
                DebugLog2.warnUnknownTag(raw);
            } else {
                out.add(tag);
            }
        }
        return out;
    }

    /**
     * Parse list — entries
     */
    public static List<Key> readEntryList(AppContext appContext, ConfigElement el) {
        // Entry lists follow the same group-first resolution as the other comma-or-space lists.
        String v = lookupFirst(el, strings[37], strings[40]);
        if (v == null) {
            return null;
        }

        List<Key> out = new ArrayList<>();
        for (String tok : StringSplitter.splitCommaOrSpace(v)) {
            String raw = (tok == null) ? "" : tok.trim();
            if (raw.isEmpty()) {
                continue;
            }

            if (raw.equals("")) {
                addAllMissing(out, appContext.allKeys());
            } else {
                List<Key> fromRef;

                if ((fromRef = appContext.keysFor(raw)) != null) {
                    addAllMissing(out, fromRef);
                } else {
                    // Keys are looked up by name alone, with no session involved, unlike most
                    // other single lookups here.
                    Key e = Lookup.findKey(raw);
                    if (e != null) {
                        out.add(e);
                    }
                }

            }
        }
        return out;
    }

    /**
     * Parse list — options
     */
    public static List<Component2> readOptionList(AppContext appContext, ConfigElement el) {
        // Option lists resolve reference groups through AppContext first, then single components
        // within the session.
        String v = lookupFirst(el, strings[39], strings[4]);
        if (v == null) {
            return null;
        }

        List<Component2> out = new ArrayList<>();
        for (String tok : StringSplitter.splitCommaOrSpace(v)) {
            String raw = (tok == null) ? "" : tok.trim();
            if (raw.isEmpty()) {
                continue;
            }

            if (raw.equals("")) {
                addAllMissing(out, appContext.allComponents());
            } else {
                List<Component2> fromRef;

                if ((fromRef = appContext.componentsFor(raw)) != null) {
                    addAllMissing(out, fromRef);
                } else {
                    Component2 c = Lookup.findComponent(appContext.getSession(), raw);
                    if (c != null) {
                        out.add(c);
                    }
                }
            }
        }

        return out;
    }

    public static List<TreeNode4> readNodeList(AppContext appContext, ConfigElement el) {
        // When neither primary attribute is present and the element's own node name matches the
        // first attribute name case-insensitively, two fallback attribute names are tried.
        String v = lookupFirst(el, strings[46], strings[19]);
        if (v == null && el.getNodeName().equalsIgnoreCase(strings[46])) {
            v = lookupFirst(el, strings[36], strings[17]);
        }
        if (v == null) {
            return null;
        }

        List<TreeNode4> out = new ArrayList<>();
        for (String tok : StringSplitter.splitCommaOrSpace(v)) {
            String raw = (tok == null) ? "" : tok.trim();
            if (raw.isEmpty()) {
                continue;
            }

            if (raw.equals("")) {
                out.addAll(appContext.allTreeNodes());
                // Both the continue here and the one after a resolved reference group skip the
                // single-node lookup below, so a token that names a group never also resolves as a
                // single node.
                continue;
            } else {
                List<TreeNode4> fromRef;

                if ((fromRef = appContext.treeNodesFor(raw)) != null) {
                    addAllMissing(out, fromRef);
                    continue;
                }
            }

            TreeNode4 T;

            // One reserved token, compared case-insensitively, stands for the ROOT node rather
            // than being looked up in the session.
            if (raw.equalsIgnoreCase(strings[42])) {
                T = TreeNode4.ROOT;
            } else {
                T = Lookup.findTreeNode(appContext.getSession(), raw);
            }

            if (T != null) {
                out.add(T);
            }
        }

        return out;
    }

    public static List<ChartStyle> readGroupList(AppContext appContext, ConfigElement el) {
        // Same fallback rule as readNodeList: the element's own name decides whether the two
        // secondary attribute names are consulted.
        String v = lookupFirst(el, strings[6], strings[26]);
        if (v == null && el.getNodeName().equalsIgnoreCase(strings[6])) {
            v = lookupFirst(el, strings[34], strings[23]);
        }
        if (v == null) {
            return null;
        }

        List<ChartStyle> out = new ArrayList<>();
        for (String tok : StringSplitter.splitCommaOrSpace(v)) {
            String raw = (tok == null) ? "" : tok.trim();
            if (raw.isEmpty()) {
                continue;
            }

            if (raw.equals("")) {
                out.addAll(appContext.allChartStyles());
                continue;
            } else {
                List<ChartStyle> fromRef;

                if ((fromRef = appContext.chartStylesFor(raw)) != null) {
                    addAllMissing(out, fromRef);
                    continue;
                }
            }

            // Reached only when the token names no chart-style group; unknown names are skipped
            // without a warning.
            ChartStyle style = Lookup.findChartStyle(appContext.getSession(), raw);

            if (style != null) {
                out.add(style);
            }
        }

        return out;
    }

    /**
     * Parse list — levels
     */
    public static List<Account> readLevelList(AppContext appContext, ConfigElement el) {
        // Level lists use the same group-first resolution, with single levels looked up in the
        // session.
        String v = lookupFirst(el, strings[41], strings[11]);
        if (v == null) {
            return null;
        }

        List<Account> out = new ArrayList<>();
        for (String tok : StringSplitter.splitCommaOrSpace(v)) {
            String raw = (tok == null) ? "" : tok.trim();
            if (raw.isEmpty()) {
                continue;
            }

            if (raw.equals("")) {
                out.addAll(appContext.allLevels());
            } else {
                List<Account> fromRef;

                if ((fromRef = appContext.levelsFor(raw)) != null) {
                    addAllMissing(out, fromRef);
                } else {
                    Account L = Lookup.findLevel(appContext.getSession(), raw);
                    if (L != null) {
                        out.add(L);
                    }
                }
            }
        }
        return out;
    }

    /**
     * Appends each element of src that dst does not already contain, keeping dst's order; equality
     * is by equals, duplicates inside src collapse too, and each contains call scans the list, so
     * cost grows with both sizes.
     */
    static void addAllMissing(List dst, Collection src) {
        for (Object x : src) {
            if (!dst.contains(x)) {
                dst.add(x);
            }
        }
    }

    /**
     * Reads which answers the element allows; a missing attribute allows only YES.
     */
    static EnumSet<Answer> readFlagSet(ConfigElement el) {
        // Matching is case-insensitive: an absent attribute or one value gives {YES}, a second
        // gives {NO}, a third gives {YES, NO}, and any other text gives an empty set that allows
        // no answer.
        EnumSet<Answer> out = EnumSet.noneOf(Answer.class);
        String s = el.getAttr(strings[15]);

        if (s == null) {
            out.add(Answer.YES);
            return out;
        }
        if (s.equalsIgnoreCase(strings[24])) {
            out.add(Answer.YES);
            return out;
        }
        if (s.equalsIgnoreCase(strings[35])) {
            out.add(Answer.NO);
            return out;
        }
        if (s.equalsIgnoreCase(strings[18])) {
            out.add(Answer.YES);
            out.add(Answer.NO);
        }

        return out;
    }

    /**
     * Resolve Range
     */
    static Range readRange(AppContext appContext, ConfigElement el) {
        // Any exception while resolving the range is swallowed and reported as no range.
        try {
            String spec = el.getAttr(strings[9]);
            if (spec == null) {
                return null;
            }

            TreeNode4 start, end;
            int sep = spec.indexOf("");
            if (sep < 0) {
                // The nodes are sorted by AppContext and ROOT is removed, so with sorted nodes
                // [ROOT, n1, n2, n3] the range runs from n1 to n3; fewer than two non-root nodes
                // give no range.
                List<TreeNode4> allNodes = new ArrayList<>(appContext.sortTreeNodes(appContext.allTreeNodes()));
                allNodes.remove(TreeNode4.ROOT);

                if (allNodes.size() < 2) return null;
                start = allNodes.get(0);
                end = allNodes.get(allNodes.size() - 1);
            } else {
                // The text before and after the separator is trimmed and resolved separately, each
                // failure logging the offending token and returning null.
                String leftTok = spec.substring(0, sep).trim();
                String rightTok = spec.substring(sep + 1).trim();

                start = appContext.findTreeNode(leftTok);

                if (start == null) {
                    DebugLog2.warnUnknownTreeNode(leftTok);
                    return null;
                }

                end = appContext.findTreeNode(rightTok);

                if (end == null) {
                    DebugLog2.warnUnknownTreeNode(rightTok);
                    return null;
                }
            }

            if (start == null || end == null) {
                return null;
            }
            // A range needs two distinct endpoints; the same node at both ends, compared by
            // reference, gives no range.
            if (start == end)return null;

            return new Range(start, end);
        } catch (Exception ex) {
            return null;
        }
    }

    static EnumSet<Kind> readKindSet(ConfigElement el) {
        String v = el.getAttr(strings[0]);
        if (v == null) {
            return null;
        }
        EnumSet<Kind> out = EnumSet.noneOf(Kind.class);
        // Each token is compared case-insensitively with every Kind constant name; unmatched
        // tokens are ignored, so a present attribute can still yield an empty set while an absent
        // one yields null.
        for (String tok : StringSplitter.splitCommaOrSpace(v)) {
            for (Kind k : Kind.values()) {
                if (tok.equalsIgnoreCase(k.name())) {
                    out.add(k);
                }
            }
        }
        return out;
    }

    static List<Group> readServiceList(AppContext appContext, ConfigElement el) {
        String v = lookupFirst(el, strings[29], strings[13]);
        if (v == null) {
            return null;
        }

        List<Group> out = new ArrayList<>();
        // Service lists split on commas only and resolve each token directly as a group in the
        // session, with no reference groups and no duplicate removal.
        for (String tok : StringSplitter.splitOn(v, ',')) {
            String raw = (tok == null) ? "" : tok.trim();
            if (raw.length() == 0) continue;

            if (raw.equals("")) {
                out.addAll(appContext.allGroups());
            } else {
                Group g = Lookup.findGroup(appContext.getSession(), raw);
                if (g != null) out.add(g);
            }
        }
        return out;
    }

    static List<Source2> readSourceList(AppContext appContext, ConfigElement el) {
        String v = lookupFirst(el, strings[10], strings[38]);
        if (v == null) {
            return null;
        }

        List<Source2> out = new ArrayList<>();
        // Source lists follow the same comma-only, single-lookup pattern as service lists.
        for (String tok : StringSplitter.splitOn(v, ',')) {
            String raw = (tok == null) ? "" : tok.trim();
            if (raw.length() == 0) continue;

            if (raw.equals("")) {
                out.addAll(appContext.allSources());
            } else {
                Source2 c = Lookup.findSource(appContext.getSession(), raw);
                if (c != null) out.add(c);
            }
        }
        return out;
    }

    /* ---------- Singles ---------- */
    public static Item3 readSingleItem(Session s, ConfigElement el) {
        // Each single reader takes one attribute, returns null when it is absent, and passes the
        // untrimmed value to the matching lookup.
        String v = lookupFirst(el, strings[25]);
        if (v == null) return null;

        return Lookup.findItem(s, v);
    }

    public static TreeNode4 readSingleNode(Session s, ConfigElement el) {
        String v = lookupFirst(el, strings[2]);

        if (v == null) {
            return null;
        }

        // The reserved token for the root is compared case-insensitively before the session
        // lookup.
        if (v.equalsIgnoreCase(strings[14])) {
            return TreeNode4.ROOT;
        }

        return Lookup.findTreeNode(s, v);
    }

    public static ChartStyle readSingleGroup(Session s, ConfigElement el) {
        String v = lookupFirst(el, strings[43]);
        if (v == null) return null;

        return Lookup.findChartStyle(s, v);
    }

    public static Group readSingleService(Session s, ConfigElement el) {
        String v = lookupFirst(el, strings[27]);
        if (v == null) return null;

        return Lookup.findGroup(s, v);
    }

    public static Source2 readSingleSource(Session s, ConfigElement el) {
        String v = lookupFirst(el, strings[32]);
        if (v == null) return null;

        return Lookup.findSource(s, v);
    }

    public static Account readSingleLevel(Session s, ConfigElement el) {
        String v = lookupFirst(el, strings[8]);
        if (v == null) return null;

        return Lookup.findLevel(s, v);
    }

    public static Key readSingleEntry(ConfigElement el) {
        String v = lookupFirst(el, strings[7]);
        if (v == null) return null;

        return Lookup.findKey(v);
    }

    public static Component2 readSingleOption(Session s, ConfigElement el) {
        String v = lookupFirst(el, strings[44]);
        if (v == null) return null;

        return Lookup.findComponent(s, v);
    }

    public static Track readSingleType(ConfigElement el) {
        String v = lookupFirst(el, strings[20]);
        if (v == null) return null;

        return Lookup.findTrack(v);
    }
    /**
     * Unlike the other single readers, the absent case is not checked here; the value goes
     * straight to Flags.parse.
     */
    public static Flags readSingleHost(ConfigElement el) {
        String v = lookupFirst(el, strings[21]);
        return Flags.parse(v);
    }

    /**
     * Both an absent and an empty value give null; otherwise the parsed status value is widened to
     * a double.
     */
    static Double readNumber(ConfigElement el, String... names) {
        String v = lookupFirst(el, names);
        if (v != null && v.length() != 0) {
            return (double) Status.parse(v).getValue();
        }
        return null;
    }

    /**
     * One key is redirected to a different message key; every other key is passed unchanged to
     * Messages.get.
     */
    public static String resolveKey(String key) {
        if (key.equals(strings[32])) {
            return Messages.get(strings[50]);
        } else {
            return Messages.get(key);
        }
    }

    /**
     * A null allowed list means no restriction and matches everything; an empty list matches
     * nothing.
     */
    public static boolean matchesItem(List<Item3> allowed, Item3 it) {
        if (allowed == null) return true;

        return allowed.contains(it);
    }
    public static boolean matchesLevel(List<Account> allowed, Account L) {
        if (allowed == null) {
            return true;
        }

        return allowed.contains(L);
    }

    public static boolean matchesType(List<Track> allowed, Track t) {
        if (allowed == null) {
            return true;
        }

        return allowed.contains(t);
    }

    /**
     * Table of 53 attribute names, tokens and keys indexed by the readers above, built once by the
     * static initializer.
     */
    private static final String[] strings;

    static {
        // Two blocks of length-prefixed chunks, each chunk XOR-masked with its block's key
        String[] decoded = new String[53];
        // Pre-filling keeps every slot non-null even when fewer than 53 chunks are decoded.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // State for the chunk walk: pos starts one before the data because each pass increments it
        // before reading, and chunkLength and blockKey belong to the current block.
        int chunkLength = 6;
        int pos = -1;
        int blockKey = 114;
        boolean lastBlock = false;
        while (dataLength > 0) {
            pos++;
            // The increment steps over the length character that precedes each chunk after the
            // first, so only chunk characters are copied.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask cycles with period seven over positions in the chunk and is combined
                // with the block key; since XOR undoes itself, the same step would also produce
                // the stored form.
                switch (j % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (blockKey ^ mask));
                j++;
            } while (j < chars.length);
            // Decoded chunks fill the table in order across both blocks, and each is interned.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // After a chunk, pos sits on the next length character, whose char value becomes the
            // next chunk length.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // When the first block runs out, the walk restarts on the second block with its own
            // starting length and key; the end of the second block stops the loop.
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = 8;
            pos = -1;
            blockKey = 120;
        }
        strings = decoded;
    }


    /**
     * Single-name convenience form of lookupFirst with the same null handling.
     */
    static String lookup(ConfigElement el, String name) {
        return lookupFirst(el, name);
    }
}
