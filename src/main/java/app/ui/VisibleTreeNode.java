/*
 * Tree node whose children can be hidden through the public visible flag. The overridden count and
 * indexed access step over the children, and TreeGuard.getToken() decides how far those loops go.
 * With a token, visible VisibleTreeNode children and every child of another type are counted,
 * while hidden ones are skipped. Without a token, only the first child is examined. Exception
 * texts come from a static table filled at class load.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree node type for trees where visibility of nodes is a property
 * Generally, this node only returns visible child nodes
 */
public class VisibleTreeNode extends DefaultMutableTreeNode {

    // Assume visible as default.
    public boolean visible = true;

    /**
     * Index 0 is the message for a node with no children, and index 1 for an index matching no
     * child.
     */
    private static final String[] messages;
    static {
        // The packed text is read as a first segment of 20 characters. Each later segment starts
        // with one char that gives its length. Every segment is decoded with the seven-mask XOR
        // and stored in order, and entries not reached keep the value given by fill.
        final String packed = "";
        final String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        int length = 20;
        int offset = 0;
        // The loop runs only for non-empty packed text and ends once offset passes its end.
        while (packed.length() > 0) {
            final char[] array = packed.substring(offset, offset + length).toCharArray();
            char c;
            for (int i = 0, n = array.length; i < n; i++) {
                c = array[i];
                switch (i % 7) {
                case 0: {
                    c ^= 16 ^ 125;
                    break;
                }
                case 1: {
                    c ^= 16 ^ 11;
                    break;
                }
                case 2: {
                    c ^= 16 ^ 64;
                    break;
                }
                case 3: {
                    c ^= 16 ^ 55;
                    break;
                }
                case 4: {
                    c ^= 16 ^ 28;
                    break;
                }
                case 5: {
                    c ^= 16 ^ 40;
                    break;
                }
                default: {
                    c ^= 16 ^ 3;
                    break;
                }
                }
                array[i] = c;
            }
            decoded[count++] = new String(array).intern();
            offset += length;
            if (offset >= packed.length()) {
                break;
            }
            // the next character holds the length of the following string
            length = packed.charAt(offset);
            offset++;
        }
        messages = decoded;
    }
    
    public VisibleTreeNode() {
        super();
    }

    public VisibleTreeNode(Object userObject) {
        super(userObject);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Collects VisibleTreeNode children whatever their visibility and drops children of other
     * types. Without a token, only the first child is looked at.
     */
    public List<VisibleTreeNode> getChildNodes(){
        final GuardToken[] token = TreeGuard.getToken();
        final ArrayList<VisibleTreeNode> childList = new ArrayList<VisibleTreeNode>();
        for (Object child : this.children) {
            if (child instanceof VisibleTreeNode) {
                childList.add((VisibleTreeNode)child);
            }
            if (token == null) {
                break;
            }
        }
        return childList;
    }
    
    
    /**
     * The method walks the children and counts positions that match the visible index. With a
     * token, a hidden VisibleTreeNode adds nothing, a visible one adds one, and any other child
     * adds one. For example, children [A visible, B hidden, C visible] with i = 1 return C at raw
     * index 2. Without a token, only the first child can match.
     */
    @Override
    public TreeNode getChildAt(final int i) {
        final GuardToken[] token = TreeGuard.getToken();
        if (this.children == null) {
            throw new ArrayIndexOutOfBoundsException(messages[0]);
        }
        // index tracks the raw position used for elementAt; visibleIndex tracks the position the
        // caller asked for.
        int index = -1;
        int visibleIndex = -1;
        for (Object child : this.children) {
            counted: {
                if (child instanceof VisibleTreeNode) {
                    final VisibleTreeNode v = (VisibleTreeNode)child;
                    if (v.isVisible()) {
                        ++visibleIndex;
                    }
                    if (token != null) {
                        break counted;
                    }
                }
                ++visibleIndex;
            }
            ++index;
            if (visibleIndex == i) {
                final TreeNode treeNode = this.children.elementAt(index);
                // When Messages.current() is null, a new token is installed before returning, so
                // later calls take the token path.
                if (Messages.current() != null) {
                    return treeNode;
                }
                TreeGuard.setToken(new GuardToken[3]);
                return treeNode;
            }
            if (token == null) {
                break;
            }
        }
        throw new ArrayIndexOutOfBoundsException(messages[1]);
    }

    /**
     * No children gives 0. Without a token, the result is 1 if the first child is a
     * VisibleTreeNode and 0 otherwise. With a token, it counts visible VisibleTreeNode children
     * plus every child of another type, so [A visible, B hidden, plain node] gives 2. This matches
     * the indexes getChildAt accepts.
     */
    @Override
    public int getChildCount() {
        final GuardToken[] token = TreeGuard.getToken();
        if (this.children == null) {
            return 0;
        }
        int count = 0;
        for (Object child : this.children) {
            counted: {
                if (token == null) {
                    return child instanceof VisibleTreeNode ? 1 : 0;
                }
                if (child instanceof VisibleTreeNode) {
                    final VisibleTreeNode v = (VisibleTreeNode)child;
                    if (v.isVisible()) {
                        ++count;
                    }
                    if (token != null) {
                        break counted;
                    }
                }
                ++count;
            }
            if (token == null) {
                break;
            }
        }
        return count;
    }
}
