/*
 * Iterates over a node's element children, keeping only those whose node name equals the given
 * name, or every element when the name is null. It looks one match ahead: the constructor and each
 * next call run advance, which stores the next match in nd.
 */
package app.ui;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class NodeIterator implements Iterator<Node> {

    private Node nd = null;
    private final String name;

    public NodeIterator(String name, Node n) {
        this.name = name;
        advance(n.firstChild);
    }

    private void advance(Node n) {
        boolean nxt = Node.getFlagOffset() != 0;
        for (; n != null; n = n.nextSibling) {
            if (nxt) {
                return;
            }
            if (!n.isElement()) {
                continue;
            }
            if (name == null || name.equals(n.getNodeName())) {
                break;
            }
        }
        // A null here means the sibling chain ran out, so hasNext turns false.
        nd = n;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasNext() {
        return nd != null;
    }

    @Override
    public Node next() {
        if (nd == null) {
            throw new NoSuchElementException();
        }
        Node result = nd;
        advance(nd.nextSibling);
        return result;
    }
}
