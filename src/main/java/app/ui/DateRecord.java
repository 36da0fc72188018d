package app.ui;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Used to store a list of dates, associated with an account and a category.
 */
public class DateRecord {

    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        outer: while (true) {
            if (packedLength == 0) { strings = decoded; break; }
            int key = 54;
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
                            key = 43;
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
                                mask = 126;
                                break;
                            case 1:
                                mask = 47;
                                break;
                            case 2:
                                mask = 50;
                                break;
                            case 3:
                                mask = 51;
                                break;
                            case 4:
                                mask = 106;
                                break;
                            case 5:
                                mask = 118;
                                break;
                            default:
                                mask = 12;
                                break;
                        }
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

    private final Session context;
    private Account place;
    private Key category;
    private final List<LocalDate> dates = new ArrayList<>();

    public DateRecord(Session context) {
        this.context = context;
    }

    public Account getPlace() {
        return place;
    }

    public Key getCategory() {
        return category;
    }

    public void setPlace(Account place) {
        if (place != null)
            this.place = place;
    }

    public void setCategory(Key category) {
        if (category != null)
            this.category = category;
    }

    /** Loads a date record from the given node. */
    public static DateRecord load(Node top, Session context) {

        if (!strings[6].equals(top.getNodeName()))
            return null;

        String id = null, text;
        DateRecord record = new DateRecord(context);

        try {
            id = top.getAttr(strings[7]);
            if (id == null)
                return null;

            Account place = Lookup.findNode(context, id);
            if (place == null)
                return null;

            record.setPlace(place);
            id = top.getAttr(strings[3]);
            if (id == null)
                return null;

            Key cate = Lookup.parseItem(id);
            if (cate == null)
                return null;

            record.setCategory(cate);
            text = top.getAttr(strings[0]);
            if ((text == null) || text.isEmpty())
                return record;

            for (String dateString : Messages.splitWords(text)) {
                try {
                    long value = Long.parseLong(dateString);
                    LocalDate date = LocalDate.ofEpochDay(value);
                    record.getDates().add(date);
                } catch (Exception e) {
                    // Ignore errors in date lists.
                }
            }

            Collections.sort(record.getDates());
            return record;
        } catch (Exception e) {
            DebugLog.passThrough(e);
        }

        return null;
    }

    public void save(CompactXmlWriter xml, boolean compact) {

        if (place == null)
            return;
        if (category == null)
            return;

        xml.startObject(strings[1]);
        xml.writeString(strings[5], place.getDisplayName(compact));
        xml.writeString(strings[2], category.getName());

        StringBuilder sb = new StringBuilder();
        for (LocalDate date : dates)
            sb.append(date.toEpochDay()).append(" ");

        xml.writeString(strings[4], sb.toString());
        xml.endObject(strings[6]);
    }

    public List<LocalDate> getDates() {
        return dates;
    }

    public static ArrayList<LocalDate> parseDates(Session context, String text) {

        ArrayList<LocalDate> list = new ArrayList<>();
        DateTimeFormatter df = Messages.formatter;
        ArrayList<String> dateStrings = splitNumbers(text);
        for (String part : dateStrings) {
            LocalDate date;
            try {
                date = LocalDate.parse(part, df);
            } catch (Exception e) {
                ErrorDialogs.show(context, Messages.dateErrorTitle(), e);
                return null;
            }

            list.add(date);
        }

        Collections.sort(list);
        return list;
    }

    private static ArrayList<String> splitNumbers(String inputText) {

        ArrayList<String> list = new ArrayList<>();
        String dateString = "";
        char[] ar = inputText.toCharArray();
        for (char ch : ar) {
            if (Character.isDigit(ch) || (ch == '.'))
                dateString += ch;
            else
                if (!dateString.isEmpty()) {
                    list.add(dateString);
                    dateString = "";
                }
        }

        if (!dateString.isEmpty())
            list.add(dateString);

        return list;
    }
}
