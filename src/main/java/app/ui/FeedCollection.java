package app.ui;

import java.util.ArrayList;
import java.util.List;

public class FeedCollection {

    private static final String[] strings;

    private final List<Record> feeds = new ArrayList<Record>();
    private final List<Record> pending = new ArrayList<Record>();
    private final Session context;

    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000b';
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            decoded[count++] = unscramble(chunk, 48);
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = '\u0007';
        pos = -1;
        while (packedLength > 0) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            decoded[count++] = unscramble(chunk, 75);
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    // XOR-decodes one chunk of the packed string table
    private static String unscramble(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public FeedCollection(Session p) {
        context = p;
    }

    public List<Record> getActiveFeeds() {
        List<Record> remove = new ArrayList<Record>();
        for (Record f : feeds) {
            Item3 folder = f.getFolder();
            if (folder.isDetached()) {
                remove.add(f);
            }
        }
        feeds.removeAll(remove);
        return feeds;
    }

    public void add(Record f) {
        feeds.add(f);
    }

    public Record findById(String title) {
        try {
            for (Record f : feeds) {
                if (f.getId()
                        .equals(title)) return f;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public void write(CompactXmlWriter h, boolean relFolderOnFind) {
        h.startObject(strings[0]);
        try {
            for (Record f : feeds) {
                f.write(h, relFolderOnFind);
            }
        } catch (Exception e) {
            ErrorDialogs.showError(context, strings[2], (Throwable) e);
        }
        h.endObject(strings[3]);
    }

    public void read(Node updates) {
        if (Edition.isOffline()) return;
        if (updates == null) return;
        List<Node> sources = updates.getChildrenByName(strings[1]);
        for (Node n : sources) {
            Record rec = Record.read(n, context);
            if (rec != null) feeds.add(rec);
        }
    }

    /** Reads the feeds from the section that {@link #write} writes, found under a document's root. */
    public void readSection(Node root) {
        read(root.findChildByName(strings[0]));
    }
}
