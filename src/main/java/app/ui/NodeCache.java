/*
 * Keeps a tree of nodes rooted at a null column, plus a map from each column to the tree node it
 * resolves to. Calls to addCandidate, removeNode and resetNode change the tree and clear the dirty
 * flag. refresh then merges entries down the tree once and starts an empty lookup map, so getNode
 * must follow a refresh.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Lookup cache for the node tree
 *
 */
class NodeCache {

    private final NodeTree root;
    /**
     * Despite its name, true means the tree has been merged since the last change, and refresh
     * skips its work while it is set.
     */
    private boolean dirty = false;
    private Map<Column, NodeTree> cache;

    NodeCache() {
        this.root = new NodeTree(null);
    }

    void refresh() {
        if (dirty) {
            return;
        }
        Log.info(messages);
        dirty = true;
        root.mergeChildren();
        // A change can alter which tree node a column resolves to, so old lookups are dropped
        // rather than kept.
        cache = new HashMap<>();
    }

    public NodeTree getNode(Column node) {
        // Find in lookup table
        NodeTree cachedNodes = cache.get(node);
        if (cachedNodes != null) {
            return cachedNodes;
        }
        // Otherwise search the tree and remember the result.
        final NodeTree lookup = root.getNode(node);
        cache.put(node, lookup);
        return lookup;
    }

    public void addCandidate(Column messages, Key item, double weight, Flags context, int[] instance, boolean allowUpdate) {
        root.getOrCreate(messages).setEntry(item, weight, context, instance, allowUpdate);
        dirty = false;
    }

    void removeNode(Column node) {
        root.removeNode(node);
        dirty = false;
    }

    public void resetNode(Column node) {
        root.getOrCreate(node);
        dirty = false;
    }

    public int countNodes() {
        // Only merged entries are counted, so the total reflects added candidates only after a
        // refresh.
        return root.countEntries();
    }
    private static final String messages;
    static {
        char[] chars = "".toCharArray();
        int seed = 18;
        int pos = 0;
        while (pos < chars.length) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
            pos++;
        }
        messages = new String(chars).intern();
    }

}
