/*
 * Holds a session's date records and moves them to and from XML. load reads matching child
 * elements of a section node through DateRecord.load and keeps only those it accepts. save writes
 * them back inside one section element, and loadSection finds that section under a root node. find
 * looks up the record for an account and category pair. Callers share the records list directly
 * through getRecords, and the strings table, filled when the class loads, supplies element names
 * and messages.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class RecordStore {

    private final Session context;
    /**
     * Live list handed out by getRecords; it keeps insertion order, which decides the winner in
     * find when several records match.
     */
    private final List<DateRecord> records = new ArrayList<>();
    private final List<DateRecord> others = new ArrayList<>();
    /**
     * Element names and text used by save, load, find and loadSection, picked by position.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int pos = -1;
        outer: while (true) {
            if (packedLength == 0) { strings = decoded; break; }
            int key = 42;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                int passCopy = pass;
                int unusedPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyValue = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int remaining = limit;
                        char[] unusedBuffer = buffer;
                        int unusedKey = keyValue;
                        limit = remaining;
                        if (remaining <= index) {
                            String value = new String(buffer).intern();
                            int unusedLimit = limit;
                            switch (passCopy) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(pos);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(pos);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\b';
                                    pos = -1;
                                    break;
                            }
                            key = 79;
                            pos++;
                            chunk = packed.substring(pos, pos + chunkLength);
                            pass = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int keyCopy = keyValue;
                    char[] target = buffer;
                    int slot = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = slot;
                        int outKey = keyCopy;
                        char ch = target[slot];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 103;
                                break;
                            case 1:
                                mask = 58;
                                break;
                            case 2:
                                mask = 31;
                                break;
                            case 3:
                                mask = 29;
                                break;
                            case 4:
                                mask = 99;
                                break;
                            case 5:
                                mask = 126;
                                break;
                            default:
                                mask = 48;
                                break;
                        }
                        // Each character is XORed with the current key and a mask picked by its
                        // position modulo 7, so position 8 uses the same mask as position 1.
                        out[outIndex] = (char) (ch ^ (outKey ^ mask));
                        index++;
                        if (keyValue != 0) {
                            state = 1;
                            break;
                        }
                        keyCopy = keyValue;
                        target = buffer;
                        slot = keyValue;
                    }
                }
            }
        }
    }

    public RecordStore(Session context) {
        this.context = context;
    }

    public List<DateRecord> getRecords() {
        return records;
    }

    public void addRecord(DateRecord record) {
        records.add(record);
    }

    /** Saves all records to the XML writer. */
    public void save(CompactXmlWriter xml, boolean compact) {

        // An empty store writes nothing, not even an empty section element.
        if (records.isEmpty())
            return;

        xml.startObject(strings[3]);
        // An exception from any record ends the loop early and is shown as an error, but endObject
        // still runs afterward.
        try {
            for (DateRecord record : records)
                record.save(xml, compact);
        } catch (Exception e) {
            ErrorDialogs.show(context, strings[0], (Throwable) e);
        }

        xml.endObject(strings[0]);
    }

    public void load(Node top) {

        // In an offline edition nothing is loaded and the list stays as it was.
        if (Edition.isOffline())
            return;

        if (top == null)
            return;

        // Records are appended without clearing the list, so loading the same node twice gives
        // duplicates; DateRecord.load returns null for children lacking a known account or a
        // parsable category, and those are dropped.
        List<Node> list = top.getChildrenByName(strings[2]);
        for (Node child : list) {
            DateRecord record = DateRecord.load(child, context);
            if (record != null)
                records.add(record);
        }
    }

    public DateRecord find(Account place, Key category) {

        // A null account or category never matches, so the search is skipped.
        if (place == null)
            return null;
        if (category == null)
            return null;

        for (DateRecord record : records) {

            // Records whose category was never set are passed over, since matches would otherwise
            // be called on null.
            if (record.getCategory() == null)
                continue;

            // A record holding a different but matching category object is reported to the debug
            // log before the normal check below.
            if (record.getCategory() != category)
                if (record.getCategory().matches(category))
                    DebugLog.printLine(strings[1]);

            // The account must be the same object while the category only needs to match, so the
            // first record in list order meeting both is returned.
            if (place == record.getPlace()
                && record.getCategory().matches(category))
                    return record;
        }

        return null;
    }

    public boolean isEmpty() {
        return records.isEmpty();
    }

    /** Loads the records from the section that {@link #save} writes, found under a document's root. */
    public void loadSection(Node root) {
        // Looks up the section element that save opens; if findChildByName yields null, load
        // returns without change.
        load(root.findChildByName(strings[3]));
    }
}
