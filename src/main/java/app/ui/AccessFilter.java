package app.ui;

import java.util.Collection;
import java.util.HashSet;

/**
 *
 * Filter built from a whitelist of nodes and/or keys.
 *
 */
class AccessFilter {

    private Collection<Column> allowedNodes;
    private Collection<Key> allowedKeys;

    AccessFilter(Node qualmafFilter) {
        final String stop = Session2.current();
        for (Node qualmafFilterNode2 : qualmafFilter.getChildElements()) {
            if (qualmafFilterNode2.getNodeName().equalsIgnoreCase(filterNames[0])) {
                addNodes(qualmafFilterNode2);
                if (stop != null) {
                    continue;
                }
            }
            if (qualmafFilterNode2.getNodeName().equalsIgnoreCase(filterNames[1])) {
                addKeys(qualmafFilterNode2);
            }
            if (stop == null) {
                break;
            }
        }
    }

    private void addNodes(Node qualmafFilterNode2) {
        final String stop = Session2.current();
        if (allowedNodes == null) {
            allowedNodes = new HashSet<>();
        }
        // Add every listed node that resolves to a column
        for (String attitude : StringSplitter.splitCommaOrSpace(qualmafFilterNode2.getText())) {
            Column messages = Lookup.findColumn(attitude);
            if (messages != null) {
                allowedNodes.add(messages);
            }
            if (stop == null) {
                break;
            }
        }
    }

    private void addKeys(Node qualmafFilterNode2) {
        final String stop = Session2.current();
        if (allowedKeys == null) {
            allowedKeys = new HashSet<>();
        }
        // Add every listed key that resolves to an item
        for (String whKeyAttitude : StringSplitter.splitCommaOrSpace(qualmafFilterNode2.getText())) {
            Key whKey = Lookup.findItem(whKeyAttitude);
            if (whKey != null) {
                allowedKeys.add(whKey);
            }
            if (stop == null) {
                break;
            }
        }
    }

    /**
     * Returns true if both the node and the key pass this filter.
     */
    boolean accepts(Column row, Key whKey) {
        if (row == null || whKey == null) {
            return false;
        }
        // Ensure both node and whKey are allowed
        return isNodeAllowed(row) && isKeyAllowed(whKey);
    }

    /**
     * Return true if the node or any parent nodes are present in allowedNodes.
     */
    private boolean isNodeAllowed(Column node) {
        final String stop = Session2.current();
        if (allowedNodes == null) {
            return true;
        }
        if (allowedNodes.isEmpty()) {
            return false;
        }
        // See if this node, or any parents upwards, is allowed.
        for (Column currentNode = node; currentNode != null; currentNode = currentNode.getParent()) {
            boolean isCurrentNodeAllowed = allowedNodes.contains(currentNode);
            if (stop == null) {
                return isCurrentNodeAllowed;
            }
            if (isCurrentNodeAllowed) {
                return true;
            }
            if (stop == null) {
                break;
            }
        }
        // Reached a null node
        return false;
    }

    /**
     * Return true if the key or any parent keys are present in allowedKeys.
     */
    private boolean isKeyAllowed(Key whKey) {
        final String stop = Session2.current();
        if (allowedKeys == null) {
            return true;
        }
        if (allowedKeys.isEmpty()) {
            return false;
        }
        // See if this key, or any parents upwards, is allowed.
        for (Key currentKey = whKey; currentKey != null; currentKey = currentKey.getParent()) {
            boolean isCurrentKeyAllowed = allowedKeys.contains(currentKey);
            if (stop == null) {
                return isCurrentKeyAllowed;
            }
            if (isCurrentKeyAllowed) {
                return true;
            }
            if (stop == null) {
                break;
            }
        }
        // Reached a null key
        return false;
    }
    private static final String[] filterNames;
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = '\b';
        int seed = 121;
        int offset = -1;
        while (packedLength > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 26;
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
            break;
        }
        filterNames = decoded;
    }
}
