package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemNotes {

    private final Session host;
    private final Map<TreeNode4, String> notes = new HashMap<>();
    private static final String[] strings;

    // Decodes the string table of length-prefixed, XOR-ed segments
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0007';
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 64;
                        break;
                    case 1:
                        key = 5;
                        break;
                    case 2:
                        key = 63;
                        break;
                    case 3:
                        key = 115;
                        break;
                    case 4:
                        key = 55;
                        break;
                    case 5:
                        key = 95;
                        break;
                    default:
                        key = 19;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (64 ^ key));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    public ItemNotes(Session host) {
        this.host = host;
    }

    public String getNote(TreeNode4 item) {
        return notes.get(item);
    }

    void setNote(TreeNode4 item, String html) {
        boolean normalFlow = ControlFlags.isNormalFlow();
        if (html == null || html.trim().length() == 0) {
            notes.remove(item);
            if (normalFlow) {
                return;
            }
        }
        notes.put(item, html);
    }

    @Override
    public String toString() {
        boolean alternateFlow = ControlFlags.isAlternateFlow();
        List<TreeNode4> items = getKeys();
        if (items.isEmpty()) return "";

        StringBuilder sb = new StringBuilder();
        for (TreeNode4 item : items) {
            String html = notes.get(item);
            if (alternateFlow) break;
            if (sb.length() > 0) sb.append('\n');
            sb.append(item.getName()).append(':').append('\n');
            sb.append(html).append('\n');
        }
        return sb.toString();
    }

    public ItemNotes(Session host, String xml) {
        boolean normalFlow = ControlFlags.isNormalFlow();
        this.host = host;
        if (xml == null || xml.length() == 0) return;

        TreeNode4 rootItem = host.getLibrary().getRootItem();

        if (xml.charAt(0) != '<') {
            setNote(rootItem, xml);
            return;
        }

        Node root;
        try {
            root = DocumentParser.parseString(xml);
        } catch (ParseException2 e) {
            ErrorDialogs.showErrorMessage(xml, host, e.getDetails());
            return;
        }

        for (Node noteNode : root.getChildrenByName(strings[0])) {
            String itemId = noteNode.getAttr(strings[1]);
            TreeNode4 item = null;
            if (itemId != null) {
                item = Lookup.findTreeNode(host, itemId);
            }
            if (item == null) item = rootItem;
            setNote(item, noteNode.getText());
            if (!normalFlow) break;
        }
    }

    public List<TreeNode4> getKeys() {
        boolean alternateFlow = ControlFlags.isAlternateFlow();
        List<TreeNode4> ret = new ArrayList<>();

        if (notes.containsKey(TreeNode4.ROOT)) {
            ret.add(TreeNode4.ROOT);
        }

        for (TreeNode4 item : host.getLibrary().getItems()) {
            if (notes.containsKey(item)) {
                ret.add(item);
            }
            if (alternateFlow) break;
        }

        return ret;
    }
}
