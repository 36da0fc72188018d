/*
 * Sets four flags in one pass over a topic's elements at construction. They record whether any
 * element has a label covering NamedOption.FIRST, whether any element has none, and, beneath the
 * elements that have none, whether a payload or a marked child occurs.
 */
package app.ui;

public class NodeFlagScanner {
    private boolean hasUnmatched;
    private boolean hasPayload;
    private boolean hasMarked;
    private boolean hasMatch;

    NodeFlagScanner(Topic parentNode) {
        for (Element m : parentNode.getElements()) {
            if (matches(m)) {
                hasMatch = true;
            } else {
                hasUnmatched = true;
                scanNode(m);
            }
        }
    }

    private boolean matches(Element m) {
        for (ThreatLabel source : m.getArea().copyLabels()) {
            if (source.covers(NamedOption.FIRST)) {
                return true;
            }
        }
        return false;
    }

    private void scanNode(Element m) {
        // An element with no parent is skipped together with its whole subtree.
        if (m.getParent() == null) {
            return;
        }
        if (m.getPayload() != null) {
            hasPayload = true;
        }

        for (Element rightChild : m.getChildren()) {
            if (rightChild.isMarked()) {
                hasMarked = true;
            }
            // Avoid if we already have enough information
            if (!hasPayload || !hasMarked) {
                scanNode(rightChild);
            }
        }
    }
}
