package app.ui;

import java.util.BitSet;
import java.util.Iterator;

public class PlatformType {
    private static final PlatformType[] VALUES;
    private final String name;
    private final Track type;
    private static final String[] LABELS;

    static {
        String[] labels = new String[5];
        java.util.Arrays.fill(labels, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0004';
        int pos = -1;
        // Decodes the packed string table; the second pass uses its own key.
        outer:
        while (true) {
            int key = 70;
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
                            mask = 68;
                            break;
                        case 1:
                            mask = 73;
                            break;
                        case 2:
                            mask = 116;
                            break;
                        case 3:
                            mask = 91;
                            break;
                        case 4:
                            mask = 94;
                            break;
                        case 5:
                            mask = 59;
                            break;
                        default:
                            mask = 91;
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
                        LABELS = labels;
                        VALUES = new PlatformType[5];
                        VALUES[0] = new PlatformType("", OptionRegistry.getDefaultOption());
                        VALUES[1] = new PlatformType("", OptionRegistry.getFallbackOption());
                        VALUES[2] = new PlatformType("", OptionRegistry.getNoneOption());
                        VALUES[3] = new PlatformType(LABELS[0], OptionRegistry.getBlankOption());
                        VALUES[4] = new PlatformType(LABELS[4], OptionRegistry.getEmptyOption());
                        break outer;
                    default:
                        labels[count++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\r';
                        pos = -1;
                        break;
                }
                key = 53;
                pos++;
                chunk = packedLength == 0 ? "" : packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    private PlatformType(final String name, final Track type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public static void collectBits(final BitSet bs, final Node node) {
        final String token = Session2.now();
        if (node.hasAttr(LABELS[2])) {
            bs.clear();
            final Iterator<String> iterator = StringSplitter.splitCommaOrSpace(node.getAttr(LABELS[1])).iterator();
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                final String typeName = iterator.next();
                final Track type = findType(typeName);
                if (type == null) {
                    DebugLog2.log(LogLevel.ERROR, LABELS[3] + typeName);
                    if (token != null) {
                        continue;
                    }
                }
                bs.set(type.getIndex());
            } while (token != null);
        }
    }

    public static Track findType(final String s) {
        final String token = Session2.now();
        final PlatformType[] values = values();
        final int length = values.length;
        int i = 0;
        while (i < length) {
            final PlatformType value = values[i];
            if (s.equalsIgnoreCase(value.getName())) {
                return value.type;
            }
            ++i;
            if (token == null) {
                break;
            }
        }
        return null;
    }

    private static PlatformType[] values() {
        return VALUES;
    }
}
