package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProjectRegistry {
    public static final String TITLE;
    private static boolean initialized;
    private static final Map<String, Key> index;
    private static final List<Key> roots;
    private static final Set<Key> flaggedKeys;
    private static List<Key> flatRoots;
    private static final String[] STRINGS;

    static {
        String[] labels = new String[35];
        java.util.Arrays.fill(labels, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int pos = -1;
        // Decodes the packed string table; the second pass uses its own key.
        outer:
        while (true) {
            int key = 18;
            pos++;
            String chunk = packedLength == 0 ? "" : packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int j = 0;
                while (j < chars.length) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 100;
                            break;
                        case 1:
                            mask = 45;
                            break;
                        case 2:
                            mask = 42;
                            break;
                        case 3:
                            mask = 87;
                            break;
                        case 4:
                            mask = 126;
                            break;
                        case 5:
                            mask = 1;
                            break;
                        default:
                            mask = 44;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                }
                String decoded = new String(chars).intern();
                switch (stage) {
                    case 0:
                        labels[count++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        STRINGS = labels;
                        TITLE = Messages.getStyled(STRINGS[22], TextStyle.Upper);
                        flaggedKeys = new HashSet<Key>();
                        index = new HashMap<String, Key>();
                        roots = new ArrayList<Key>();
                        break outer;
                    default:
                        labels[count++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\u0003';
                        pos = -1;
                        break;
                }
                key = 105;
                pos++;
                chunk = packedLength == 0 ? "" : packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    @Override
    public String toString() {
        return TITLE;
    }

    public ProjectRegistry() {
        ProjectRegistry.index.put("", Key.EMPTY_KEY);
    }

    public static void load(final Node node, final NameResolver nameResolver) {
        ProjectRegistry.roots.clear();
        final String token = Session2.now();
        ProjectRegistry.index.clear();
        ProjectRegistry.flatRoots = null;
        if (node == null) {
            return;
        }
        Node node2 = node.findChildByName(STRINGS[21]);
        if (node2 == null) {
            node2 = node.findChildByName(STRINGS[31]);
        }
        if (node2 == null) {
            node2 = node.findChildByName(STRINGS[25]);
        }
        if (node2 == null) {
            return;
        }
        for (final Node child : node2.findChildrenByNames(new String[] { STRINGS[11], STRINGS[23], STRINGS[32] })) {
            final Key key = parseNode(null, child, nameResolver);
            if (key != null) {
                ProjectRegistry.roots.add(key);
            }
            if (token == null) {
                break;
            }
        }
    }

    private static Key parseNode(final Key parent, final Node node, final NameResolver nameResolver) {
        final String token = Session2.now();
        if (node.getBooleanAttrOr(STRINGS[24], false)) {
            return null;
        }
        String name;
        idBlock: {
            if (node.hasAttr(STRINGS[15])) {
                name = node.getAttrOr(STRINGS[27], STRINGS[20]);
                if (token != null) {
                    break idBlock;
                }
            }
            String s2 = node.getAttrOr("", null);
            if (s2 == null) {
                s2 = node.getAttrOr(STRINGS[29], null);
            }
            if (s2 == null) {
                ErrorDialogs.showErrorMessage(Messages.get(STRINGS[22]), Messages.get(STRINGS[8]));
                return null;
            }
            name = parent == null ? s2 : parent.getName() + s2;
        }
        final String label = nameResolver == null ? node.getText() : nameResolver.resolve(name, "");
        final Key key2 = new Key(name, label, parent);
        key2.setDescription(node.getChildText(""));
        FacetLoader.load(key2.getKinds(), node);
        SettingsLoader.load(key2.getFlags(), node);
        PlatformType.collectBits(key2.getPlatformBits(), node);
        key2.setSummary(node.getChildText(STRINGS[30]));
        key2.addPattern(node.getChildText(STRINGS[1]));
        final List<String> aliases = readAliases(node);
        aliasBlock: {
            if (aliases != null) {
                final Iterator<String> iterator = aliases.iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    final String alias = iterator.next();
                    ProjectRegistry.index.put(alias.trim(), key2);
                    if (token == null) {
                        break aliasBlock;
                    }
                } while (token != null);
            }
            key2.addPattern(node.getAttr(STRINGS[0]));
            key2.addPattern(node.getAttr(STRINGS[7]));
            ProjectRegistry.index.put(name, key2);
        }
        for (final Node child : node.findChildrenByNames(new String[] { STRINGS[16], STRINGS[23], STRINGS[3] })) {
            final Key parsed = parseNode(key2, child, nameResolver);
            if (token == null) {
                return parsed;
            }
            if (parsed != null) {
                key2.addChild(parsed);
            }
            if (token == null) {
                break;
            }
        }
        return key2;
    }

    private static List<String> readAliases(final Node node) {
        final String value = node.getAttrOr(STRINGS[33], null);
        if (value != null && !value.isEmpty()) {
            return StringSplitter.splitCommaOrSpace(value);
        }
        return null;
    }

    public static Key find(final String s) {
        if (s == null) {
            return null;
        }
        final String trim = s.trim();
        if (trim.isEmpty()) {
            return null;
        }
        return ProjectRegistry.index.get(trim);
    }

    public static List<Key> getRoots() {
        return ProjectRegistry.roots;
    }

    public static List<Key> getFlatRoots() {
        final String token = Session2.now();
        if (ProjectRegistry.flatRoots == null) {
            ProjectRegistry.flatRoots = new ArrayList<Key>();
            final Iterator<Key> iterator = ProjectRegistry.roots.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                iterator.next().collectInto(ProjectRegistry.flatRoots);
            } while (token != null);
        }
        return ProjectRegistry.flatRoots;
    }

    public static void register(final Key key) {
        final String token = Session2.now();
        final Key parent = key.getParent();
        ProjectRegistry.index.put(key.getName(), key);
        if (parent == null) {
            ProjectRegistry.roots.add(key);
            if (token == null) {
                parent.addChild(key);
            }
        }
        else {
            parent.addChild(key);
        }
        ProjectRegistry.flatRoots = null;
    }

    static Key findNearest(String substring) {
        final String token = Session2.now();
        while (substring != null && !substring.isEmpty()) {
            final Key key = ProjectRegistry.index.get(substring);
            if (key != null) {
                return key;
            }
            final int lastIndex = substring.lastIndexOf('.');
            if (lastIndex <= 0 && token != null) {
                break;
            }
            substring = substring.substring(0, lastIndex);
            if (token == null) {
                break;
            }
        }
        return null;
    }

    public static void addFlagged(final Key key) {
        ProjectRegistry.flaggedKeys.add(key);
    }

    public static void loadSection(final String s, final Node node) {
        final String token = Session2.now();
        if (node.getIntAttr(STRINGS[9], 1) == 2) {
            loadSections(s, node);
            if (token != null) {
                return;
            }
        }
        loadRoot(node);
    }

    private static void loadSections(final String s, final Node node) {
        final String token = Session2.now();
        for (final Node node2 : node.getChildElements()) {
            if (node2.getNodeName().equalsIgnoreCase(STRINGS[5])) {
                loadEntry(s, node2, null);
                if (token == null) {
                    DebugLog2.reportSkippedNode(s, node2);
                }
            }
            else {
                DebugLog2.reportSkippedNode(s, node2);
            }
            if (token == null) {
                break;
            }
        }
    }

    private static void loadEntry(final String s, final Node node, final Key parent) {
        final String token = Session2.now();
        if (node.getBooleanAttrOr(STRINGS[24], false)) {
            return;
        }
        final String attr = node.getAttr(STRINGS[29]);
        if (attr == null) {
            DebugLog2.reportSkippedNode(s, node);
            return;
        }
        String name = attr;
        if (attr.charAt(0) == '.' && parent != null) {
            name = parent.getName() + attr;
        }
        final String label = node.getText();
        Key key2 = find(name);
        registerBlock: {
            if (key2 != null) {
                key2.setLabel(label);
                if (token != null) {
                    break registerBlock;
                }
            }
            register(key2 = new Key(name, label, parent));
        }
        FacetLoader.load(key2.getKinds(), node);
        SettingsLoader.load(key2.getFlags(), node);
        key2.addPattern(node.getAttr(STRINGS[0]));
        key2.addPattern(node.getAttr(STRINGS[7]));
        for (final Node node2 : node.getChildElements()) {
            if (node2.getNodeName().equalsIgnoreCase(STRINGS[23])) {
                loadEntry(s, node2, key2);
                if (token == null) {
                    DebugLog2.reportSkippedNode(s, node2);
                }
            }
            else {
                DebugLog2.reportSkippedNode(s, node2);
            }
            if (token == null) {
                break;
            }
        }
    }

    private static void loadRoot(final Node node) {
        final String rootName = node.getAttrOr(STRINGS[18], null);
        final String token = Session2.now();
        Key key = find(rootName);
        if (rootName != null && !rootName.isEmpty() && key == null) {
            key = new Key(rootName, "", null);
            key.markLoaded();
            register(key);
        }
        for (final Node node2 : node.getChildrenByName(STRINGS[23])) {
            loadChild(key, node2);
            if (token == null) {
                break;
            }
        }
    }

    private static void loadChild(final Key parent, final Node node) {
        final String token = Session2.now();
        if (node.getBooleanAttrOr(STRINGS[14], false)) {
            return;
        }
        String label;
        if (node.findChildByName(STRINGS[13]) != null) {
            label = node.findChildByName(STRINGS[34]).getText();
            if (token == null) {
                label = node.getText();
            }
        }
        else {
            label = node.getText();
        }
        final String attr = node.getAttrOr(STRINGS[2], null);
        if (attr == null) {
            DebugLog2.log(LogLevel.ERROR, STRINGS[6]);
            return;
        }
        String name = attr;
        if (attr.startsWith("") && parent != null) {
            name = parent.getName() + attr;
        }
        Key key3 = find(name);
        registerBlock: {
            if (key3 != null) {
                final String text = node.getAttrOr(STRINGS[10], "");
                if (!STRINGS[26].equalsIgnoreCase(text)) {
                    DebugLog2.log(LogLevel.WARNING, STRINGS[19] + Messages.format(STRINGS[17], attr));
                }
                if (token != null) {
                    break registerBlock;
                }
            }
            key3 = new Key(name, label, parent);
            if (parent != null) {
                key3.setDescription(parent.getDescription());
            }
            key3.markLoaded();
            register(key3);
        }
        key3.addPattern(node.getAttr(STRINGS[4]));
        key3.addPattern(node.getAttr(STRINGS[28]));
        key3.setDescription(node.getAttr(STRINGS[12]));
        for (final Node node2 : node.getChildrenByName(STRINGS[23])) {
            loadChild(key3, node2);
            if (token == null) {
                break;
            }
        }
    }

    public static void unregister(final String s) {
        final String token = Session2.now();
        if (s == null) {
            return;
        }
        final Key found = find(s);
        if (found == null) {
            return;
        }
        final Key parent = found.getParent();
        ProjectRegistry.index.remove(found.getName());
        if (parent == null) {
            ProjectRegistry.roots.remove(found);
            if (token == null) {
                parent.getChildren().remove(found);
            }
        }
        else {
            parent.getChildren().remove(found);
        }
        ProjectRegistry.flatRoots = null;
    }

    public static Key resolve(final String s) {
        if (s == null) {
            return null;
        }
        final String trim = s.trim();
        if (trim.isEmpty()) {
            return null;
        }
        final Key key = ProjectRegistry.index.get(trim);
        if (key != null) {
            return key;
        }
        return resolveOrCreate(trim, trim);
    }

    private static Key resolveOrCreate(final String s, String s2) {
        final Key found = find(s);
        if (found != null) {
            return found;
        }
        final int lastIndex = s.lastIndexOf('.');
        if (lastIndex < 0) {
            final Key key = new Key(s, s2, null);
            key.markLoaded();
            register(key);
            return key;
        }
        final String parentName = s.substring(0, lastIndex);
        final String lastPart = s.substring(lastIndex + 1);
        final Key parent = resolveOrCreate(parentName, parentName);
        final String name = parent.getName() + "" + lastPart;
        if (s2.equals(s)) {
            s2 = lastPart;
        }
        final Key key = new Key(name, s2, parent);
        key.markLoaded();
        register(key);
        return key;
    }

    public static boolean isInitialized() {
        return ProjectRegistry.initialized;
    }
}
