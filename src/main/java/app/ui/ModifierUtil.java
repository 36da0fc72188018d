/*
 * Builds, for one project, a registry of element names that match the tier of the project's first
 * item, and uses it to answer export formatting and availability questions. The constructor reads
 * that item's rank into three tier flags and then runs registerAll. registerAll is a fixed script
 * of blocks: addName collects names, setGroup or setKeys picks the current group, and
 * addBasic/addMedia/addAlta register that group plus optional suffixes when their tier condition
 * holds. register records every resulting name in counts, and formatItem reads counts back. A
 * static initializer fills the shared string table, tierLabels and releaseCache, and
 * isReleaseClass memoizes its class-name check in that cache.
 */
package app.ui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModifierUtil extends ExportFormat2 {

    /**
     * Labels indexed by the highest tier index found in tierMatches, so the length of this array
     * bounds the tier index the session may report.
     */
    private static final String[] tierLabels;
    /**
     * Shared lookup table filled once by the static initializer; each call site picks a fixed slot
     * by index.
     */
    private static final String[] strings;

    private final Project session;
    private final ResourceIndex index;
    private final boolean basicTier;
    private final boolean mediaTier;
    private final boolean altaTier;
    /**
     * Name-to-count map filled by register, which stores 2 for each name it sees; names never
     * registered are reported as 0 by countOf.
     */
    private final Map<String, Integer> counts = new HashMap<>();
    /**
     * Accumulates every name passed to addName across all blocks of registerAll; it is never
     * cleared between blocks.
     */
    private Set<String> names = new HashSet<>();
    /**
     * Current group, used as the registration prefix by addIfEnabled; it persists until the next
     * setGroup or setKeys call.
     */
    private String group;
    /**
     * Tier code string for the current group; null means the plain rank flags decide, and non-null
     * means tierMatches decides.
     */
    private String subGroup;

    /**
     * Static memo for isReleaseClass, keyed by the full class name; it is created in the static
     * initializer and shared by all instances.
     */
    private static Map<String, Boolean> releaseCache;

    /**
     * Arrays.asList returns a fixed-size list, so callers can replace its two entries but cannot
     * add or remove any.
     */
    public static List<String> defaultNames() {
        return Arrays.asList(strings[234], strings[100]);
    }

    /**
     * Sets the rank flags before calling registerAll, because every addBasic/addMedia/addAlta call
     * reads them.
     */
    public ModifierUtil(Project session) {
        this.session = session;
        this.index = ResourceIndex.of(session.getScope().getName());
        // At most one of the three flags below is true; if the rank is none of these three, all
        // stay false and only blocks set with setKeys can register anything.
        Rank rank = session.getFirstItem().getRank();
        this.basicTier = rank == Rank.BASICA;
        this.mediaTier = rank == Rank.MEDIA;
        this.altaTier = rank == Rank.ALTA;
        registerAll();
    }

    /**
     * Each block below follows the same order: addName calls, then setGroup or setKeys, then tier
     * calls, so the group is set before any add call uses it as a prefix. A block that leaves out
     * addBasic (or addMedia) registers nothing for projects of that tier. With setGroup, only the
     * call matching the project's single true flag registers. With setKeys, all three calls test
     * the same condition, so each repeat registration is logged by register.
     */
    private void registerAll() {
        addName(strings[135]);
        setGroup(strings[156]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[173]);
        setGroup(strings[184]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[189]);
        setGroup(strings[236]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[143]);
        setGroup(strings[129]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[155]);
        addName(strings[41]);
        addName(strings[95]);
        setGroup(strings[138]);
        addBasic("");
        addMedia(strings[33]);
        addAlta(strings[30]);

        addName(strings[257]);
        addName(strings[259]);
        addName(strings[96]);
        addName(strings[75]);
        setGroup(strings[113]);
        addBasic("");
        addMedia(strings[242]);
        addAlta(strings[54]);

        addName(strings[113]);
        setGroup(strings[119]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[221]);
        addName(strings[180]);
        setKeys(strings[170], "");
        addBasic("");
        addMedia(strings[242]);
        addAlta(strings[242]);

        addName(strings[79]);
        setGroup(strings[64]);
        addMedia("");
        addAlta("");

        addName(strings[132]);
        addName(strings[106]);
        addName(strings[192]);
        setKeys(strings[151], strings[226]);
        addBasic("");
        addMedia(strings[242]);
        addAlta(strings[242]);

        addName(strings[8]);
        addName(strings[47]);
        setKeys(strings[55], strings[166]);
        addBasic("");
        addMedia("");
        addAlta(strings[242]);

        addName(strings[80]);
        addName(strings[38]);
        setKeys(strings[193], strings[265]);
        addMedia("");
        addAlta(strings[242]);

        addName(strings[111]);
        setKeys(strings[228], strings[265]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[98]);
        addName(strings[102]);
        addName(strings[144]);
        addName(strings[26]);
        addName(strings[213]);
        addName(strings[32]);
        setKeys(strings[157], strings[265]);
        addBasic(strings[112]);
        addMedia(strings[34]);
        addAlta(strings[5]);

        addName(strings[108]);
        addName(strings[198]);
        addName(strings[152]);
        addName(strings[27]);
        addName(strings[74]);
        addName(strings[179]);
        addName(strings[130]);
        addName(strings[214]);
        addName(strings[57]);
        addName(strings[216]);
        setKeys(strings[175], strings[265]);
        addBasic(strings[177]);
        addMedia(strings[84]);
        addAlta(strings[212]);

        addName(strings[87]);
        setGroup(strings[224]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[168]);
        setGroup(strings[28]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[131]);
        addName(strings[181]);
        addName(strings[211]);
        addName(strings[43]);
        setGroup(strings[178]);
        addBasic("");
        addMedia(strings[242]);
        addAlta(strings[37]);

        addName(strings[134]);
        addName(strings[209]);
        addName(strings[122]);
        setGroup(strings[44]);
        addBasic("");
        addMedia(strings[242]);
        addAlta(strings[46]);

        addName(strings[16]);
        addName(strings[36]);
        setGroup(strings[71]);
        addMedia("");
        addAlta(strings[242]);

        addName(strings[163]);
        addName(strings[83]);
        addName(strings[210]);
        addName(strings[13]);
        addName(strings[263]);
        setGroup(strings[244]);
        addBasic("");
        addMedia(strings[11]);
        addAlta(strings[99]);

        addName(strings[109]);
        addName(strings[78]);
        addName(strings[89]);
        addName(strings[103]);
        setGroup(strings[202]);
        addBasic("");
        addMedia(strings[11]);
        addAlta(strings[37]);

        addName(strings[196]);
        addName(strings[240]);
        addName(strings[105]);
        addName(strings[258]);
        addName(strings[167]);
        addName(strings[48]);
        setKeys(strings[260], "");
        addBasic("");
        addMedia(strings[99]);
        addAlta(strings[222]);

        addName(strings[59]);
        setGroup(strings[161]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[150]);
        addName(strings[4]);
        setGroup(strings[218]);
        addBasic("");
        addMedia(strings[242]);
        addAlta(strings[242]);

        addName(strings[243]);
        setGroup(strings[7]);
        addMedia("");
        addAlta("");

        addName(strings[233]);
        setGroup(strings[215]);
        addMedia("");
        addAlta("");

        addName(strings[217]);
        setGroup(strings[165]);
        addAlta("");

        addName(strings[235]);
        addName(strings[31]);
        setGroup(strings[104]);
        addMedia("");
        addAlta(strings[242]);

        addName(strings[153]);
        addName(strings[262]);
        addName(strings[25]);
        setGroup(strings[264]);
        addBasic("");
        addMedia(strings[242]);
        addAlta(strings[11]);

        addName(strings[253]);
        setKeys(strings[162], "");
        addMedia("");
        addAlta("");

        addName(strings[70]);
        setKeys(strings[76], "");
        addAlta("");

        addName(strings[82]);
        setKeys(strings[169], "");
        addAlta("");

        addName(strings[182]);
        setKeys(strings[23], "");
        addAlta("");

        addName(strings[18]);
        addName(strings[220]);
        addName(strings[227]);
        setGroup(strings[204]);
        addBasic("");
        addMedia(strings[242]);
        addAlta(strings[11]);

        addName(strings[22]);
        addName(strings[107]);
        addName(strings[256]);
        setGroup(strings[126]);
        addBasic("");
        addMedia(strings[11]);
        addAlta(strings[11]);

        addName(strings[81]);
        addName(strings[72]);
        addName(strings[183]);
        addName(strings[86]);
        addName(strings[140]);
        addName(strings[6]);
        addName(strings[63]);
        setGroup(strings[58]);
        addBasic("");
        addMedia(strings[11]);
        addAlta(strings[53]);

        addName(strings[246]);
        setGroup(strings[128]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[266]);
        setGroup(strings[92]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[159]);
        setGroup(strings[56]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[29]);
        addName(strings[45]);
        setKeys(strings[223], "");
        addBasic("");
        addMedia(strings[242]);
        addAlta(strings[242]);

        addName(strings[145]);
        setKeys(strings[93], "");
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[14]);
        setKeys(strings[9], "");
        addMedia("");
        addAlta("");

        addName(strings[267]);
        setGroup(strings[91]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[250]);
        setGroup(strings[245]);
        addMedia("");
        addAlta("");

        addName(strings[15]);
        addName(strings[207]);
        setGroup(strings[21]);
        addBasic("");
        addMedia(strings[242]);
        addAlta(strings[242]);

        addName(strings[35]);
        setGroup(strings[149]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[90]);
        setGroup(strings[248]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[160]);
        addName(strings[66]);
        setGroup(strings[137]);
        addBasic("");
        addMedia(strings[242]);
        addAlta(strings[242]);

        addName(strings[20]);
        addName(strings[171]);
        setKeys(strings[154], "");
        addMedia("");
        addAlta(strings[242]);

        addName(strings[230]);
        addName(strings[136]);
        addName(strings[231]);
        setGroup(strings[2]);
        addBasic("");
        addMedia("");
        addAlta(strings[11]);

        addName(strings[187]);
        addName(strings[172]);
        setGroup(strings[188]);
        addBasic("");
        addMedia(strings[242]);
        addAlta(strings[242]);

        addName(strings[114]);
        setGroup(strings[237]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[42]);
        addName(strings[17]);
        addName(strings[85]);
        addName(strings[164]);
        setKeys(strings[101], "");
        addBasic("");
        addMedia(strings[242]);
        addAlta(strings[37]);

        addName(strings[61]);
        addName(strings[199]);
        addName(strings[39]);
        addName(strings[174]);
        addName(strings[52]);
        setKeys(strings[232], strings[141]);
        addBasic("");
        addMedia(strings[11]);
        addAlta(strings[99]);

        addName(strings[24]);
        addName(strings[148]);
        addName(strings[49]);
        addName(strings[190]);
        addName(strings[251]);
        setGroup(strings[254]);
        addMedia(strings[37]);
        addAlta(strings[219]);

        addName(strings[19]);
        setKeys(strings[120], "");
        addMedia("");
        addAlta("");

        addName(strings[185]);
        addName(strings[229]);
        addName(strings[238]);
        setKeys(strings[60], strings[203]);
        addMedia("");
        addAlta(strings[11]);

        addName(strings[268]);
        setGroup(strings[194]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[117]);
        setGroup(strings[146]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[241]);
        addName(strings[40]);
        setKeys(strings[67], "");
        addBasic("");
        addMedia(strings[242]);
        addAlta(strings[242]);

        addName(strings[1]);
        addName(strings[115]);
        addName(strings[88]);
        addName(strings[142]);
        addName(strings[158]);
        setGroup(strings[133]);
        addMedia(strings[99]);
        addAlta(strings[99]);

        addName(strings[123]);
        addName(strings[50]);
        setGroup(strings[252]);
        addMedia(strings[242]);
        addAlta(strings[242]);

        addName(strings[225]);
        setGroup(strings[147]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[127]);
        setKeys(strings[77], "");
        addMedia("");
        addAlta("");

        addName(strings[255]);
        addName(strings[68]);
        addName(strings[110]);
        addName(strings[139]);
        addName(strings[195]);
        setKeys(strings[65], strings[206]);
        addBasic("");
        addMedia(strings[37]);
        addAlta(strings[99]);

        addName(strings[247]);
        setKeys(strings[0], "");
        addAlta("");

        addName(strings[186]);
        setKeys(strings[200], "");
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[176]);
        addName(strings[125]);
        addName(strings[69]);
        setKeys(strings[12], "");
        addBasic("");
        addMedia(strings[242]);
        addAlta(strings[11]);

        addName(strings[121]);
        setGroup(strings[51]);
        addBasic("");
        addMedia("");
        addAlta("");

        addName(strings[3]);
        addName(strings[249]);
        addName(strings[62]);
        addName(strings[94]);
        setGroup(strings[124]);
        addBasic(strings[11]);
        addMedia(strings[11]);
        addAlta(strings[73]);

        addName(strings[10]);
        addName(strings[205]);
        setGroup(strings[197]);
        addBasic("");
        addMedia("");
        addAlta(strings[242]);

        addName(strings[118]);
        addName(strings[191]);
        setKeys(strings[239], "");
        addMedia("");
        addAlta(strings[242]);
    }

    /**
     * Chooses the rank flag when no tier codes are set, otherwise the code-based tier test;
     * addMedia and addAlta below follow the same rule with their own flag.
     */
    private void addBasic(String value) {
        addIfEnabled(subGroup == null ? basicTier : tierMatches(subGroup, ""), group, value);
    }

    private void addMedia(String value) {
        addIfEnabled(subGroup == null ? mediaTier : tierMatches(subGroup, ""), group, value);
    }

    private void addAlta(String value) {
        addIfEnabled(subGroup == null ? altaTier : tierMatches(subGroup, ""), group, value);
    }

    /**
     * Clears subGroup so the following add calls fall back to the rank flags instead of a code
     * string left over from an earlier setKeys block.
     */
    private void setGroup(String group) {
        this.group = group;
        this.subGroup = null;
    }

    /**
     * Keeps the code string so the following add calls decide through tierMatches; an empty code
     * string leaves maxTier at 0 there.
     */
    private void setKeys(String group, String subGroup) {
        this.group = group;
        this.subGroup = subGroup;
    }

    /**
     * Registers the prefix alone, then prefix+suffix for each comma- or space-separated suffix.
     * For example, prefix "G" with suffixes "a b" registers "G", "Ga" and "Gb". The enabled check
     * happens before any registration, so a disabled tier adds nothing at all.
     */
    private void addIfEnabled(boolean enabled, String prefix, String suffixes) {
        int[] table = ExportFormat2.getTable();
        if (!enabled) {
            return;
        }
        register(prefix);
        if (suffixes.isEmpty()) {
            return;
        }
        Iterator iterator = StringSplitter.splitCommaOrSpace(suffixes).iterator();
        while (iterator.hasNext()) {
            register(prefix + "" + ((String) iterator.next()));
            // When ExportFormat2.getTable() returns non-null, only the first suffix is registered.
            if (table != null) {
                break;
            }
        }
    }

    /**
     * Both checks only log and do not stop the put. A name missing from the scope is still
     * recorded, and a repeated name is overwritten with the same value 2.
     */
    private void register(String name) {
        if (session.getScope().findElement(name) == null) {
            Log.printLabeled(strings[208], (Object) name);
        }
        if (counts.containsKey(name)) {
            Log.printLabeled(strings[97], (Object) name);
        }
        counts.put(name, 2);
    }

    /**
     * Maps each code character to a Track, asks the first item for its amount in that category,
     * and keeps the highest index. For example, codes "DI" with amount indexes 2 and 4 give
     * maxTier 4, and tierLabels[4] is then compared with expected. An index of 11 or more would
     * overflow tierLabels. A non-null table limits the scan to the first character.
     */
    private boolean tierMatches(String codes, String expected) {
        int maxTier = 0;
        int[] table = ExportFormat2.getTable();
        char[] chars = codes.toCharArray();
        int len = chars.length;
        int[] table2 = table;
        int idx = 0;
        while (idx < len) {
            Track category = tierFor(chars[idx]);
            maxTier = Math.max(maxTier, session.getFirstItem().getAmountFor(category).getIndex());
            idx++;
            if (table2 != null) {
                break;
            }
        }
        return tierLabels[maxTier].equals(expected);
    }

    /**
     * Recognizes only five code letters, and the match is case-sensitive; any other character
     * yields null, which is then passed to getAmountFor.
     */
    private Track tierFor(char c) {
        if (c == 'D') return OptionRegistry.getDefaultOption();
        if (c == 'I') return OptionRegistry.getFallbackOption();
        if (c == 'C') return OptionRegistry.getNoneOption();
        if (c == 'A') return OptionRegistry.getBlankOption();
        if (c == 'T') return OptionRegistry.getEmptyOption();
        return null;
    }

    /**
     * Looks the node up by name only, so different elements sharing a name share a count.
     */
    private int countOf(Element node) {
        Integer integer = counts.get(node.getName());
        if (integer == null) {
            return 0;
        }
        return integer;
    }

    @Override
    public String formatItem(Element node) {
        // A null node is handled before countOf, which would otherwise dereference it.
        if (node == null) {
            return "";
        }
        // Registered names always carry 2 here, because register writes no other value, and
        // unregistered names give 0.
        int count = countOf(node);
        if (count == 1) {
            return "";
        }
        if (count == 2) {
            return "";
        }
        return "";
    }

    @Override
    public String formatValue(TreeNode4 item) {
        return pickLabel(session.getScope().getElements(), item);
    }

    @Override
    public Availability evaluate(Status category, Item3 info) {
        if (Status.isUnset(category)) {
            return Availability.NA;
        }
        if (Status.isExcluded(category)) {
            return Availability.NO;
        }
        if (category == Status.L0) {
            return Availability.NO;
        }
        Status c2 = info.getRank().getStatus();
        if (category.rank() < c2.rank()) {
            return Availability.PARTIAL;
        }
        return Availability.FULL;
    }

    @Override
    public String formatGroup(Container2 container, TreeNode4 item) {
        return "";
    }

    /**
     * Walks the element tree depth-first and recurses into the children of each element the
     * session accepts. It returns strings[116] as soon as any child subtree yields strings[201],
     * and strings[261] otherwise, including for a leaf with no children. A non-null table makes
     * every element pass the accept test but stops after the first one.
     */
    private String pickLabel(List<Element> list, TreeNode4 item) {
        int[] table = ExportFormat2.getTable();
        Iterator iterator = list.iterator();
        int[] table2 = table;
        while (iterator.hasNext()) {
            Element node = (Element) iterator.next();
            if (session.accepts(node) || table2 != null) {
                String label = pickLabel(node.getChildren(), item);
                if (label.equals(strings[201])) {
                    return strings[116];
                }
                if (table2 != null) {
                    break;
                }
            }
        }
        return strings[261];
    }

    /**
     * Only adds to the set; names are not tied to the group chosen afterwards, and duplicates
     * collapse.
     */
    private void addName(String name) {
        names.add(name);
    }

    /**
     * Computes the result once per class name and reuses the cached Boolean on later calls,
     * including false results.
     */
    public static boolean isReleaseClass(String className) {
        Boolean b = releaseCache.get(className);
        if (b == null) {
            releaseCache.put(className, b = computeReleaseClass(className));
        }
        return b;
    }

    /**
     * Requires at least two dot-separated parts and a last part that is 'r' or 'R' followed only
     * by digits. For example, "a.b.R12" gives true, "a.r1x" gives false, "Rx" gives false because
     * it has one part, and "a.r" gives true because the digit loop never runs.
     */
    private static Boolean computeReleaseClass(String className) {
        int[] table = ExportFormat2.getTable();
        List parts = StringSplitter.splitOn(className, '.');
        int[] table2 = table;
        if (parts.size() < 2) {
            return false;
        }
        String last = (String) parts.get(parts.size() - 1);
        if (Character.toLowerCase(last.charAt(0)) != 'r') {
            return false;
        }
        int idx = 1;
        boolean digit;
        while (true) {
            if (idx < last.length()) {
                digit = Character.isDigit(last.charAt(idx));
                // With a non-null table, only the first character after 'r' is checked, and its
                // digit test becomes the result.
                if (table2 != null) {
                    break;
                }
                if (!digit) {
                    return false;
                }
                idx++;
                if (table2 == null) {
                    continue;
                }
            }
            // Reached once every character after the first has passed as a digit, which also
            // covers a one-character last part.
            digit = true;
            break;
        }
        return digit;
    }

    static {
        // Decodes the string table from two length-prefixed encoded sources.
        String[] raw = new String[269];
        // Pre-fills the slots so entries the loop never reaches read as empty strings rather than
        // null.
        Arrays.fill(raw, "");
        int count = 0;
        String source = "";
        int length = ""
                .length();
        // The first chunk length is fixed here; after each chunk, the character following it gives
        // the length of the next chunk.
        int skip = 9;
        int offset = -1;
        outer:
        while (length > 0) {
            int key = 91;
            offset++;
            String chunk = source.substring(offset, offset + skip);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int pos = 0;
                do {
                    // Each character is XORed with the current key combined with a mask that
                    // repeats every seven positions.
                    chars[pos] = (char) (chars[pos] ^ (key ^ (
                            pos % 7 == 0 ? 13 :
                            pos % 7 == 1 ? 79 :
                            pos % 7 == 2 ? 107 :
                            pos % 7 == 3 ? 126 :
                            pos % 7 == 4 ? 115 :
                            pos % 7 == 5 ? 123 : 44)));
                    pos++;
                } while (pos < chars.length);
                // Decoded entries are interned and stored in order, so table indexes follow the
                // order of the chunks.
                String text = new String(chars).intern();
                raw[count++] = text;
                offset += skip;
                if (offset < length) {
                    skip = source.charAt(offset);
                    // Mode -1 means the first source is being read, so the outer loop moves on to
                    // its next chunk.
                    if (mode != 0) {
                        continue outer;
                    }
                } else if (mode == 0) {
                    break outer;
                } else {
                    // Once the first source is used up, the state is reset for the second source
                    // with a new first-chunk length; the key switch and mode 0 follow below.
                    source = "";
                    length = "".length();
                    skip = 7;
                    offset = -1;
                }
                // The second source uses a different key, and mode 0 makes its exhaustion end both
                // loops.
                key = 120;
                offset++;
                chunk = source.substring(offset, offset + skip);
                mode = 0;
            }
        }
        strings = raw;
        // Eleven entries, so tierMatches can index tiers 0 through 10.
        tierLabels = new String[]{"", "", "", "", "", "", "", "", "", "", ""};
        // Starts empty; isReleaseClass fills it lazily.
        releaseCache = new HashMap<>();
    }
}
