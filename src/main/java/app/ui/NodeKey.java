/*
 * A mutable composite key made of an Item3 node and a TreeNode4 path, used by StateCache as the
 * key of its override maps. Because set replaces both fields, a single instance can be reused for
 * lookups without allocating. equals compares both fields with Objects.equals, and hashCode
 * combines them with the usual factor of 31 and memoizes the result until the next set.
 */
package app.ui;

import java.util.Objects;

public class NodeKey {
    private Item3 node;
    private TreeNode4 path;
    /**
     * Memoized hash code, where 0 means not yet computed, so a pair whose real hash is 0 is
     * recomputed on every call.
     */
    private int hash;
    
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        if (node != null) {
            // Each part is written only when its field is non-null, with strings from constants
            // placed around the node name and before the path name.
            b.append(constants[2]).append(node.getName()).append(constants[0]);
        }
        if (path != null) {
            b.append(constants[1]).append(path.getName());
        }
        return b.toString();
    }

    public NodeKey() {
    }

    NodeKey(Item3 node, TreeNode4 path) {
        set(node, path);
    }

    /**
     * Returns this so that callers can look up with one reused instance. A key already stored in a
     * HashMap must not be set again, because its hash would change and the entry could no longer
     * be found.
     */
    NodeKey set(Item3 node, TreeNode4 path) {
        this.node = node;
        this.path = path;
        // Clearing the memo forces hashCode to recompute from the new fields.
        this.hash = 0;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses the exact class rather than instanceof, so a subclass instance never equals a
        // NodeKey.
        if (o == null || getClass() != o.getClass()) return false;

        NodeKey key = (NodeKey) o;

        if (!Objects.equals(path, key.path)) return false;
        if (!Objects.equals(node, key.node)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Example: a node hashing to 5 and a path hashing to 7 give 31 * 5 + 7 = 162; a null field
        // counts as 0.
        if (hash == 0) {
            int h = 0;
            h = 31 * h + (node != null ? node.hashCode() : 0);
            h = 31 * h + (path != null ? path.hashCode() : 0);
            hash = h;
        }
        return hash;
    }

    public Item3 getNode() { return node; }
    public TreeNode4 getPath() { return path; }
    
    private static final String[] constants;
    
    // Раскодирование строковых констант: блоки переменной длины, длина
    // следующего блока хранится в символе после текущего.
    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 2;
        int pos = -1;
        // Each chunk is XORed character by character with 97 ^ key, where key cycles through seven
        // values by index % 7, and the result is stored in the next slot. The character just after
        // a chunk gives the length of the next chunk, and the loop ends once the position passes
        // the end.
        while (encodedLength > 0) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 93;
                        break;
                    case 1:
                        key = 84;
                        break;
                    case 2:
                        key = 60;
                        break;
                    case 3:
                        key = 100;
                        break;
                    case 4:
                        key = 16;
                        break;
                    case 5:
                        key = 75;
                        break;
                    default:
                        key = 124;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (97 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            break;
        }
        constants = decoded;
    }
}
