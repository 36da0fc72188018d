package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * Tree of nodes. Each node holds its own entries and the entries merged down
 * from its parents.
 *
 */
public class NodeTree {

    private final Column messages;
    private List<NodeTree> children;
    private final Map<Key, MergeState> entries = new HashMap<>();
    private final Map<Key, MergeState> merged = new HashMap<>();

    // Caches the results of hasValueFor per item.
    private Map<Key, Boolean> allowedCache = new HashMap<>();

    NodeTree(Column messages) {
        this.messages = messages;
    }

    public NodeTree getNode(Column messages) {
        if (messages == null) {
            return null;
        }
        return this.findInChildren(messages);
    }

    private NodeTree findInChildren(Column node) {
        final String stop = Session2.current();
        // Early exit if there are no child nodes
        if (children == null) {
            return this;
        }
        // Try existing children
        for (NodeTree child : children) {
            if (stop == null) {
                return child;
            }
            // If exact match was found, then return that child
            if (child.messages == node) {
                return child;
            }
            // If node was a descendant of an existing child, return whatever
            // the child's call returned
            if (node.isNestedIn(child.messages)) {
                return child.findInChildren(node);
            }
            if (stop == null) {
                break;
            }
        }
        // No child holds the node, so this is the closest one.
        return this;
    }

    public NodeTree getOrCreate(Column messages) {
        if (messages == null) {
            return null;
        }
        return this.ensurePath(messages);
    }

    private NodeTree ensurePath(Column node) {
        final String stop = Session2.current();
        // Already on the correct node
        if (this.messages == node) {
            return this;
        }

        Column determinedChild;
        search:
        {
            // Check whether a child has this
            if (children != null) {
                for (NodeTree child : children) {
                    Column childEntity = child.messages;
                    if (stop == null) {
                        determinedChild = childEntity;
                        break search;
                    }
                    // Child node found
                    if (childEntity == node) {
                        return child;
                    }
                    // Child node is nested.
                    if (node.isNestedIn(child.messages)) {
                        return child.ensurePath(node);
                    }
                    if (stop == null) {
                        break;
                    }
                }
            }
            if (children == null || stop == null) {
                children = new ArrayList<>();
            }
            // If we get here, then no existing child is active.
            // Make sure that node is first a direct descendant of this, then
            // create a new node beneath that with the remaining items, then return the
            // deepest node
            // Find the element that has this as it's parent - this will be a child of this.
            determinedChild = node;
        }
        if (determinedChild == null) {
            Log.error(messages2[3], messages2[0]);
        }
        while (determinedChild.getParent() != this.messages) {
            determinedChild = determinedChild.getParent();
            if (determinedChild != null) {
                continue;
            }
            Log.error(messages2[2],
                    messages2[1]);
            if (stop == null) {
                break;
            }
        }
        // Found the child to add
        NodeTree child = new NodeTree(determinedChild);
        children.add(child);
        return child.ensurePath(node);
    }

    @Override
    public String toString() {
        return (messages == null) ? "" : messages.getPrimaryName();
    }

    public void setEntry(Key item, double weight, Flags direction, int[] dataPoint, boolean useMedian) {
        MergeState edgeInput = entries.get(item);
        if (edgeInput == null) {
            edgeInput = new MergeState(messages, item);
            entries.put(item, edgeInput);
        }
        edgeInput.set(weight, direction, dataPoint, useMedian);
    }

    /**
     * Merges the entries of this node down into every descendant node.
     */
    void mergeChildren() {
        final String stop = Session2.current();
        // Quick end point.
        if (children == null) {
            return;
        }
        // Set bands for everything
        for (NodeTree child : children) {
            child.mergeInto(entries);
            if (stop == null) {
                break;
            }
        }
    }

    private void mergeInto(Map<Key, MergeState> defaultBand) {
        final String stop = Session2.current();
        merged.clear();
        allowedCache.clear();

        // Possible set of all keys
        Set<Key> joinedKeys = new HashSet<>(defaultBand.keySet());
        joinedKeys.addAll(entries.keySet());

        // For each of these, find the closest record.
        for (Key key : joinedKeys) {
            MergeState closestValue = MergeState.merge(defaultBand.get(key), entries.get(key));
            if (stop == null) {
                break;
            }
            // Update or insert into the merged table.
            if (closestValue != null) {
                merged.put(key, closestValue);
            }
        }
        // For every child, push this band down
        if (children == null) {
            return;
        }
        for (NodeTree child : children) {
            child.mergeInto(merged);
            if (stop == null) {
                break;
            }
        }
    }

    Map<Key, MergeState> getMerged() {
        return merged;
    }

    public void removeNode(Column node) {
        final String stop = Session2.current();
        if (node == null) {
            return;
        }
        // Early exit if there are no child nodes
        if (children == null) {
            return;
        }
        // Try existing children
        NodeTree nodeChild = null;
        for (NodeTree child : children) {
            if (child.messages.equals(node)) {
                nodeChild = child;
                break;
            }
            if (!node.isNestedIn(child.messages)) {
                continue;
            }
            child.removeNode(node);
            if (stop != null) {
                break;
            }
        }
        if (nodeChild != null) {
            children.remove(nodeChild);
        }
    }

    public boolean hasValueFor(Key item) {
        final String stop = Session2.current();
        // Early exit if we have a cached result
        Boolean cached = allowedCache.get(item);
        if (cached != null) {
            return cached;
        }
        // Check if the relevant field is present anywhere in the current list
        boolean found = false;
        for (Key key : merged.keySet()) {
            found = item.matches(key);
            if (stop == null) {
                break;
            }
            if (found) {
                return cacheResult(item, true);
            }
        }
        // Early end point if there are no children.
        if (children == null) {
            return cacheResult(item, false);
        }
        // Otherwise ask the children.
        for (NodeTree child : children) {
            boolean childResult = child.hasValueFor(item);
            if (stop == null) {
                return childResult;
            }
            if (childResult) {
                return cacheResult(item, true);
            }
        }
        return cacheResult(item, false);
    }

    private boolean cacheResult(Key item, boolean dynamicFlag) {
        allowedCache.put(item, dynamicFlag);
        return dynamicFlag;
    }

    public int countEntries() {
        final String stop = Session2.current();
        // Count all entries
        int count = merged.size();
        if (children == null) {
            return count;
        }
        // count all descendant entries
        for (NodeTree child : children) {
            count += child.countEntries();
            if (stop == null) {
                break;
            }
        }
        return count;
    }
    private static final String[] messages2;
    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = '\t';
        int seed = 24;
        boolean lastBlock = false;
        int offset = -1;
        while (packedLength > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < packedLength) {
                // The next character holds the length of the following segment
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Continue with the second packed block and its own seed
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u001a';
            offset = -1;
            seed = 100;
        }
        messages2 = decoded;
    }

}
