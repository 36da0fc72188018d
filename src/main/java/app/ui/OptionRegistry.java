package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OptionRegistry {
    public static final String title;
    private static Track defaultOption;
    private static Track fallbackOption;
    private static Track noneOption;
    private static Track blankOption;
    private static Track emptyOption;
    private static BitSet indexBits;
    private static final Map<String, Track> optionsByName;
    private static Map<String, Track> optionsByAlias;
    private static final List<Track> options;
    private static final String[] stringTable;

    public static BitSet getIndexBits() {
        String[] flags = AttributeRegistry.getDisableAssertions();
        if (indexBits != null) {
            return indexBits;
        }
        indexBits = new BitSet();
        Iterator iterator = options.iterator();

        while(iterator.hasNext()) {
            Track t = (Track)iterator.next();
            if (flags != null) {
                return indexBits;
            }
            indexBits.set(t.getIndex());
            if (flags != null) {
                break;
            }
        }

        return indexBits;
    }

    @Override
    public String toString() {
        return title;
    }

    public static void load(Node optionsNode, NameResolver nameResolver) {
        String[] flags = AttributeRegistry.getDisableAssertions();
        options.clear();
        optionsByName.clear();
        if (optionsNode == null) {
            return;
        }

        Node ns = optionsNode.findChildByName(stringTable[23]);
        if (ns == null) {
            ns = optionsNode.findChildByName(stringTable[11]);
        }

        if (ns == null) {
            return;
        }

        Iterator iterator = ns.getChildrenByNames(new String[]{stringTable[1], stringTable[8]}).iterator();

        while(iterator.hasNext()) {
            Node optionNode = (Node)iterator.next();
            Track opt = parseOption(optionNode, nameResolver);
            if (opt != null) {
                options.add(opt);
            }
            if (flags != null) {
                break;
            }
        }

        List<String> orderedNames = readNameList();
        if (orderedNames != null) {
            Track opt = null;
            int i = 0;
            boolean interrupted = false;

            // Moves the listed options to the front; failures here are ignored and the indices are still renumbered.
            try {
                for(i = 0; i < orderedNames.size(); ++i) {
                    opt = Lookup.find(orderedNames.get(i));
                    if (flags != null) {
                        interrupted = true;
                        break;
                    }
                    if (opt != null) {
                        options.remove(opt);
                        options.add(i, opt);
                    }
                }
            } catch (Exception e) {
            }

            if (interrupted) {
                opt.setIndex(i);
                return;
            }

            for(i = 0; i < options.size(); ++i) {
                opt = options.get(i);
                opt.setIndex(i);
                if (flags != null) {
                    return;
                }
            }
        }

    }

    private static Track parseOption(Node node, NameResolver nameResolver) {
        String[] flags = AttributeRegistry.getDisableAssertions();
        String nameId = node.getAttr(stringTable[20], null);
        if (nameId == null) {
            nameId = node.getAttr("", null);
        }

        if (nameId == null) {
            ErrorDialogs.showErrorMessage(Messages.get(stringTable[16]), Messages.get(stringTable[7]));
            return null;
        }

        checks: {
            if (nameId.equals(stringTable[17])) {
                nameId = "";
                if (flags == null) {
                    break checks;
                }
            }

            if (nameId.equals(stringTable[5])) {
                return null;
            }

            if (nameId.equals(stringTable[10])) {
                nameId = "";
                if (flags == null) {
                    break checks;
                }
            }

            if (nameId.equals(stringTable[21])) {
                return null;
            }
        }

        String name;
        if (nameResolver == null) {
            name = node.getText();
        } else {
            name = nameResolver.resolve(nameId, "");
        }

        Track opt = new Track(nameId, name, options.size());
        opt.setSelected(node.getBooleanAttrOr(stringTable[19], false));
        indexNames(opt);
        return opt;
    }

    private static void indexNames(Track opt) {
        String[] flags = AttributeRegistry.getDisableAssertions();
        Iterator iterator = opt.getAliases().iterator();

        while(iterator.hasNext()) {
            String name = (String)iterator.next();
            optionsByName.put(name, opt);
            if (flags != null) {
                break;
            }
        }

    }

    public static int size() {
        return options.size();
    }

    public static Track find(String id) {
        if (id != null && !id.isEmpty()) {
            if (id.equals("")) {
                DebugLog.printLabeled(stringTable[4], (Object)id);
            }

            Track opt = optionsByName.get(id);
            if (opt == null) {
                opt = findWithFallback(id);
            }

            return opt;
        } else {
            return null;
        }
    }

    private static Track findWithFallback(String id) {
        buildAliases();
        Track opt = optionsByName.get(id);
        if (opt != null) {
            return opt;
        } else {
            opt = optionsByAlias.get(id.toLowerCase());
            if (opt != null) {
                return opt;
            } else {
                String altId = id.toLowerCase().replace(':', '.');
                opt = optionsByName.get(altId);
                if (opt != null) {
                    return opt;
                } else {
                    opt = optionsByAlias.get(altId.toLowerCase());
                    return opt;
                }
            }
        }
    }

    private static void buildAliases() {
        String[] flags = AttributeRegistry.getDisableAssertions();
        if (optionsByAlias != null) {
            return;
        }

        optionsByAlias = new HashMap<>();
        String lang = Messages2.getLanguage();
        Iterator iterator = options.iterator();

        while(iterator.hasNext()) {
            Track opt = (Track)iterator.next();
            String shortName = stringTable[14] + opt.getPrimaryName().toLowerCase();
            optionsByAlias.put(shortName, opt);
            String localeName = lang + "" + opt.getKey().toLowerCase();
            optionsByAlias.put(localeName, opt);
            if (flags != null) {
                return;
            }

            if (flags != null) {
                break;
            }
        }

        addAlias(stringTable[13], "");
        addAlias(stringTable[12], "");
        addAlias(stringTable[0], "");
        addAlias(stringTable[28], "");
        addAlias(stringTable[26], "");
        addAlias(stringTable[30], "");
        addAlias(stringTable[33], stringTable[22]);
        addAlias(stringTable[34], "");
        addAlias(stringTable[29], "");
        addAlias(stringTable[6], "");
        addAlias(stringTable[9], "");
    }

    private static void addAlias(String alias, String targetName) {
        Track opt = optionsByName.get(targetName);
        if (opt == null) {
            return;
        } else {
            optionsByAlias.put(alias, opt);
        }
    }

    public static List<Track> getOptions() {
        return options;
    }

    public static void add(Track opt) {
        indexNames(opt);
        options.add(opt);
    }

    public static boolean isDefault(Track option) {
        return option == getDefaultOption();
    }

    public static Track getDefaultOption() {
        if (defaultOption == null) {
            defaultOption = optionsByName.get("");
        }

        return defaultOption;
    }

    public static Track getFallbackOption() {
        if (fallbackOption == null) {
            fallbackOption = optionsByName.get("");
        }

        return fallbackOption;
    }

    public static Track getNoneOption() {
        if (noneOption == null) {
            noneOption = optionsByName.get("");
        }

        return noneOption;
    }

    public static Track getBlankOption() {
        if (blankOption == null) {
            blankOption = optionsByName.get("");
        }

        return blankOption;
    }

    public static Track getEmptyOption() {
        if (emptyOption == null) {
            emptyOption = optionsByName.get("");
        }

        return emptyOption;
    }

    private static List<String> readNameList() {
        String order = Messages.getOrderSetting();
        if (order != null && !order.isEmpty()) {
            return StringSplitter.splitCommaOrSpace(order);
        } else {
            return null;
        }
    }

    public static void loadAll(Node root) {
        String[] flags = AttributeRegistry.getDisableAssertions();
        if (AttributeRegistry.getConfig().getErrorCount() > 0) {
            DebugLog2.log(LogLevel.ERROR, stringTable[3]);
            return;
        }

        Iterator iterator = root.getChildrenByName(stringTable[27]).iterator();

        while(iterator.hasNext()) {
            Node node = (Node)iterator.next();
            addFromNode(node);
            if (flags != null) {
                break;
            }
        }

    }

    private static void addFromNode(Node node) {
        String[] flags = AttributeRegistry.getDisableAssertions();
        String displayName;
        if (node.findChildByName(stringTable[31]) != null) {
            displayName = node.findChildByName(stringTable[18]).getText();
            if (flags != null) {
                displayName = node.getText();
            }
        } else {
            displayName = node.getText();
        }

        String key = node.getAttr(stringTable[24], null);
        if (key == null) {
            DebugLog2.log(LogLevel.ERROR, stringTable[25]);
        } else {
            Track existing = find(key);
            if (existing != null) {
                DebugLog2.log(LogLevel.ERROR, stringTable[32] + Messages.format(stringTable[2], key));
            } else {
                Track option = new Track(key, displayName, size());
                add(option);
            }

        }
    }

    static {
        // Decodes the string table: each chunk of the blob is XORed with a key and a position-dependent value.
        String[] decoded = new String[35];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        outer: while (true) {
            int key = 33;
            pos++;
            String chunk = blob.substring(pos, Math.min(pos + chunkLength, blobLength));
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                boolean checkDone = charCount != 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < blobLength) {
                                        chunkLength = blob.charAt(pos);
                                        break;
                                    }
                                    stringTable = decoded;
                                    title = Messages.getStyled(stringTable[15], TextStyle.Upper);
                                    optionsByName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                                    options = new ArrayList<>();
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < blobLength) {
                                        chunkLength = blob.charAt(pos);
                                        continue outer;
                                    }
                                    blob = "";
                                    blobLength = "".length();
                                    chunkLength = '\u0005';
                                    pos = -1;
                                    break;
                            }
                            key = 72;
                            pos++;
                            chunk = blob.substring(pos, Math.min(pos + chunkLength, blobLength));
                            mode = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int xorKey = currentKey;
                    int at = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:  mask = 23; break;
                            case 1:  mask = 20; break;
                            case 2:  mask = 25; break;
                            case 3:  mask =  5; break;
                            case 4:  mask = 34; break;
                            case 5:  mask = 50; break;
                            default: mask = 25; break;
                        }
                        chars[at] = (char)(chars[at] ^ (xorKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            checkDone = true;
                            break;
                        }
                        xorKey = currentKey;
                        at = currentKey;
                    }
                }
            }
        }
    }
}
