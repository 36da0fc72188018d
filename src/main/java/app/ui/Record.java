package app.ui;

import java.util.ArrayList;
import java.util.List;

public class Record {

    private static final String[] strings;

    static {
        String[] decoded = new String[24];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0007';
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            decoded[count++] = unscramble(chunk, 115);
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = '\t';
        pos = -1;
        while (packedLength > 0) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            decoded[count++] = unscramble(chunk, 82);
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
        counter = 0;
    }

    // XOR-decodes one chunk of the packed string table
    private static String unscramble(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private String uid;
    private final Session context;
    private final List<TreeNode3> resources = new ArrayList<TreeNode3>();
    private Item3 folder;

    private long startTime = BuildTime.TIMESTAMP_MILLIS;
    private long endTime = BuildTime.TIMESTAMP_MILLIS;

    private String title;
    private String author;
    private String category;

    private Kind kind;
    private AnnotationMatcher extras;
    private static int counter;

    public Record(Session device) {
        context = device;
        uid = String.valueOf(counter++);
        folder = context.getDocuments()
                .getRootItem();
        extras = new AnnotationMatcher(context);
    }

    public void write(CompactXmlWriter writer, boolean relFolderOnFind) {
        writer.startObject(strings[1]);
        writer.writeString(strings[18], getId());
        if (startTime > BuildTime.TIMESTAMP_MILLIS) {
            writer.writeString(strings[8], Long.toString(startTime));
        }
        if (endTime > BuildTime.TIMESTAMP_MILLIS) {
            writer.writeString(strings[2], Long.toString(endTime));
        }
        if (kind != null) {
            writer.writeInt(strings[17], kind.ordinal());
        }
        writer.addObjectElement(strings[5], folder == null ? context.getDocuments()
                .getRootItem().getName() : folder.getName());
        writer.writeOptionalString(strings[7], title);
        writer.writeOptionalString(strings[0], author);
        writer.writeOptionalString(strings[22], category);
        if (extras != null && !extras.isEmpty()) {
            extras.writeTo(writer, relFolderOnFind);
        }
        for (TreeNode3 res : resources) {
            if (res == null) continue;
            writer.startObject(strings[10]);
            res.writeTo(writer, null);
            writer.endObject(strings[10]);
        }
        writer.endObject(strings[1]);
    }

    public static Record read(Node feed, Session context) {
        if (!strings[4].equals(feed.getNodeName())) return null;
        Record record = new Record(context);
        try {
            record.setId(feed.getAttr(strings[12]));
            record.startTime = Long.parseLong(feed.getAttr(strings[9], ""));
            record.endTime = Long.parseLong(feed.getAttr(strings[21], ""));
            if (feed.hasAttr(strings[6])) {
                record.kind = Kind.values()[feed.getIntAttr(strings[17], 0)];
            }
            try {
                String folderName = feed.findChildByName(strings[14]).getText();
                record.folder = context.getDocuments()
                        .findItem(folderName);
            } catch (Exception ignore) {
            }
            record.extras.read(feed);
            for (Node f : feed.getChildElements()) {
                String name = f.getNodeName();
                if (name.equals(strings[11])) {
                    record.title = f.getText();
                } else if (name.equals(strings[3])) {
                    record.author = f.getText();
                } else if (name.equals(strings[19])) {
                    record.category = f.getText();
                } else if (name.equals(strings[20])) {
                    readResource(context, record.resources, f);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return record;
    }

    private static void readResource(Session context, List<TreeNode3> resources, Node r) {
        if (r == null) return;
        String title = r.getAttr(strings[23]);
        if (title != null) {
            Node3 item = AttributeRegistry.getDefaultItems()
                .findByName(title);
            if (item != null) resources.add(item);
            return;
        }
        String dest = r.getAttr(strings[15]);
        if (dest == null) return;
        Topic destPage = context.lookupPage(dest);
        if (destPage == null) return;
        String elementFilename = r.getAttr(strings[13]);
        if (elementFilename == null) {
            elementFilename = r.getAttr(strings[16]);
        }
        if (elementFilename == null) return;
        Element element = destPage.getOrCreateEntry(elementFilename);
        if (element == null) return;
        resources.add(element);
    }

    public String getId() {
        return uid == null ? "" : uid;
    }

    public void setId(String id) {
        if (id == null || id.length() == 0) return;
        uid = id;
    }

    public Item3 getFolder() {
        return folder;
    }

    public void setFolder(Item3 folder) {
        this.folder = folder;
    }

    public List<TreeNode3> getResources() {
        return resources;
    }

    public long getStartTime() {
        if (startTime < BuildTime.TIMESTAMP_MILLIS) {
            startTime = BuildTime.TIMESTAMP_MILLIS;
        }
        return startTime;
    }

    public void setStartTime(long startTime) {
        if (startTime < BuildTime.TIMESTAMP_MILLIS) {
            startTime = BuildTime.TIMESTAMP_MILLIS;
        }
        this.startTime = startTime;
    }

    public long getEndTime() {
        if (endTime < BuildTime.TIMESTAMP_MILLIS) {
            endTime = BuildTime.TIMESTAMP_MILLIS;
        }
        return endTime;
    }

    public void setEndTime(long endTime) {
        if (endTime < BuildTime.TIMESTAMP_MILLIS) {
            endTime = BuildTime.TIMESTAMP_MILLIS;
        }
        this.endTime = endTime;
    }

    public AnnotationMatcher getExtras() {
        return extras;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author == null ? "" : author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCategory() {
        return category == null ? "" : category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Kind getKind() {
        return kind == null ? Kind.Unknown : kind;
    }

    public void setKind(Kind kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        return getId();
    }

    public static String formatDuration(long duration) {
        if (duration <= BuildTime.TIMESTAMP_MILLIS) return "";
        return BuildTime.fromEpochMillis(duration)
                .format(Messages.timeFormat);
    }

    public boolean hasEndTime() {
        return endTime > BuildTime.TIMESTAMP_MILLIS;
    }

    public boolean hasStartTime() {
        return startTime > BuildTime.TIMESTAMP_MILLIS;
    }
}
