package app.ui;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// 레코드 맵 저장소 - 이름 -> Record 로 보관 (TreeMap 써서 정렬)
public class RecordStore2 {

    private final Session session;
    private final Map<String, StoredRecord> entries = new TreeMap<>();

    private static final String[] strings;

    // 암호화된 문자열 테이블 복호화
    static {
        String[] decoded = new String[10];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u000b';
        int pos = -1;
        nextPart:
        while (true) {
            if (dataLength == 0) { strings = decoded; break; }
            int key = 26;
            String part = data.substring(++pos, pos + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 73;
                            break;
                        case 1:
                            mask = 47;
                            break;
                        case 2:
                            mask = 7;
                            break;
                        case 3:
                            mask = 72;
                            break;
                        case 4:
                            mask = 55;
                            break;
                        case 5:
                            mask = 6;
                            break;
                        default:
                            mask = 29;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += partLength) < dataLength) {
                            partLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break nextPart;
                    default:
                        decoded[count++] = value;
                        if ((pos += partLength) < dataLength) {
                            partLength = data.charAt(pos);
                            continue nextPart;
                        }
                        data = "";
                        dataLength = data.length();
                        partLength = '\u0004';
                        pos = -1;
                        break;
                }
                key = 88;
                part = data.substring(++pos, pos + partLength);
                stage = 0;
            }
        }
    }

    public RecordStore2(Session session) {
        this.session = session;
    }

    public void writeEntries(CompactXmlWriter writer, boolean full) {
        final int flag = Flags3.flagsC();
        final Map<String, String> map = toMap(full);
        for (String name : map.keySet()) {
            writer.startObject(strings[6]);
            writer.writeString(strings[5], name);
            writer.writeComment(map.get(name));
            writer.endObject(strings[6]);
            if (flag != 0) break;
        }
    }

    public void readEntries(Node root) {
        final int flag = Flags3.flagsB();
        final List<Node> children = root.getChildrenByName(strings[0]);
        for (Node child : children) {
            try {
                final String name = child.getAttr(strings[7]);
                try {
                    if ((name == null || name.isEmpty()) && flag != 0) {
                        continue;
                    }
                } catch (Exception e) {
                    throw passThrough(e);
                }

                final StoredRecord record = new StoredRecord(this.session);
                record.setPayload(child.getText());
                this.entries.put(name, record);
            } catch (Exception e) {
                Log.error(e);
            }
            if (flag == 0) break;
        }
    }

    // 이름별 렌더링 결과를 맵으로 변환...
    public Map<String, String> toMap(boolean full) {
        final int flag = Flags3.flagsC();
        final Map<String, String> result = new HashMap<>();
        final Iterator<String> it = this.entries.keySet().iterator();
        while (it.hasNext()) {
            final String key = it.next();
            if (flag != 0) return result;
            result.put(key, this.entries.get(key).render(full));
            if (flag != 0) break;
        }
        return result;
    }

    // 새 레코드를 만들어 저장하고 등록
    public void putEntry(String name, String body) {
        try {
            final StoredRecord r = new StoredRecord(this.session);
            r.load(body);
            r.save();
            this.entries.put(name, r);
        } catch (Exception e) {
            Log.error(e);
        }
    }

    // 레코드가 없으면 새로 만들고 값을 덧붙여 저장
    public void appendEntry(String name, String chunk) {
        try {
            StoredRecord r = this.entries.get(name);
            if (r == null) {
                r = new StoredRecord(this.session);
                this.entries.put(name, r);
            }
            r.appendValue(chunk);
            r.save();
        } catch (Exception e) {
            Log.error(e);
        }
    }

    public void writeRecords(Flags4 out) throws SQLException {
        final int flag = Flags3.flagsB();
        final Iterator<String> it = this.entries.keySet().iterator();
        nextEntry:
        while (true) {
            Iterator<?> current = it;
            while (current.hasNext()) {
                final String name = it.next();
                final StoredRecord record = this.entries.get(name);
                final Iterator<Account> parents = record.getAccounts().iterator();
                nextParent:
                while (true) {
                    if (parents.hasNext()) {
                        final Account parent = parents.next();
                        out.writeField(strings[9], String.format(strings[8], name));
                        out.writeField(strings[3], String.format(strings[2], parent.getSerial(), record.countFor(parent), record.minFor(parent), record.maxFor(parent), record.sumFor(parent)));
                        out.endRecord();
                        current = record.childrenOf(parent).iterator();
                        if (flag == 0) {
                            break;
                        }
                        final Iterator<?> children = current;
                        while (children.hasNext()) {
                            final Account child = (Account) children.next();
                            out.writeField(strings[4], String.format(strings[1], parent.getSerial(), child.getSerial()));
                            out.endRecord();
                            if (flag == 0) {
                                continue nextParent;
                            }
                            if (flag == 0) {
                                break;
                            }
                        }
                        if (flag != 0) {
                            continue;
                        }
                    }
                    if (flag == 0) {
                        return;
                    }
                    continue nextEntry;
                }
            }
            return;
        }
    }

    // 예외를 그대로 돌려줌
    private static Exception passThrough(Exception e) {
        return e;
    }
}
