package app.ui;

import java.util.Objects;

public class Selection {

    private Account source; // can be null, only one of source or group can not be null
    private Item3 group; // can be null, only one of source or group can not be null

    private Key context; // can be null, only one of context or node+item can not be null

    private TreeNode3 node; // can be null, only one of context or node+item can not be null
    private TreeNode4 item; // can be null, only one of context or node+item can not be null

    private int hashCache; //calculated and cached on demand

    private static final String[] strings;

    // Decodes the string table: two packed blocks of length-prefixed, XOR-ed segments
    static {
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0007';
        int pos = -1;
        int base = 17;
        boolean secondPart = false;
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
                        key = 30;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 116;
                        break;
                    case 4:
                        key = 103;
                        break;
                    case 5:
                        key = 7;
                        break;
                    default:
                        key = 60;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (base ^ key));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // switch over to the second packed block
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0002';
            pos = -1;
            base = 75;
            secondPart = true;
        }
        strings = decoded;
    }

    public Selection() {
    }

    Selection(Account acc, Key context) {
        initFromSource(acc, context);
    }

    void initFromSource(Account acc, Key context) {
        this.source = acc;
        this.group = null;
        this.context = context;
        this.node = null;
        this.item = null;
        hashCache = 0;
    }

    Selection(Item3 group, TreeNode3 node, TreeNode4 item) {
        initFromNode(group, node, item);
    }
    void initFromNode(Item3 group, TreeNode3 node, TreeNode4 item) {
        if (node!=null && node.getAttribute()!=null) node=node.getAttribute();
        if (node!=null && node.getBranch()!=null) node=node.getBranch();
        this.source =null;
        this.group = group;
        this.context = null;
        this.node = node;
        this.item = item;
        hashCache = 0;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Selection selection = (Selection) o;
        if (!Objects.equals(source, selection.source)) return false;
        if (!Objects.equals(group, selection.group)) return false;
        if (!Objects.equals(context, selection.context)) return false;
        if (!Objects.equals(node, selection.node)) return false;
        if (!Objects.equals(item, selection.item)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        if (hashCache == 0) {
            int result = source != null ? source.hashCode() : 0;
            result = 31 * result + (group != null ? group.hashCode() : 0);
            result = 31 * result + (context != null ? context.hashCode() : 0);
            result = 31 * result + (node != null ? node.hashCode() : 0);
            result = 31 * result + (item != null ? item.hashCode() : 0);
            hashCache =result;
        }

        return hashCache;
    }

    public Account getSource() {
        return source;
    }

    public Item3 getGroup() {
        return group;
    }

    public Key getContext() {
        return context;
    }

    public Node3 getNodeAsNode3() {
        try {
            return (Node3) node;
        } catch (Exception ee) {
            return null;
        }
    }

    public Element getNodeAsElement() {
        try {
            return (Element) node;
        } catch (Exception ee) {
            return null;
        }
    }

    public TreeNode3 getNode() {
        return node;
    }

    public TreeNode4 getItem() {
        return item;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (source != null) sb.append(strings[0]).append(source.getName()).append(strings[5]);
        if (group != null) sb.append(strings[3]).append(group.getName()).append(strings[2]);
        if (context != null) sb.append(strings[1]).append(context.getName()).append(strings[2]);
        if (node != null) sb.append(strings[4]).append(node.getName()).append(strings[2]);
        if (item != null) sb.append(strings[6]).append(item.getName()).append(strings[2]);
        return sb.toString();
    }
}
