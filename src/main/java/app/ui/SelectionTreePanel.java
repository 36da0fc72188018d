/*
 * Presents the visible entries of AttributeRegistry as children of a titled JTree and works out
 * which of them start selected from a given collection and a size limit. The constructor copies
 * the entries, builds and wires the tree, then narrows a copy of the collection. With a limit of 1
 * it keeps the last visible member; with a larger limit it keeps the last limit visible members in
 * registry order. The set, the current topic, the extras list and the tree are exposed through
 * package-level static helpers.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class SelectionTreePanel extends JPanel {
    private final JTree tree;
    private final Set<Topic> selected;
    private ArrayList<Topic> extras;
    private Topic current = null;
    private final ArrayList<Topic> items;
    private final int limit;
    private static final String title;

    public SelectionTreePanel(Collection<Topic> collection, int maxSize) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.limit = maxSize;
        int modeValue = WindowUtil.getMode();
        this.setBackground(Color.WHITE);

        this.items = new ArrayList<>(AttributeRegistry.getVisibleEntries());

        DefaultMutableTreeNode rootNode = this.buildTree(this.items);
        this.tree = new JTree(rootNode);
        this.tree.expandRow(0);
        this.tree.setCellRenderer(new SelectionTreeRenderer(this));
        this.tree.addTreeSelectionListener(new SelectionTreeListener(this, null));
        this.tree.addTreeWillExpandListener(new NoCollapseExpandListener());
        this.add(this.tree);

        boolean found = false;
        boolean stopped = false;
        for (Topic item : this.items) {
            // Walks every visible entry and keeps the last one found in the collection as current;
            // a getMode() of 0 stops on the first step instead.
            found = collection.contains(item);
            if (modeValue == 0) {
                stopped = true;
                break;
            }
            if (found) {
                this.current = item;
            }
        }
        // when the loop stops early the selection set is left unset
        this.selected = stopped ? null : new HashSet<>(collection);
        if (!stopped) {
            found = maxSize == 1;
        }

        // A limit of 1 empties the copy so only current survives: entries [A,B,C] with collection
        // {A,C} leave {C}.
        if (found) {
            this.selected.clear();
        }

        // With a limit of 0 or less, neither branch trims, so the set stays the full collection
        // copy plus current.
        if (this.current != null) {
            this.selected.add(this.current);
        }

        // For larger limits, extras gathers the collection's visible members in registry order and
        // the oldest are dropped. Entries [A,B,C,D] with collection {A,B,D} and limit 2 give
        // extras [B,D], which replace the whole set.
        if (maxSize > 1) {
            this.extras = new ArrayList<>();
            for (Topic item : this.items) {
                found = collection.contains(item);
                if (modeValue == 0) {
                    this.selected.clear();
                    this.selected.addAll(this.extras);
                    return;
                }
                if (found) {
                    this.extras.add(item);
                }
            }
            // keep only the last maxSize entries
            while (this.extras.size() > maxSize) {
                this.extras.remove(0);
            }
            this.selected.clear();
            this.selected.addAll(this.extras);
        }
    }

    /**
     * Returns the field itself, so changes made through it alter this panel's selection.
     */
    public Set<Topic> getSelected() {
        return this.selected;
    }

    private DefaultMutableTreeNode buildTree(ArrayList<Topic> list) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.get(title));
        int modeValue = WindowUtil.getMode();
        for (Topic item : list) {
            if (modeValue == 0) {
                return root;
            }
            root.add(new DefaultMutableTreeNode(item));
            if (modeValue == 0) {
                return root;
            }
        }
        return root;
    }

    static Topic setCurrent(SelectionTreePanel panel, Topic value) {
        panel.current = value;
        return value;
    }

    static int getLimit(SelectionTreePanel panel) {
        return panel.limit;
    }

    static Set getSelectedSet(SelectionTreePanel panel) {
        return panel.selected;
    }

    static Topic getCurrent(SelectionTreePanel panel) {
        return panel.current;
    }

    static ArrayList getExtras(SelectionTreePanel panel) {
        return panel.extras;
    }

    static JTree getTree(SelectionTreePanel panel) {
        return panel.tree;
    }

    // unpacks the root title string
    static {
        char[] block = "".toCharArray();
        int k = 0;
        while (k < block.length) {
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 75;
                    break;
            }
            // XORs each character with 29 and a mask chosen by index mod 7, for example 29 ^ 105 =
            // 116 at index 0, then interns the result as title.
            block[k] ^= 29 ^ mask;
            k++;
        }
        title = new String(block).intern();
    }
}
