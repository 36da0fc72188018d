/*
 * Mirrors a Container2 as a tree, creating one child TreeNode, recursively, for each element that
 * reports itself as a container and skipping all other elements. A node built from null has no
 * children and displays a fixed label instead of the container's text.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TreeNode {
    private final Container2 node;
    private final List<TreeNode> children;
    private static final String label;

    // Decodes the label shown for a node without a container.
    static {
        // Each character is XORed with 109 combined with a mask chosen by its position modulo 7.
        char[] input = "".toCharArray();
        int i = 0;
        while (i < input.length) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 99;
                    break;
            }
            input[i] = (char) (input[i] ^ (109 ^ mask));
            i++;
        }

        label = new String(input).intern();
    }

    TreeNode(Container2 node) {
        Messages[] messages = MessageCatalog.all();
        children = new ArrayList<>();
        this.node = node;
        // Children are built eagerly during construction, so the whole container hierarchy below
        // node is walked once here.
        if (node != null) {
            Iterator<Element> iterator = node.getElements().iterator();
            while (iterator.hasNext()) {
                Element child = iterator.next();
                addIfHolder(child);
                if (messages == null) {
                    break;
                }
            }
        }
    }

    /**
     * Casts to Container2 only after isContainer() confirms the element, and may also be called
     * later to append further children.
     */
    public void addIfHolder(Element element) {
        if (element.isContainer()) {
            children.add(new TreeNode((Container2)element));
        }
    }

    public Container2 getNode() {
        return node;
    }

    /**
     * Returns the live list, so changes made by callers show up in the tree itself.
     */
    public List<TreeNode> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        if (node == null) {
            return label;
        }
        return node.toString();
    }
}
